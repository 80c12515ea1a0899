/*
 * Extension hook that, on start, points the server config path into the web context folder and
 * starts the TPServer, shuts it down on stop, and reports the live session count.
 */
package com.dalvilia.group;

import com.taurus.core.routes.Extension;
import com.taurus.core.routes.Routes;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.core.DefaultConstants;
import com.taurus.web.TWebServer;

public class WebMain extends Extension {

	@Override
	public void onStart() {
		// This must run before start(), because the server reads the config from this path; each
		// call prepends the context path to the current value.
		DefaultConstants.SERVER_CFG_FILE = TWebServer.me().getContextRealPath() + "/" + DefaultConstants.SERVER_CFG_FILE;
		TPServer.me().start();
	}

	@Override
	public void onStop() {
		TPServer.me().shutdown();
	}

	@Override
	public void configRoute(Routes me) {
	}

	public int getConcurrentSize() {
		return Global.sessionMgr.size();
	}
}
