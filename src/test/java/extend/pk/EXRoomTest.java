package extend.pk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.Global;
import com.taurus.core.entity.TObject;
import com.taurus.core.routes.Routes;
import com.taurus.permanent.data.Session;

import extend.pk.player.state.EXPlayerBaoChunState;
import extend.pk.player.state.EXPlayerDiscardState;
import extend.pk.player.state.EXPlayerTongYiBaoChunState;
import extend.pk.uitl.CardConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A room's rules without the server: who pays what at the end of a hand, and the discard errors.
 */
public class EXRoomTest {
	private static final String OPTIONS = "{\"selectDiqu\":0,\"willBeOut\":0,\"heartten\":0,\"threeA\":0,"
			+ "\"demolition\":0,\"sidaiyi\":0,\"sandaier\":0,\"sigeAziranchun\":0}";

	@BeforeClass
	public static void states() {
		EXMainServer server = new EXMainServer();
		server.configRoute(new Routes());
		server.onStart();
	}

	/** A room of n players in seats 1..n, each with hp 1000, hpData given or null. */
	private static EXRoom room(int n, String hpData) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "1");
		map.put("times", "1");
		map.put("maxPlayers", "" + n);
		map.put("options", OPTIONS);
		if (hpData != null) {
			map.put("hpData", hpData);
		}
		EXRoom room = new EXRoom("1", map);
		for (int seat = 1; seat <= n; seat++) {
			EXPlayer p = new EXPlayer(seat, room, "account:" + seat);
			p.seat = seat;
			p.nextSeat = seat % n + 1;
			p.hp.cur_hp = 1000;
			room.playerMapById.put(seat, p);
			room.playerMapBySeat.put(seat, p);
		}
		room.playerMapByPlaying = room.playerMapBySeat;
		return room;
	}

	private static EXPlayer player(EXRoom room, int seat) {
		return (EXPlayer) room.playerMapBySeat.get(seat);
	}

	private static void hand(EXPlayer p, int... cards) {
		p.cardInhand = new ArrayList<CardObj>();
		for (int card : cards) {
			p.cardInhand.add(new CardObj(card));
		}
	}

	private static void cards(EXPlayer p, int size) {
		hand(p, new int[size]);
	}

	/** Seat 1 wins against seats 2 and 3 holding size2 and size3 cards; the round scores of seats 1..3. */
	private static int[] settle(EXRoom room, int size2, int size3) {
		cards(player(room, 2), size2);
		cards(player(room, 3), size3);
		room.addAllScore(player(room, 1));
		return new int[] { player(room, 1).score.round_score, player(room, 2).score.round_score,
				player(room, 3).score.round_score };
	}

	@Test
	public void losersPayByTheRules() {
		// each card left pays 1, a full hand of 10 pays 20
		EXRoom room = room(3, null);
		room.baochunSeat = 2;
		assertArrayEquals(new int[] { 25, -5, -20 }, settle(room, 5, 10));
		// nobody claimed bao chun: one card left pays nothing
		room = room(3, null);
		assertArrayEquals(new int[] { 3, 0, -3 }, settle(room, 1, 3));
		// a killed claim: 20 each
		room = room(3, null);
		room.shachunSeat = 2;
		assertArrayEquals(new int[] { 40, -20, -20 }, settle(room, 3, 4));
		// the winner's natural spring: 40 each, but a banker who played once pays 20
		room = room(3, null);
		player(room, 1).ziranchun = 1;
		room.bankerSeat = 3;
		player(room, 3).dis_times = 1;
		assertArrayEquals(new int[] { 60, -40, -20 }, settle(room, 3, 4));
	}

	@Test
	public void settleLogCountsOnlyWhatTheHandsDid() {
		EXRoom room = room(3, null);
		room.baochunSeat = 2;
		settle(room, 5, 3);
		SettleLog winner = player(room, 1).settleLog;
		assertEquals(1, winner.get("winnum"));
		assertEquals(0, winner.get("springnum"));
		assertEquals(8, winner.get("maxscore"));
		assertEquals(0, player(room, 2).settleLog.get("winnum"));
		assertEquals(0, player(room, 2).settleLog.get("maxscore"));
	}

	@Test
	public void dealCheckCountsEachHandOnce() {
		// a hand whose first seven cards hold a bomb is one bomb, within every limit
		EXRoom room = room(4, null);
		boolean earlyBomb = false;
		for (int tries = 0; tries < 2000 && !earlyBomb; tries++) {
			room.card.init();
			for (int hand = 0; hand < 4; hand++) {
				Map<Integer, Integer> ranks = new HashMap<Integer, Integer>();
				for (CardObj card : room.card.cardList.subList(hand * 10, hand * 10 + 7)) {
					ranks.merge(card.cardMod, 1, Integer::sum);
				}
				earlyBomb |= ranks.containsValue(4);
			}
		}
		assertTrue(earlyBomb);
	}

	@Test
	public void baoChunIsAnsweredOnceAndTheAgreeTimesOutAsARefusal() {
		EXRoom room = room(2, null);
		room.bankerSeat = 1;
		EXPlayer banker = player(room, 1);
		EXPlayer other = player(room, 2);
		hand(banker, 103, 205, 409);
		hand(other, 104, 206, 410);
		room.playBackData = new EXPlayBack(room);
		other.stateMachine.changeState(Global.getState(EXPlayerBaoChunState.class));
		other.stateMachine.execute("22034", 0, TObject.newFromJsonData("{\"baochun\":1}"));
		assertSame(Global.getState(EXPlayerTongYiBaoChunState.class), banker.stateMachine.curState);
		// a second answer is not taken
		other.stateMachine.execute("22034", 0, TObject.newFromJsonData("{\"baochun\":0}"));
		assertEquals(1, other.baochun);
		// the banker's timer runs out: the claim is refused and the banker leads
		banker.stateMachine.execute("timer_auto", 0, null);
		assertSame(Global.getState(EXPlayerDiscardState.class), banker.stateMachine.curState);
		assertEquals(1, room.baochunSeat);
	}

	@Test
	public void payIsCappedByWhatTheLoserHasLeft() {
		// times 2: 20 doubled is 40 > 15, so the loser pays 15 / 2 = 7
		EXRoom room = room(2, "{\"times\":2}");
		player(room, 2).hp.cur_hp = 15;
		cards(player(room, 2), 10);
		room.addAllScore(player(room, 1));
		assertEquals(7, player(room, 1).score.round_score);
		assertEquals(-7, player(room, 2).score.round_score);
	}

	/** The player's events, read from the other end of its connection. */
	private static BufferedReader connect(EXPlayer p) throws IOException {
		try (ServerSocket server = new ServerSocket(0)) {
			Socket client = new Socket("127.0.0.1", server.getLocalPort());
			client.setSoTimeout(2000);
			p.sender = new Session(server.accept());
			return new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		}
	}

	private static String discard(EXPlayer p, BufferedReader events, String param) throws IOException {
		p.stateMachine.execute("1013", 0, TObject.newFromJsonData(param));
		return events.readLine();
	}

	@Test
	public void discardErrorsThenAPlay() throws Exception {
		EXRoom room = room(2, null);
		EXPlayer p1 = player(room, 1);
		BufferedReader events = connect(p1);
		hand(p1, 105, 205, 109, 111, 106, 206, 306, 406);
		hand(player(room, 2), 103, 203);
		room.playBackData = new EXPlayBack(room);
		room.activeSeat = 1;
		p1.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
		assertEquals("{\"cmd\":\"2004\",\"param\":{\"play\":0}}", events.readLine());
		String reload = "{\"cmd\":\"3005\",\"param\":{}}";
		assertEquals(reload, discard(p1, events, "{\"card\":[107]}"));
		assertEquals(reload, discard(p1, events, "{\"card\":[105],\"all_card\":[105]}"));
		assertEquals("{\"cmd\":\"2111\",\"param\":{\"error\":1}}", discard(p1, events, "{\"card\":[105,109]}"));
		room.firstCard = 205;
		assertEquals("{\"cmd\":\"2111\",\"param\":{\"error\":0}}", discard(p1, events, "{\"card\":[105]}"));
		room.firstCard = 0;
		room.config.putInt("demolition", 1);
		assertEquals("{\"cmd\":\"2111\",\"param\":{\"error\":3}}", discard(p1, events, "{\"card\":[106]}"));
		room.config.putInt("demolition", 0);
		// the next seat holds one card: a single must be the highest held
		hand(player(room, 2), 103);
		assertEquals("{\"cmd\":\"2111\",\"param\":{\"error\":2}}", discard(p1, events, "{\"card\":[105]}"));
		// following a single 10: a 9 does not beat it, a J does
		CardGroup ten = new CardGroup();
		ten.config = CardConfig.DAN;
		ten.card_list = new ArrayList<CardObj>();
		ten.card_list.add(new CardObj(110));
		ten.min_card = 10;
		ten.len = 1;
		room.discard = ten;
		room.lastDiscardSeat = 2;
		assertEquals("{\"cmd\":\"2111\",\"param\":{\"error\":1}}", discard(p1, events, "{\"card\":[109]}"));
		assertEquals("{\"cmd\":\"2021\",\"param\":{\"player\":1,\"card_obj\":{\"type\":1,\"min_card\":11,\"len\":1,"
				+ "\"card_list\":[111]},\"remain\":7}}", discard(p1, events, "{\"card\":[111]}"));
		assertEquals(1, p1.dis_times);
		assertEquals(7, p1.cardInhand.size());
	}
}
