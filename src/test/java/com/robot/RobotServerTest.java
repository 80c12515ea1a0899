/*
 * Integration test for the robot server. start runs TPServer in-process on the run/robot config
 * and captures stdout only while starting. Each test seats its own 94xx account and room in Redis
 * db 0 with seat(), then drives the server over port 8801 with a line-JSON Client. Tests inspect
 * loaded rooms through MainServer.instance.roomBusiness.tableMap. stop shuts the server and
 * deletes keys ending in 94 and two digits.
 */
package com.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.state.StateBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.robot.data.Player;
import com.robot.data.Room;
import com.taurus.core.entity.ITObject;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.core.DefaultConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import robot.mj.EXActionEvent;
import taurus.client.business.RoomBusiness;

/**
 * The robot server (robot.mj.EXMainServer on run/robot's config) over TCP, with rooms the test writes to Redis db 0.
 */
public class RobotServerTest {
	private static final ByteArrayOutputStream started = new ByteArrayOutputStream();
	private static final Jedis jedis = new Jedis("127.0.0.1", 6379);

	@BeforeClass
	public static void start() {
		// Restored after start, so started holds only start-up output.
		PrintStream out = System.out;
		System.setOut(new PrintStream(started, true, StandardCharsets.UTF_8));
		DefaultConstants.SERVER_CFG_FILE = "run/robot/config/taurus-permanent.xml";
		TPServer.me().start();
		System.setOut(out);
	}

	@AfterClass
	public static void stop() {
		TPServer.me().shutdown();
		// Matches keys such as account:9401, room:9401 and robot_9401, and any other key ending in
		// 94 and two digits.
		for (String key : jedis.keys("*94[0-9][0-9]")) {
			jedis.del(key);
		}
		jedis.close();
	}

	/** Seats account:<id> in room:<id> (status, or none when null), with robot_<id> when json. */
	private static void seat(int id, String status, boolean json) {
		// The account points at room:<id>; the room lists the player [id] at seat [1]. robot_<id>
		// holds only the two fields Gson reads for Room.
		jedis.hset("account:" + id, "id", "" + id);
		jedis.hset("account:" + id, "room", "room:" + id);
		jedis.hset("room:" + id, "id", "" + id);
		jedis.hset("room:" + id, "players", "[" + id + "]");
		jedis.hset("room:" + id, "seats", "[1]");
		if (status != null) {
			jedis.hset("room:" + id, "status", status);
		}
		if (json) {
			jedis.set("robot_" + id, "{\"roomid\":\"" + id + "\",\"room_key\":\"room:" + id + "\"}");
		}
	}

	private static RoomBusiness business() {
		return MainServer.instance.roomBusiness;
	}

	@Test
	public void startPrintsAndListens() throws Exception {
		String out = started.toString(StandardCharsets.UTF_8);
		// Start-up is expected to print both lines, and the port must accept a connection.
		assertTrue(out, out.contains("机器人已启动") && out.contains("load Robots"));
		new Socket("127.0.0.1", 8801).close();
	}

	@Test
	public void joinAnswersRoomInfoAndLoadsTheRoomOnce() throws Exception {
		seat(9401, "0", true);
		try (Client c = new Client()) {
			// Join (1002) answers result 0 with the room's info: roomid and players with their
			// seats.
			JsonObject r = c.request("1002", "{\"session\":\"account:9401\"}");
			assertEquals(0, r.get("result").getAsInt());
			assertEquals("9401", r.getAsJsonObject("param").get("roomid").getAsString());
			assertEquals(1, r.getAsJsonObject("param").getAsJsonArray("players").get(0).getAsJsonObject().get("seat").getAsInt());
			Room room = business().tableMap.get("9401");
			assertEquals(0, c.join("account:9401"));
			// A second join returns the same Room object, so the room was loaded once.
			assertSame(room, business().tableMap.get("9401"));
		}
	}

	@Test
	public void aRobotSeatedAfterTheRoomLoadedJoinsAndTheFirstKeepsItsPlayer() throws Exception {
		seat(9440, "0", true);
		try (Client c = new Client(); Client d = new Client()) {
			assertEquals(0, c.join("account:9440"));
			Player first = business().tableMap.get("9440").playerMapById.get(9440);
			// A second robot is seated after the room loaded; its join reloads players while the
			// first keeps its Player, as loadRedisPlayer skips known ids.
			jedis.hset("account:9441", "room", "room:9440");
			jedis.hset("room:9440", "players", "[9440,9441]");
			jedis.hset("room:9440", "seats", "[1,2]");
			assertEquals(0, d.join("account:9441"));
			assertSame(first, business().tableMap.get("9440").playerMapById.get(9440));
		}
	}

