// Stand-in for the taurus framework: the web host, named in web.xml as a listener. It creates the
// extension named by the context parameter "extension", calls configRoute then onStart, and
// calls onStop when the webapp stops.
package com.taurus.web;

import com.taurus.core.routes.Extension;
import com.taurus.core.routes.Routes;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class TWebServer implements ServletContextListener {
	private static TWebServer instance;

	private String contextRealPath;
	private Extension extension;

	public static TWebServer me() {
		return instance;
	}

	/**
	 * The webapp's absolute folder, without a trailing separator.
	 */
	public String getContextRealPath() {
		return contextRealPath;
	}

	public Extension getExtension() {
		return extension;
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		instance = this;
		contextRealPath = new File(sce.getServletContext().getRealPath("/")).getAbsolutePath();
		try {
			extension = (Extension) Class.forName(sce.getServletContext().getInitParameter("extension"))
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("extension failed", e);
		}
		extension.configRoute(new Routes());
		extension.onStart();
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		if (extension != null) {
			extension.onStop();
		}
	}
}
