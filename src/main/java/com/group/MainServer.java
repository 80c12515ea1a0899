/*
 * A second extension that drives robot work. The constructor schedules a cache clear every 10
 * minutes. onStart queries the ids of robot accounts, starts a daemon thread that pumps network
 * events, and runs DoTest every 20 seconds. onStop shuts down the cache timer.
 */
package com.group;

import com.data.cache.AccountCache;
import com.data.cache.GroupCache;
import com.taurus.core.entity.ITArray;
import com.taurus.core.plugin.database.DataBase;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.routes.Extension;
import com.taurus.core.routes.Routes;
import com.taurus.permanent.TPServer;

import hunan.DoTest;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import taurus.client.NetManager;

public class MainServer extends Extension {

	private static final Logger log = LoggerFactory.getLogger(MainServer.class);
	private ScheduledThreadPoolExecutor timeScheduler;
	
	private static final String WEB_CONFIG_KEY = "web_config";
	private static final String FORCE_VER_KEY = "force_ver";
	
	public static Map<String, String> lua_map = new HashMap<String, String>();

	public MainServer() {
		System.out.println("MainServer");
		// Single-thread pool: the first clear runs at once and then every 600 seconds, each
		// followed by a System.gc request.
		timeScheduler = new ScheduledThreadPoolExecutor(1);
		timeScheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				AccountCache.clearData();
				GroupCache.clearData();
				System.gc();
			}
		}, 0, 10 * 60, TimeUnit.SECONDS);
	}
	public int readVersion(){
		  // Throws NumberFormatException if the "web_config" hash has no "force_ver" field.
		  return Integer.parseInt(Redis.use("group1_db1").hget(WEB_CONFIG_KEY, FORCE_VER_KEY));
	}


	@Override
	public void onStart() {
		System.out.println("开始创建机器人连接...");
		loadGroupRobot();
		startNetEventThread();
		// Runs at once, then every 20 seconds. Exceptions are logged and kept in the task because
		// an exception escaping scheduleAtFixedRate would cancel all later runs.
		TPServer.me().getTimerPool().scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
	                System.out.println("开始创建机器人连接...");
					DoTest doTe = new DoTest();
					doTe.doTest();
				}catch(Exception e) {
					log.error("robot connection failed", e);
				}
			}
		}, 0, 20, TimeUnit.SECONDS);
	}
	
	private void startNetEventThread() {
		Thread eventThread = new Thread(() -> {
			while (true) {
				// Calls NetManager.processEvents about every 2 ms. An interrupt ends the loop; any
				// other exception is ignored and polling continues.
				try {
					NetManager.processEvents();
					Thread.sleep(2);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
				}
			}
		}, "NetEvent-Thread");
		// As a daemon thread, it does not keep the JVM running at shutdown.
		eventThread.setDaemon(true);
		eventThread.start();
	}
	private void loadGroupRobot() {
		try {
			String sql = String.format("SELECT id FROM `account` WHERE jiqiren=9998 and start = 0");
			ITArray robotIds = DataBase.use().executeQueryByTArray(sql);
			for (int i = 0; i < robotIds.size(); i++) {
			}
		} catch (SQLException e) {
			// A query failure is rethrown unchecked, which ends onStart before the event thread
			// and the timer are started.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void configRoute(Routes routes) {
	}

	@Override
	public void onStop() {
		if (timeScheduler != null) {
			timeScheduler.shutdownNow();
		}
	}
}
