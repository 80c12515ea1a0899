// Stand-in for the taurus framework: the program a server runs, named in its config.
package com.taurus.core.routes;

public abstract class Extension {
	public void onStart() {
	}

	public void onStop() {
	}

	public abstract void configRoute(Routes routes);
}
