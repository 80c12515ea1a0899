/*
 * Runs the pk server over real TCP with rooms and accounts seeded into Redis, then checks what
 * both clients see. A test first writes a room and its two accounts, connects two Clients and
 * seats them, and swaps in a fixed deal before both send ready. Each Client reads server lines on
 * its own thread into a queue, and take and next drain it into seen. The later checks read seen,
 * the Redis hashes, or both. stop removes every key the tests wrote from databases 0 and 10.
 */
package extend.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.Global;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.core.DefaultConstants;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The pk server (extend.pk.EXMainServer on run/pk's config) over TCP, with rooms and accounts the test writes to Redis.
 * Each room deals two fixed 3-card hands (no natural spring in either), so a hand is short and its path is known.
 */
public class PkServerTest {
	/**
	 * The closing brace is left off so a test can append more options, such as action_time, before
	 * closing the object.
	 */
	private static final String OPTIONS = "{\"selectDiqu\":0,\"willBeOut\":0,\"heartten\":0,\"threeA\":0,"
			+ "\"demolition\":0,\"sidaiyi\":0,\"sandaier\":0,\"sigeAziranchun\":0";
	/**
	 * Hands are sorted by value mod 100, so HAND1 has ranks 3, 5 and 9, with 409 the highest.
	 */
	private static final int[] HAND1 = { 103, 205, 409 };
	private static final int[] HAND2 = { 104, 206, 410 };
	/**
	 * One connection is shared, and its selected database carries over between calls, so each
	 * block selects 0 (rooms, accounts) or 10 (group members) before using it.
	 */
	private static final Jedis jedis = new Jedis("127.0.0.1", 6379);
	/**
	 * Lets both clients' play loops run at once. shutdownNow in stop interrupts any loop still
	 * blocked in poll.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	@BeforeClass
	public static void start() {
		// Set before start so the server loads run/pk's config.
		DefaultConstants.SERVER_CFG_FILE = "run/pk/config/taurus-permanent.xml";
		TPServer.me().start();
	}

	@AfterClass
	public static void stop() {
		TPServer.me().shutdown();
		pool.shutdownNow();
		jedis.select(0);
		// The pattern matches ids 9300 to 9399: the rooms 9310, 9320 and 9330, and their accounts
		// at id+1 and id+2.
		for (String key : jedis.keys("*:93[0-9][0-9]")) {
			jedis.del(key);
		}
		jedis.select(10);
		for (String key : jedis.keys("group:93:member:*")) {
			jedis.del(key);
		}
		jedis.close();
	}

	/** room:<id> of group 93 (hp times 2) seating account:<id+1> and account:<id+2>, each with hp 1000. */
	private static void room(int id, String options) {
		jedis.select(0);
		// Clears a hash left by an earlier run, so no stale field survives.
		jedis.del("room:" + id);
		jedis.hset("room:" + id, "id", "" + id);
		jedis.hset("room:" + id, "status", "0");
		jedis.hset("room:" + id, "round", "0");
		jedis.hset("room:" + id, "times", "1");
		jedis.hset("room:" + id, "maxPlayers", "2");
		jedis.hset("room:" + id, "group", "93");
		// For example, room 9310 lists accounts 9311 and 9312.
		jedis.hset("room:" + id, "players", "[" + (id + 1) + "," + (id + 2) + "]");
		jedis.hset("room:" + id, "seats", "[1,2]");
		jedis.hset("room:" + id, "options", options);
		// Makes hp move by twice the round score, which twoClientsPlayAWholeHand checks.
		jedis.hset("room:" + id, "hpData", "{\"times\":2}");
		for (int uid = id + 1; uid <= id + 2; uid++) {
			jedis.select(0);
			jedis.hset("account:" + uid, "id", "" + uid);
			jedis.hset("account:" + uid, "room", "room:" + id);
			jedis.select(10);
			jedis.hset("group:93:member:" + uid, "hp", "1000");
		}
	}

	/** The room deals HAND1 then HAND2, in the order the dealer asks. */
	private static void fixDeal(String roomid) {
		EXRoom room = (EXRoom) Global.gameCtr.roomMap.get(roomid);
		// The dealer is replaced through enqueueRunnable so the swap runs on the room's queue. The
		// override ignores every argument, and n alternates the hands: the first deal call gets
		// HAND1, the second HAND2.
		room.enqueueRunnable(() -> room.card = new RoomCard(room, 10, 2, 0) {
			int n = 0;

			@Override
			public List<CardObj> deal(boolean a, boolean b, double c, int d, double e, double f, int g, int h, int i) {
				List<CardObj> hand = new ArrayList<CardObj>();
				for (int card : (n++ % 2 == 0) ? HAND1 : HAND2) {
					hand.add(new CardObj(card));
				}
				return hand;
			}
		});
	}

	/**
	 * One connection to port 8701. Requests are newline-ended JSON lines, and each incoming line
	 * is parsed as a JSON object.
	 */
	static class Client implements Closeable {
		final Socket socket;
		final Writer out;
		final BlockingQueue<JsonObject> in = new LinkedBlockingQueue<JsonObject>();
		final List<JsonObject> seen = new ArrayList<JsonObject>();
		final List<Integer> hand = new ArrayList<Integer>();
		int gid = 0;
		int seat;

		Client() throws IOException {
			socket = new Socket("127.0.0.1", 8701);
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// The daemon thread does not keep the JVM alive. An IOException from a closed socket
			// just ends the loop.
			Thread t = new Thread(() -> {
				try {
					for (String line; (line = reader.readLine()) != null;) {
						in.add(JsonParser.parseString(line).getAsJsonObject());
					}
				} catch (IOException e) {
				}
			});
			t.setDaemon(true);
			t.start();
		}

		void send(String cmd, String param) throws IOException {
			// gid is pre-incremented, so the first request carries 1.
			out.write("{\"cmd\":\"" + cmd + "\",\"gid\":" + (++gid) + ",\"param\":" + param + "}\n");
			out.flush();
		}

		/** The next message, kept in seen; a deal sets the hand. */
		JsonObject take() throws InterruptedException {
			// Waits at most 10 s. On timeout the AssertionError lists every message seen, so a
			// stalled server fails the test instead of hanging it.
			JsonObject m = in.poll(10, TimeUnit.SECONDS);
			if (m == null) {
				throw new AssertionError("nothing more after " + seen);
			}
			seen.add(m);
			// A 2011 deal replaces the hand and sorts it by rank, so hand's last element is the
			// highest card.
			if (m.has("cmd") && m.get("cmd").getAsString().equals("2011")) {
				hand.clear();
				m.getAsJsonObject("param").getAsJsonArray("cards").forEach(c -> hand.add(c.getAsInt()));
				Collections.sort(hand, (x, y) -> x % 100 - y % 100);
			}
			return m;
		}

		/** The next response (cmd null) or event of cmd. */
		JsonObject next(String cmd) throws InterruptedException {
			while (true) {
				JsonObject m = take();
				// A null cmd takes the first message with a result field. Skipped messages are
				// still kept in seen.
				if (cmd == null ? m.has("result") : m.has("cmd") && m.get("cmd").getAsString().equals(cmd)) {
					return m;
				}
			}
		}

		JsonObject join(String account) throws Exception {
			send("1002", "{\"session\":\"" + account + "\"}");
			JsonObject r = next(null);
			// seat is set only when the join succeeds.
			if (r.get("result").getAsInt() == 0) {
				seat = r.getAsJsonObject("param").get("seat").getAsInt();
			}
			return r;
		}

		/**
		 * Claims bao chun and refuses others' claims, leads its highest card and passes when following, until the
		 * total result; answers it.
		 */
		JsonObject play() throws Exception {
			while (true) {
				JsonObject m = take();
				String cmd = m.has("cmd") ? m.get("cmd").getAsString() : "";
				JsonObject p = m.getAsJsonObject("param");
				// 22033 asks this seat to claim bao chun. 22035 asks it to agree to the other's
				// claim, which it refuses.
				if (cmd.equals("22033")) {
					send("22034", "{\"baochun\":1}");
				} else if (cmd.equals("22035")) {
					send("22036", "{\"tongyi\":0}");
				} else if (cmd.equals("2021") && p.get("player").getAsInt() == seat) {
					// The cast makes remove work by value rather than by index.
					p.getAsJsonObject("card_obj").getAsJsonArray("card_list").forEach(c -> hand.remove((Integer) c.getAsInt()));
				} else if (cmd.equals("2004")) {
					// play 0 means this seat leads, so it leads its highest card; otherwise it
					// passes.
					if (p.get("play").getAsInt() == 0) {
						send("1013", "{\"card\":[" + hand.get(hand.size() - 1) + "]}");
					} else {
						send("1014", "{}");
					}
				} else if (cmd.equals("2007") && p.get("type").getAsInt() == 1) {
					return m;
				}
			}
		}

		boolean saw(String cmd) {
			// Also finds messages that next skipped past.
			return seen.stream().anyMatch(m -> m.has("cmd") && m.get("cmd").getAsString().equals(cmd));
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/** Two clients joined to room id (fixed deal) and both ready; the first client's 2011 is read. */
	private static Client[] seated(int id) throws Exception {
		Client a = new Client();
		Client b = new Client();
		assertEquals(0, a.join("account:" + (id + 1)).get("result").getAsInt());
		assertEquals(0, b.join("account:" + (id + 2)).get("result").getAsInt());
		// a waits for the 2001 announcing the second player in seat 2, so both seats are filled
		// before the deal is fixed.
		assertEquals(2, a.next("2001").getAsJsonObject("param").get("seat").getAsInt());
		// Must come before both send 1003, or the first deal would not use the fixed hands.
		fixDeal("" + id);
		a.send("1003", "{}");
		b.send("1003", "{}");
		return new Client[] { a, b };
	}

	@Test
	public void twoClientsPlayAWholeHand() throws Exception {
		room(9310, OPTIONS + "}");
		Client[] c = seated(9310);
		// Each loop answers its own prompts, and the hand moves forward only when both seats
		// respond.
		Future<JsonObject> fa = pool.submit(c[0]::play);
		Future<JsonObject> fb = pool.submit(c[1]::play);
		JsonObject total = fa.get(20, TimeUnit.SECONDS);
		fb.get(20, TimeUnit.SECONDS);
		int banker = 0;
		for (Client client : c) {
			JsonObject deal = client.seen.stream().filter(m -> m.has("cmd") && m.get("cmd").getAsString().equals("2011"))
					.findFirst().get();
			banker = deal.getAsJsonObject("param").get("bank_seat").getAsInt();
			assertTrue(client.saw("2002") && client.saw("2117") && client.saw("2016") && client.saw("2004"));
			// the non-banker is asked to claim bao chun, the banker to agree to the claim
			assertTrue(client.saw(client.seat == banker ? "22035" : "22033"));
		}
		// The first 2007 that a reads is the round result.
		JsonObject round = c[0].seen.stream().filter(m -> m.has("cmd") && m.get("cmd").getAsString().equals("2007"))
				.findFirst().get().getAsJsonObject("param");
		assertEquals(0, round.get("type").getAsInt());
		int sum = 0;
		jedis.select(10);
		for (JsonElement e : round.getAsJsonArray("info")) {
			JsonObject info = e.getAsJsonObject();
			int winscore = info.get("winscore").getAsInt();
			sum += winscore;
			// Only the winning seat has a positive round score.
			assertEquals(info.get("seat").getAsInt() == round.get("winseat").getAsInt(), winscore > 0);
			// hp moves by the round score times hpData's times, in memory and in the member hash
			assertEquals(1000 + 2 * winscore, info.getAsJsonObject("hp_info").get("cur_hp").getAsInt());
			assertEquals("" + (1000 + 2 * winscore), jedis.hget("group:93:member:" + (9310 + info.get("seat").getAsInt()), "hp"));
		}
		// Round scores are zero-sum.
		assertEquals(0, sum);
		JsonArray totalInfo = total.getAsJsonObject("param").getAsJsonArray("info");
		assertTrue(totalInfo.get(0).getAsJsonObject().has("settle_log"));
		jedis.select(0);
		// After its single round the room is marked status 2 with round 1.
		assertEquals("2", jedis.hget("room:9310", "status"));
		assertEquals("1", jedis.hget("room:9310", "round"));
		// the room is over
		Client late = new Client();
		assertEquals(1005, late.join("account:9311").get("result").getAsInt());
		late.close();
	}

	@Test
	public void reconnectGetsTheHandAndThePromptAgain() throws Exception {
		room(9320, OPTIONS + "}");
		Client[] c = seated(9320);
		int banker = c[0].next("2011").getAsJsonObject("param").get("bank_seat").getAsInt();
		c[1].next("2011");
		// The non-banker is the one prompted to claim, so it gets the 22033.
		Client other = c[0].seat == banker ? c[1] : c[0];
		List<Integer> cards = new ArrayList<Integer>(other.hand);
		other.next("22033");
		// Disconnects while the claim prompt is still unanswered.
		other.close();
		Client again = new Client();
		JsonObject r = again.join("account:" + (9320 + other.seat));
		assertEquals(0, r.get("result").getAsInt());
		assertEquals(other.seat, again.seat);
		List<Integer> reloaded = new ArrayList<Integer>();
		r.getAsJsonObject("param").getAsJsonArray("hand_card").forEach(e -> reloaded.add(e.getAsInt()));
		// Sorted the same way as hand, so the lists compare in order.
		Collections.sort(reloaded, (x, y) -> x % 100 - y % 100);
		assertEquals(cards, reloaded);
		// The pending prompt is sent again, marked as a reload.
		assertEquals(1, again.next("22033").getAsJsonObject("param").get("reload").getAsInt());
		again.close();
		c[0].close();
		c[1].close();
	}

	@Test
	public void timedOutPlayerIsPlayedFor() throws Exception {
		// action_time 1 is placed inside the options object, before the closing brace.
		room(9330, OPTIONS + ",\"action_time\":1}");
		Client[] c = seated(9330);
		int banker = c[0].next("2011").getAsJsonObject("param").get("bank_seat").getAsInt();
		c[1].next("2011");
		Client active = c[0].seat == banker ? c[0] : c[1];
		Client idle = c[0].seat == banker ? c[1] : c[0];
		// the idle player never answers: its bao chun prompt times out, then the server passes or plays for it
		active.play();
		assertTrue(idle.next("22033") != null);
		// Either a 2030 for the idle seat or a 2021 play in its name shows the server acted for
		// it.
		assertTrue(active.seen.stream().anyMatch(m -> m.has("cmd")
				&& (m.get("cmd").getAsString().equals("2030") && m.getAsJsonObject("param").get("seat").getAsInt() == idle.seat
						|| m.get("cmd").getAsString().equals("2021") && m.getAsJsonObject("param").get("player").getAsInt() == idle.seat)));
		c[0].close();
		c[1].close();
	}
}
