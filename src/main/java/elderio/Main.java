/*
 * Entry point that starts the shared TPServer instance returned by TPServer.me().
 */
package elderio;

import com.taurus.permanent.TPServer;

public class Main {
	public static void main(String[] args) {
		TPServer.me().start();
	}
}
