/*
 * Starts the group manager extension: it sets up global state, reads the XML config, and starts
 * background work. Every 5 seconds it writes this server's host and connection count to Redis.
 * Every 10 seconds it queues destruction of groups untouched for 100 hours. A separate thread
 * subscribes to the group notice channel. A shutdown hook unsubscribes and removes this server's
 * entry, and session disconnects are passed to the session manager.
 */
package com.dalvilia.group;

import com.dalvilia.group.data.Group;
import com.taurus.core.events.Event;
import com.taurus.core.events.IEventListener;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.routes.Extension;
import com.taurus.core.routes.Routes;
import com.taurus.core.util.Logger;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;
import com.taurus.web.TWebServer;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

public class MainServer extends Extension implements IEventListener {
	public static MainServer instance;
	private GroupSubscriber subscriber;
	
	@Override
	public void onStart() {
		try {
			instance = this;
			Global.logger = Logger.getLogger(MainServer.class);
			// Must run before the timers and the subscriber, because they all use the map and
			// managers it creates.
			Global.init();
			try {
				// A load failure is only logged. config then stays null, the next line throws, and
				// the outer handler catches it, so none of the background work below is started.
				loadConfig();
			} catch (Exception e1) {
				Global.logger.error(e1);
			}
			// Registry key; for example, mgrId 3 gives "svr_mgr_3".
			final String svr_key = "svr_mgr_" + config.mgrId;
			Global.loggerDebug = config.loggerDebug;
			TPServer.me().getEventManager().addEventListener("session_disconnect", this);
			TPServer.me().getTimerPool().scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						try {
							int size = Global.sessionMgr.size();
							Map<String, String> svr_info =  new HashMap<String, String>();
							svr_info.put("host", config.host);
							svr_info.put("conns", size + "");
							Jedis jedis11 = Redis.use("group1_db11").getJedis();
							try {
								// The hash expires 15 seconds after each write while writes come
								// every 5 seconds, so it disappears soon after this timer stops.
								// The sorted set "mgr_group" scores the key by connection count.
								jedis11.hmset(svr_key, svr_info);
								jedis11.expire(svr_key, 15);		
								jedis11.zadd("mgr_group", size, svr_key);
							} finally {
								jedis11.close();
							}
						} catch (Exception e) {
							Global.logger.error(e);
						}
					}
			}, 0, 5, TimeUnit.SECONDS);
			TPServer.me().getTimerPool().scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					//定时销毁100小时以上的群
					List<Group> list = new ArrayList<Group>(Global.groupMap.values());
					for (final Group group : list) {
						// 100 hours in milliseconds is 100 × 60 × 60 × 1000 = 360,000,000.
						if(System.currentTimeMillis() - group.lastTime >= (100L * 60 * 60 * 1000)) {
							// Destruction is queued on the group itself, not run on the timer
							// thread.
							group.enqueueRunnable(new Runnable() {
								public void run() {
									group.destroy();
								}
							});
						}
					}
				}
			}, 10, 10, TimeUnit.SECONDS);
			subscriber = new GroupSubscriber();
	        Thread subscribeThread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	try {
	            		// subscribe blocks its thread for as long as the subscription lasts, which
	            		// is why it needs a thread of its own. After a connection error it tries
	            		// once more; a second failure ends the thread.
	            		Redis.use("group1_db11").subscribe(subscriber, GroupSubscriber.CHANNEL_NAME);
	            	} catch (JedisConnectionException e) {
	            		Redis.use("group1_db11").subscribe(subscriber, GroupSubscriber.CHANNEL_NAME);
	            	}
	            }
	        });
	        subscribeThread.start();
	        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

                @Override
                public void run() {
                    Redis.use("group1_db11").unsubscribe(subscriber);
                    Redis.use("group1_db11").zrem("mgr_group", svr_key);
                }
	        }));
		} catch (Exception e) {
			Global.logger.error(e);
		}
	}
		
	/**
	 * Reads config/mgr-config.xml under the web context path with DOCTYPE declarations disallowed.
	 * Only host, mgrId and loggerDebug are read; a missing or non-numeric mgrId throws
	 * NumberFormatException, and a missing loggerDebug parses as false.
	 */
	protected void loadConfig() throws Exception {
    	 Document document;
    	 try (FileInputStream is = new FileInputStream(TWebServer.me().getContextRealPath() + "/config/mgr-config.xml")) {
    		 SAXBuilder builder = new SAXBuilder();
    		 builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		 document = builder.build(is);
    	 }
		 Element root = document.getRootElement();
		 // 解析配置
		 Config config = new Config();
		 config.host = root.getChildTextTrim("host");
		 config.mgrId = Integer.parseInt(root.getChildTextTrim("mgrId"));
		 config.loggerDebug = Boolean.parseBoolean(root.getChildTextTrim("loggerDebug"));
		 this.config = config;
	    }
	
	public Config config;

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void handleEvent(Event evt) {
		 String evtName = evt.getName();
		 switch (evtName) {
	     case "session_disconnect": {
	    	 		Session session = (Session)evt.getParameter("session");
	    	 		// Passes the disconnected session to the session manager.
	    	 		Global.sessionMgr.disconnect(session);
	         break;
	     }
		 }
	}

	@Override
	public void configRoute(Routes routes) {
		// Global.init also assigns groupCtr, so the instance that ends up in Global is whichever
		// assignment runs last.
		Global.groupCtr = new GroupController();
		routes.add("", Global.groupCtr); // 配置前端路由
	}
}
