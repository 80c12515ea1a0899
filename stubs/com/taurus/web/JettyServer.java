// Stand-in for the taurus framework: serves a webapp folder with Jetty.
package com.taurus.web;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

public class JettyServer {
	private final Server server;

	public JettyServer(String dir, int port, String context) {
		server = new Server(port);
		WebAppContext webapp = new WebAppContext();
		webapp.setResourceBase(dir);
		webapp.setContextPath(context);
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
	}

	/**
	 * Starts the server and blocks until it stops.
	 */
	public void start() {
		try {
			server.start();
			server.join();
		} catch (Exception e) {
			throw new RuntimeException("web server failed", e);
		}
	}
}
