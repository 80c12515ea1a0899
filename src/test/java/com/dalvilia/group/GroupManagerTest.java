/*
 * Integration test for the group manager. It seeds Redis db 0 with accounts and token keys, db 10
 * with member hashes and db 11 with groups and plays. It then starts the manager's main class on a
 * daemon thread and waits for port 8601 and for a subscriber on mgr_group. Tests talk to it
 * through JSON-line Clients and by publishing channel commands. Each test seeds its own group id,
 * so groups are not shared, and clean deletes the test key patterns before and after the run.
 */
package com.dalvilia.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taurus.web.TWebServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Drives the group manager as vellano.Main starts it (Jetty on 8082, TPServer on 8601) with its own
 * Redis data: groups 97001.., uids 97101 (member), 97102 (owner), 97103 (not a member), 97104
 * (member seated in a room).
 */
public class GroupManagerTest {
	/**
	 * Uids in the 971xx range, which clean's account:971* and t971* patterns remove.
	 */
	static final int MEMBER = 97101, OWNER = 97102, STRANGER = 97103, SEATED = 97104;

	/** A tiny JSON-lines client; a null line in the queue means the server closed the connection. */
	static class Client {
		final Socket socket;
		final Writer out;
		/**
		 * Filled by the reader thread in arrival order; next takes from it.
		 */
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		Client() throws Exception {
			socket = new Socket("127.0.0.1", 8601);
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// The reader queues each line, then the marker "closed" once the stream ends or fails,
			// so next can tell a closed connection from silence.
			Thread t = new Thread(() -> {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						lines.add(line);
					}
				} catch (Exception e) {
				}
				lines.add("closed");
			});
			// Daemon, so clients left open do not keep the test JVM alive.
			t.setDaemon(true);
			t.start();
		}

		void send(String cmd, int gid, String param) throws Exception {
			// One JSON object per line with param inserted as raw JSON, e.g. send("11002", 4,
			// "{}") writes {"cmd":"11002","gid":4,"param":{}}.
			out.write("{\"cmd\":\"" + cmd + "\",\"gid\":" + gid + ",\"param\":" + param + "}\n");
			out.flush();
		}

		JsonObject next() throws Exception {
			// Waits up to 6 seconds; a timeout fails with "no message", and the closed marker
			// returns null.
			String line = lines.poll(6, TimeUnit.SECONDS);
			assertNotNull("no message", line);
			return "closed".equals(line) ? null : JsonParser.parseString(line).getAsJsonObject();
		}

		/** Enters the group and answers the response. */
		JsonObject enter(int uid, String token, int groupId) throws Exception {
			// session is "account:<uid>,<token>", e.g. account:97101,t97101; start seeds t<uid> in
			// db 0 pointing back to the account.
			send("11001", 1, "{\"session\":\"account:" + uid + "," + token + "\",\"groupId\":" + groupId + "}");
			return next();
		}

		JsonObject event(String cmd) throws Exception {
			JsonObject msg = next();
			// Fails when the next message has another cmd, so events must be read in the order the
			// server sends them.
			assertEquals(msg.toString(), cmd, msg.get("cmd").getAsString());
			return msg.getAsJsonObject("param");
		}
	}

	/**
	 * A new connection per call; callers close it with try-with-resources.
	 */
	static Jedis db(int index) {
		Jedis jedis = new Jedis("127.0.0.1", 6379);
		jedis.select(index);
		return jedis;
	}

	/** Group gid owned by OWNER with MEMBER and SEATED as members (hp 100) and play 7. */
	static void seed(int gid) {
		try (Jedis j11 = db(11); Jedis j10 = db(10)) {
			// Group hash and play set in db 11; member hashes in db 10 with lev 3 for OWNER and 1
			// otherwise. STRANGER gets no member hash.
			j11.hset("group:" + gid, Map.of("id", "" + gid, "owner", "" + OWNER, "pay_type", "1", "ban_chat2", "1"));
			j11.sadd("group:" + gid + ":plays", "7");
			j11.hset("group:" + gid + ":play:7", "name", "p7");
			for (int uid : new int[] { MEMBER, OWNER, SEATED }) {
				j10.hset("group:" + gid + ":member:" + uid, Map.of("lev", uid == OWNER ? "3" : "1", "hp", "100"));
			}
		}
	}

	static void clean() {
		for (int index : new int[] { 0, 10, 11 }) {
			try (Jedis jedis = db(index)) {
				// Covers test group ids 970xx, accounts and tokens 971xx, and rooms 975xx in dbs
				// 0, 10 and 11.
				for (String pattern : new String[] { "group:970*", "account:971*", "t971*", "room:975*" }) {
					for (String key : jedis.keys(pattern)) {
						jedis.del(key);
					}
				}
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Runs first so keys left by an aborted run cannot change results.
		clean();
		try (Jedis j0 = db(0)) {
			for (int uid : new int[] { MEMBER, OWNER, STRANGER, SEATED }) {
				j0.hset("account:" + uid, Map.of("id", "" + uid, "nick", "n" + uid, "portrait", "p" + uid));
				j0.hset("t" + uid, "user", "account:" + uid);
			}
			// SEATED's account points at a room, which the online-list test expects to keep it off
			// the list.
			j0.hset("account:" + SEATED, "room", "room:97599");
		}
		try (Jedis j11 = db(11)) {
			// Removed before the server starts, so startWritesHeartbeat only sees a value written
			// by this run.
			j11.del("svr_mgr_1");
		}
		Thread web = new Thread(() -> vellano.Main.main(new String[0]));
		web.setDaemon(true);
		web.start();
		// Up to 100 tries 200 ms apart until port 8601 accepts.
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket("127.0.0.1", 8601)) {
				break;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		try (Jedis j11 = db(11)) {
			// Then up to 50 × 100 ms until mgr_group has a subscriber, since Redis pub/sub drops
			// messages published with no subscriber.
			for (int i = 0; i < 50 && "0".equals(j11.pubsubNumSub("mgr_group").get("mgr_group")); i++) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stop() {
		clean();
	}

	static void publish(String json) {
		try (Jedis jedis = db(11)) {
			jedis.publish("mgr_group", json);
		}
	}

	static int concurrentSize() {
		// Reads the live connection count from the running web extension.
		return ((WebMain) TWebServer.me().getExtension()).getConcurrentSize();
	}

	@Test
	public void startWritesHeartbeat() {
		try (Jedis j11 = db(11)) {
			// The heartbeat hash holds host and conns, has a TTL between 1 and 15 seconds, and is
			// scored in the mgr_group sorted set.
			assertEquals("127.0.0.1:8601", j11.hget("svr_mgr_1", "host"));
			assertNotNull(j11.hget("svr_mgr_1", "conns"));
			long ttl = j11.ttl("svr_mgr_1");
			assertTrue("ttl " + ttl, ttl > 0 && ttl <= 15);
			assertNotNull(j11.zscore("mgr_group", "svr_mgr_1"));
		}
	}

	@Test
	public void enterGroupAnswersGroupInfo() throws Exception {
		seed(97001);
		try (Jedis j10 = db(10)) {
			// The member's mail_tip score is 2, yet the enter answer below is expected to carry 1.
			j10.zadd("group:97001:mail_tip", 2, "" + MEMBER);
		}
		JsonObject res = new Client().enter(MEMBER, "t" + MEMBER, 97001);
		assertEquals(0, res.get("result").getAsInt());
		JsonObject info = res.getAsJsonObject("param");
		assertEquals(1, info.get("lev").getAsInt());
		assertEquals(100, info.get("hp").getAsLong());
		assertEquals(1, info.get("mail_tip").getAsInt());
		assertTrue(info.get("ban_chat2").getAsBoolean());
		assertEquals(7, info.getAsJsonArray("play_list").get(0).getAsJsonObject().get("id").getAsInt());
		try (Jedis j10 = db(10)) {
			// Entering is expected to mark the member on_line "1" in db 10.
			assertEquals("1", j10.hget("group:97001:member:" + MEMBER, "on_line"));
		}
	}

	@Test
	public void enterGroupRejectsBadTokenAndNonMember() throws Exception {
		seed(97002);
		Client c = new Client();
		// Result 2 for another uid's token and again for a session with no token; result 1 for a
		// valid account that is not a member.
		assertEquals(2, c.enter(STRANGER, "t" + MEMBER, 97002).get("result").getAsInt());
		c.send("11001", 2, "{\"session\":\"account:" + STRANGER + "\",\"groupId\":97002}");
		assertEquals(2, c.next().get("result").getAsInt());
		assertEquals(1, c.enter(STRANGER, "t" + STRANGER, 97002).get("result").getAsInt());
		// the refused stranger is not left in the group
		c.send("11002", 3, "{}");
		assertEquals(2, c.next().get("result").getAsInt());
		Client member = new Client();
		member.enter(MEMBER, "t" + MEMBER, 97002);
		member.send("11002", 4, "{}");
		assertEquals(0, member.next().getAsJsonObject("param").getAsJsonArray("list").size());
	}

	@Test
	public void onlineListNamesFreeMembersButSelf() throws Exception {
		seed(97003);
		Client stranger = new Client();
		stranger.send("11002", 3, "{}");
		// The online list (11002) before entering a group answers 2.
		assertEquals(2, stranger.next().get("result").getAsInt());
		Client member = new Client(), owner = new Client(), seated = new Client();
		member.enter(MEMBER, "t" + MEMBER, 97003);
		owner.enter(OWNER, "t" + OWNER, 97003);
		seated.enter(SEATED, "t" + SEATED, 97003);
		member.send("11002", 4, "{}");
		JsonObject res = member.next();
		// The answer echoes the request's gid 4.
		assertEquals(4, res.get("gid").getAsInt());
		JsonArray list = res.getAsJsonObject("param").getAsJsonArray("list");
		// The caller and SEATED (whose account has a room) are left out, leaving OWNER as the only
		// entry.
		assertEquals(1, list.size());
		assertEquals(OWNER, list.get(0).getAsJsonObject().get("uid").getAsInt());
	}

	@Test
	public void channelCommandsReachMembers() throws Exception {
		seed(97004);
		Client member = new Client(), owner = new Client();
		member.enter(MEMBER, "t" + MEMBER, 97004);
		owner.enter(OWNER, "t" + OWNER, 97004);
		// Expected event order per client: add_play gives 12005 with the play name from the play
		// hash, update_play gives 12006, del_play gives 12004, and update_group gives 12008 with
		// ban sent as 1.
		publish("{\"gid\":97004,\"cmd\":\"add_play\",\"pid\":7}");
		publish("{\"gid\":97004,\"cmd\":\"update_play\",\"pid\":7}");
		publish("{\"gid\":97004,\"cmd\":\"del_play\",\"pid\":7}");
		publish("{\"gid\":97004,\"cmd\":\"update_group\",\"name\":\"g\",\"ban\":true,\"notice\":\"n\",\"option\":2,\"show_num\":3}");
		publish("{\"gid\":97004,\"cmd\":\"update_joins\",\"joins\":2}");
		publish("{\"gid\":97004,\"cmd\":\"update_mail_tip\",\"uid\":" + OWNER + "}");
		for (Client c : new Client[] { member, owner }) {
			assertEquals("p7", c.event("12005").get("name").getAsString());
			assertEquals(7, c.event("12006").get("id").getAsInt());
			assertEquals(7, c.event("12004").get("pid").getAsInt());
			assertEquals(1, c.event("12008").get("ban").getAsInt());
		}
		// update_joins reaches only the member as 12007; the mail tip aimed at OWNER arrives as
		// cmd "update_mail_tip".
		assertEquals(2, member.event("12007").get("joins").getAsInt());
		// the owner gets no 12007, so its mail tip comes next
		owner.event("update_mail_tip");

		try (Jedis j0 = db(0)) {
			// add_room reads this room hash from db 0 and sends 12001 whose first cmd has the room
			// id, $ct 1 and the seated MEMBER as aid in plist.
			j0.hset("room:97501", Map.of("id", "97501", "status", "0", "gpid", "7", "round", "0", "times", "8",
					"maxPlayers", "4", "limitInRoom", "0", "open", "1", "players", "[" + MEMBER + "]", "seats", "[1]"));
		}
		publish("{\"gid\":97004,\"cmd\":\"add_room\",\"roomid\":\"97501\"}");
		JsonObject cmd = member.event("12001").getAsJsonArray("cmds").get(0).getAsJsonObject();
		assertEquals("97501", cmd.get("id").getAsString());
		assertEquals(1, cmd.get("$ct").getAsInt());
		assertEquals(MEMBER, cmd.getAsJsonArray("plist").get(0).getAsJsonObject().get("aid").getAsInt());
		owner.event("12001");

		// del_group is expected to close both connections, so next returns the closed marker as
		// null.
		publish("{\"gid\":97004,\"cmd\":\"del_group\"}");
		assertNull(member.next());
		assertNull(owner.next());
	}

	@Test
	public void hpChangeReachesMember() throws Exception {
		seed(97005);
		Client member = new Client();
		member.enter(MEMBER, "t" + MEMBER, 97005);
		try (Jedis j10 = db(10)) {
			// Written straight to the member hash with no publish; the member is expected to get
			// 12009 with type 1 and value 150.
			j10.hset("group:97005:member:" + MEMBER, "hp", "150");
		}
		JsonObject evt = member.event("12009");
		assertEquals(1, evt.get("type").getAsInt());
		assertEquals(150, evt.get("value").getAsLong());
	}

	@Test
	public void disconnectMarksOffline() throws Exception {
		seed(97006);
		Client member = new Client(), owner = new Client();
		member.enter(MEMBER, "t" + MEMBER, 97006);
		owner.enter(OWNER, "t" + OWNER, 97006);
		// Count taken after both clients entered; the owner's socket close must drop it by one
		// within about 5 seconds.
		int size = concurrentSize();
		owner.socket.close();
		for (int i = 0; i < 50 && concurrentSize() == size; i++) {
			Thread.sleep(100);
		}
		assertEquals(size - 1, concurrentSize());
		// Extra wait before asking, then the list must be empty because the owner is no longer
		// online.
		Thread.sleep(200);
		member.send("11002", 5, "{}");
		assertEquals(0, member.next().getAsJsonObject("param").getAsJsonArray("list").size());
	}
}
