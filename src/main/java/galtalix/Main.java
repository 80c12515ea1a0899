/*
 * Starts a Jetty server that serves src/main/webapp at root on port 6669.
 */
package galtalix;

import com.taurus.web.JettyServer;

public class Main {

	public static void main(String[] args) {
		new JettyServer("src/main/webapp", 6669, "/").start();
	}
}
