/*
 * Starts a Jetty server that serves src/main/webapp at root on port 9091.
 */
package lorlerio;

import com.taurus.web.JettyServer;

public class Main {

	public static void main(String[] args) {
		new JettyServer("src/main/webapp", 9091, "/").start();
	}
}