	@Test
	public void joinErrorCodes() throws Exception {
		try (Client c = new Client()) {
			// Result 2 with no account hash, then 11 once the account exists but has no room.
			assertEquals(2, c.join("account:9410"));
			jedis.hset("account:9410", "id", "9410");
			assertEquals(11, c.join("account:9410"));
			// no status, and status 2: the account loses its seat
			seat(9411, null, true);
			assertEquals(11, c.join("account:9411"));
			assertNull(jedis.hget("account:9411", "room"));
			seat(9412, "2", true);
			// Status 2 answers 1005 and also removes the account's room.
			assertEquals(1005, c.join("account:9412"));
			assertNull(jedis.hget("account:9412", "room"));
			seat(9413, "0", true);
			assertEquals(0, c.join("account:9413"));
			business().tableMap.get("9413").destroy(false);
			// destroy(false) leaves the room in tableMap, and a join to that destroyed room
			// answers 1.
			assertEquals(1, c.join("account:9413"));
			seat(9414, "0", false);
			// With no robot_<id> JSON the join answers 500.
			assertEquals(500, c.join("account:9414"));
		}
	}

	@Test
	public void discardReachesThePlayersStateMachineOnTheRoomThread() throws Exception {
		seat(9420, "0", true);
		try (Client c = new Client()) {
			assertEquals(0, c.join("account:9420"));
			BlockingQueue<Object[]> got = new LinkedBlockingQueue<Object[]>();
			Player player = business().tableMap.get("9420").playerMapById.get(9420);
			// A recording state replaces the player's current one, so the test sees exactly what
			// reaches the state machine.
			player.stateMachine.changeState(new StateBase<Player>() {
				@Override
				public void execute(Player owner, String cmd, int gid, Object param) {
					got.add(new Object[] { owner, cmd, Thread.currentThread().getName(), param });
				}
			});
			// 611 with card 203 must arrive as EVENT_DISCARD on the room's thread robot-room-9420,
			// with the param carrying card 203.
			c.send("611", "{\"card\":203}");
			Object[] e = got.poll(5, TimeUnit.SECONDS);
			assertSame(player, e[0]);
			assertEquals(EXActionEvent.EVENT_DISCARD, e[1]);
			assertEquals("robot-room-9420", e[2]);
			assertEquals(203, (int) ((ITObject) e[3]).getInt("card"));
		}
	}

	@Test
	public void dismissDestroysTheRoomTellsItsPlayersAndDropsIt() throws Exception {
		seat(9430, "0", true);
		try (Client c = new Client()) {
			assertEquals(0, c.join("account:9430"));
			Room room = business().tableMap.get("9430");
			// With true the player receives 2005 (Room.GAME_EVT_DISMISS_ROOM); the room leaves
			// tableMap, is marked destroyed and its executor is shut.
			business().dismissRoom("9430", true);
			assertEquals("2005", c.read().get("cmd").getAsString());
			assertFalse(business().tableMap.containsKey("9430"));
			assertTrue(room.isDestroy);
			assertFalse(room.isActive());
		}
	}

	private static class Client implements Closeable {
		private final Socket socket = new Socket("127.0.0.1", 8801);
		private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		private final Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);

		Client() throws IOException {
			// A 5-second read timeout makes a missing answer throw instead of hanging the test.
			socket.setSoTimeout(5000);
		}

		void send(String cmd, String param) throws IOException {
			// gid is always 1; param is raw JSON on one line.
			out.write("{\"cmd\":\"" + cmd + "\",\"gid\":1,\"param\":" + param + "}\n");
			out.flush();
		}

		JsonObject read() throws IOException {
			return JsonParser.parseString(in.readLine()).getAsJsonObject();
		}

		JsonObject request(String cmd, String param) throws IOException {
			send(cmd, param);
			return read();
		}

		int join(String session) throws IOException {
			// Answers only the result code of a join.
			return request("1002", "{\"session\":\"" + session + "\"}").get("result").getAsInt();
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}
}
