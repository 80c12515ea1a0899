package lorlerio;

import com.taurus.web.JettyServer;

public class TT {
	/**
	 * Same directory and port 9091 as lorlerio Main, so only one can run.
	 */
	public static void main(String[] args) {
		new JettyServer("src/main/webapp", 9091, "/").start();
	}
}
