package vellano;

import com.taurus.web.JettyServer;

public class Main {

	public static void main(String[] args) {
		// Serves the relative directory src/main/webapp under "/" on port 8082.
		new JettyServer("src/main/webapp", 8082, "/").start();
	}
}
