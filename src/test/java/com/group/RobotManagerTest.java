package com.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.data.bean.AccountBean;
import com.data.bean.GroupBean;
import com.data.cache.AccountCache;
import com.data.cache.GroupCache;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.core.DefaultConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import hunan.DoTest;
import redis.clients.jedis.Jedis;

/**
 * The robot manager (com.group.MainServer on run/robot-group's config) against MariaDB, Redis and a
 * robot server (elderio.Main) started as a child process in run/robot.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RobotManagerTest {
	/**
	 * Everything the in-process server prints from start-up on, read by a_.
	 */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * One connection shared by start, b_ and stop; start writes the account in db 0 and then
	 * selects 11 for the group hash.
	 */
	private static final Jedis jedis = new Jedis("127.0.0.1", 6379);
	private static Process robotServer;
	private static AccountBean account;
	private static GroupBean group;

	@BeforeClass
	public static void start() throws Exception {
		// Runs in run/robot so the child picks up that directory's config.
		robotServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "elderio.Main").directory(new File("run/robot"))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Up to 100 tries 100 ms apart; the failure from the last try is rethrown.
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", 8801).close();
				break;
			} catch (Exception e) {
				if (i == 100) throw e;
				Thread.sleep(100);
			}
		}
		// beans cached before the server starts, so the clearing at once shows
		jedis.hset("account:9501", "nick", "robot");
		jedis.select(11);
		jedis.hset("group:9501", "name", "g");
		// Registers named caches for db 0 and db 11 so AccountCache and GroupCache can load before
		// the server is up.
		Redis.addCache("group1_db0", "127.0.0.1", 6379, 0);
		Redis.addCache("group1_db11", "127.0.0.1", 6379, 11);
		account = AccountCache.getAccount("account:9501");
		group = GroupCache.getGroup(9501);

		// Installed before start so start-up prints land in log; autoflush makes them visible to
		// a_ at once.
		PrintStream capture = new PrintStream(log, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		System.setErr(capture);
		DefaultConstants.SERVER_CFG_FILE = "run/robot-group/config/taurus-permanent.xml";
		TPServer.me().start();
	}

	@AfterClass
	public static void stop() {
		robotServer.destroy();
		jedis.del("group:9501");
		jedis.select(0);
		jedis.del("account:9501");
		jedis.close();
	}

	private static MainServer server() {
		// The running extension is this package's MainServer.
		return (MainServer) TPServer.me().getExtension();
	}

	@Test
	public void a_startClearsCachesQueriesAndConnectsARobot() throws Exception {
		// Polls up to about 10 seconds for the line logged by DoTest's connect callback.
		for (int i = 0; i < 100 && !log.toString(StandardCharsets.UTF_8).contains("机器人连接成功 127.0.0.1:8801"); i++) {
			Thread.sleep(100);
		}
		String out = log.toString(StandardCharsets.UTF_8);
		assertTrue(out, out.contains("MainServer\n") && out.contains("开始创建机器人连接...")
				&& out.contains("机器人连接成功 127.0.0.1:8801"));
		// Different objects after start show that start emptied both caches and reloaded.
		assertNotSame(account, AccountCache.getAccount("account:9501"));
		assertNotSame(group, GroupCache.getGroup(9501));
	}

	@Test
	public void b_readVersionAnswersForceVer() {
		// readVersion reads web_config.force_ver from db 1 and parses it: "7" gives 7, "x" throws
		// NumberFormatException.
		String old = Redis.use("group1_db1").hget("web_config", "force_ver");
		try {
			Redis.use("group1_db1").hset("web_config", "force_ver", "7");
			assertEquals(7, server().readVersion());
			Redis.use("group1_db1").hset("web_config", "force_ver", "x");
			try {
				server().readVersion();
				throw new AssertionError("no exception");
			} catch (NumberFormatException e) {
			}
		} finally {
			// Restores the old value through the shared connection, deleting the field if there
			// was none, and returns to db 0.
			jedis.select(1);
			if (old == null) jedis.hdel("web_config", "force_ver"); else jedis.hset("web_config", "force_ver", old);
			jedis.select(0);
		}
	}

	@Test
	public void c_twoRunsKeepOneRobotConnection() throws Exception {
		new DoTest().doTest();
		// The second run returns at once because DoTest's static client is still connected.
		new DoTest().doTest();
		Thread.sleep(300);
		// established sockets (state 01) to port 8801 (0x2261), seen from the client side
		long conns = Stream.concat(Files.lines(Paths.get("/proc/net/tcp")), Files.lines(Paths.get("/proc/net/tcp6"))).filter(l -> l.trim().split("\\s+")[2].endsWith(":2261") && l.trim().split("\\s+")[3].equals("01")).count();
		assertEquals(1, conns);
	}

	@Test
	public void d_stopShutsTheSchedulerDown() throws Exception {
		MainServer server = server();
		TPServer.me().shutdown();
		// timeScheduler is private, so it is read by reflection after shutdown.
		Field f = MainServer.class.getDeclaredField("timeScheduler");
		f.setAccessible(true);
		assertTrue(((ScheduledThreadPoolExecutor) f.get(server)).isShutdown());
	}
}
