/*
 * Maps each connected Session to its User in a concurrent map. putUser binds a session, delSession
 * unbinds it, and disconnect unbinds it and then, on the user's group thread, marks the user
 * offline only if that session is still the user's current one.
 */
package com.dalvilia.group;

import com.dalvilia.group.data.User;
import com.taurus.permanent.data.Session;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SessionManager {
	private ConcurrentMap<Session, User> sessionMap = null;

	public SessionManager() {
		this.sessionMap = new ConcurrentHashMap<Session, User>();
	}

	public User getUser(Session session) {
		return this.sessionMap.get(session);
	}

	public void putUser(Session session, final User user) {
		this.sessionMap.put(session, user);
	}

	public User delSession(Session session) {
		Global.logger.info("delSession----------------"+"清理session:"+session);
		if (session == null) {
			return null;
		}

		// A null session returns null before this point, so the map is never queried with null.
		session.setHashId(null);
		return this.sessionMap.remove(session);
	}

	public int size() {
		return sessionMap.size();
	}
	
	public void disconnect(Session sender) {
		final User user = delSession(sender);
		if (user == null) {
			return;
		}
		
		user.group.enqueueRunnable(new Runnable(){
			@Override
			public void run() {
				// If the user reconnected on a newer session in the meantime, user.sender differs
				// and isConnect stays true.
				if(user.sender == sender){
					user.isConnect = false;
				}
			}
		});		
	}
}
