package web_login;

import com.taurus.web.JettyServer;

public class Main {

	public static void main(String[] args) {
		// Serves src/main/webapp under "/" on port 8079.
		new JettyServer("src/main/webapp", 8079, "/").start();
	}
}
