// Stand-in for the taurus framework: sends responses and events to sessions, and closes them.
package com.taurus.permanent.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taurus.core.entity.ITObject;
import com.taurus.permanent.data.Session;

import java.util.List;

public class ServerController {

	public void sendResponse(int gid, int result, ITObject params, Session sender) {
		if (sender == null) {
			return;
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("gid", gid);
		msg.addProperty("result", result);
		if (params != null) {
			msg.add("param", JsonParser.parseString(params.toJson()));
		}
		sender.send(msg.toString());
	}

	public void sendResponse(int gid, int result, int uid, ITObject params, Session sender) {
		sendResponse(gid, result, params, sender);
	}

	public void sendEvent(String cmd, ITObject params, Session sender) {
		if (sender == null) {
			return;
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("cmd", cmd);
		if (params != null) {
			msg.add("param", JsonParser.parseString(params.toJson()));
		}
		sender.send(msg.toString());
	}

	public void sendEvent(String cmd, ITObject params, List<Session> list) {
		for (Session s : list) {
			sendEvent(cmd, params, s);
		}
	}

	public void sendEvent(String cmd, int uid, ITObject params, Session sender) {
		sendEvent(cmd, params, sender);
	}

	public void sendEvent(String cmd, int uid, ITObject params, List<Session> list) {
		sendEvent(cmd, params, list);
	}

	/**
	 * Closes the connection; its reader then raises session_disconnect.
	 */
	public void disconnect(Session session) {
		if (session != null) {
			session.close();
		}
	}
}
