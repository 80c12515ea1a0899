/*
 * Static state shared across the process: the logger, the debug flag, the session manager, the
 * group controller, and the live groups keyed by group id. init creates the map and both managers.
 */
package com.dalvilia.group;

import com.dalvilia.group.data.Group;
import com.taurus.core.util.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class Global {
	public static boolean loggerDebug = false;
	public static Logger logger;
	public static SessionManager sessionMgr;
	public static GroupController groupCtr;
	public static ConcurrentMap<Integer, Group> groupMap;

	public static void init() {
		groupMap = new ConcurrentHashMap<>();
		sessionMgr = new SessionManager();
		groupCtr = new GroupController();
	}

}
