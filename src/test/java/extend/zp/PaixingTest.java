package extend.zp;

import static org.junit.Assert.*;

import com.game.data.Room;

import extend.zp.uitl.Paixing;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class PaixingTest {

	private static EXPlayer player(Integer... hand) {
		EXPlayer p = new EXPlayer(1, new Room("1", Map.of("times", "8", "maxPlayers", "2")), "s1");
		p.cardInhand.addAll(Arrays.asList(hand));
		return p;
	}

	@Test
	public void checkWinNeedsASplitWithEightHuxi() {
		// 一二三 4 + 二七十 4 + 将 = 8
		EXPlayer p = player(102, 103, 202, 207, 210, 105, 105);
		p.huXi = 30;
		assertTrue(Paixing.checkWin(p, 101, true));
		assertEquals(8, p.huXi);
		assertEquals(3, p.handCard.size());
		OpCard g = p.handCard.get(0);
		assertEquals(Arrays.asList(101, 102, 103, 2, 4), Arrays.asList(g.card1, g.card2, g.card3, g.type, g.huXi));
		g = p.handCard.get(1);
		assertEquals(Arrays.asList(105, 105, 0, 1, 0), Arrays.asList(g.card1, g.card2, g.card3, g.type, g.huXi));
		assertTrue(p.handCardEx.isEmpty());

		// 一二三 4 + 坎 3 + 将 = 7: no win, handCard untouched
		p = player(102, 103, 106, 106, 106, 109, 109);
		OpCard old = new OpCard();
		p.handCard.push(old);
		assertFalse(Paixing.checkWin(p, 101, true));
		assertEquals(7, p.huXi);
		assertEquals(Arrays.asList(old), p.handCard);
	}

	// drawn 101 completes 一二三 in hand; hao follows where the player holds 101 on the table
	private static int[] hao(EXPlayer p, boolean isSelfCard) {
		p.cardInhand.addAll(Arrays.asList(102, 103, 202, 207, 210, 105, 105));
		assertTrue(Paixing.checkWin(p, 101, isSelfCard));
		OpCard g = p.handCard.get(0);
		return new int[] { g.hao, g.haoCard };
	}

	@Test
	public void haoForADrawnCardInAKanPongOrWei() {
		int[] kan = { 101, 101, 101 };
		EXPlayer p = player();
		p.kanGroup.add(kan);
		assertArrayEquals(new int[] { 3, 101 }, hao(p, true));
		p = player();
		p.kanGroup.add(kan);
		assertArrayEquals(new int[] { 4, 101 }, hao(p, false));
		p = player();
		p.pongGroup.add(kan);
		assertArrayEquals(new int[] { 4, 101 }, hao(p, true));
		p = player();
		p.weiGroup.add(kan);
		assertArrayEquals(new int[] { 3, 101 }, hao(p, true));
		p = player();
		p.weiGroup.add(kan);
		assertArrayEquals(new int[] { 4, 101 }, hao(p, false));
		// kan is checked before pong
		p = player();
		p.pongGroup.add(kan);
		p.kanGroup.add(kan);
		assertArrayEquals(new int[] { 3, 101 }, hao(p, true));
		// no group holds the card
		assertArrayEquals(new int[] { 0, 0 }, hao(player(), true));
		// drawn 105 completes the pair (闭口)
		p = player(101, 102, 103, 202, 207, 210, 105);
		p.kanGroup.add(new int[] { 105, 105, 105 });
		assertTrue(Paixing.checkWin(p, 105, true));
		assertEquals(3, p.handCard.get(1).hao);
	}

	@Test
	public void haoForADrawnCardInChowGroups() {
		int[] mid = { 102, 101, 103 }, first = { 101, 102, 103 }, last = { 103, 102, 101 };
		// three chows with it in the middle: 1
		EXPlayer p = player();
		p.chowGroup.addAll(Arrays.asList(mid, mid, mid));
		assertArrayEquals(new int[] { 1, 101 }, hao(p, true));
		// one at an end, two in the middle: 1
		p = player();
		p.chowGroup.addAll(Arrays.asList(first, mid, mid));
		assertArrayEquals(new int[] { 1, 101 }, hao(p, true));
		// two at an end, one in the middle: 4
		p = player();
		p.chowGroup.addAll(Arrays.asList(first, last, mid));
		assertArrayEquals(new int[] { 4, 101 }, hao(p, true));
		// one in the middle only: none
		p = player();
		p.chowGroup.add(mid);
		assertArrayEquals(new int[] { 0, 0 }, hao(p, true));
	}

	// 8 pairs that make no group
	private static EXPlayer pairs() {
		return player(101, 101, 103, 103, 105, 105, 107, 107, 202, 202, 204, 204, 206, 206, 208, 208);
	}

	@Test
	public void pairCountWinsAbove19Cards() {
		// 8 pairs + 4 singles: 8 pairs, no win
		EXPlayer p = pairs();
		p.cardInhand.addAll(Arrays.asList(109, 110, 209, 210));
		assertFalse(Paixing.checkWin(p, 0, true));
		// 8 pairs + a kan of 109 + a single: 9 pairs; the leftovers go to handCardEx
		p = pairs();
		p.cardInhand.add(110);
		p.kanGroup.add(new int[] { 109, 109, 109 });
		assertTrue(Paixing.checkWin(p, 0, true));
		assertTrue(p.handCard.isEmpty());
		assertEquals(p.cardInhand, p.handCardEx);
		// four alike counts as two pairs: 8 pairs + a ti is 10, + two ti is 12
		p = pairs();
		p.tiGroup.add(new int[] { 110, 110, 110, 110 });
		assertTrue(Paixing.checkWin(p, 0, true));
		p.tiGroup.add(new int[] { 109, 109, 109, 109 });
		assertFalse(Paixing.checkWin(p, 0, true));
		// 9 pairs + a single is 19 cards: no win; the active player's drawn card makes it 20 and 10 pairs
		p = pairs();
		p.cardInhand.addAll(Arrays.asList(110, 110, 109));
		assertFalse(Paixing.checkWin(p, 0, true));
		p.room.playerMapBySeat.put(1, p);
		p.room.activeSeat = 1;
		p.drawCard = 109;
		assertTrue(Paixing.checkWin(p, 0, true));
		// no pairs but one four alike: 1 pair
		p = player(101, 103, 105, 107, 109, 110, 202, 204, 206, 208, 210, 201, 203, 205, 209, 102);
		p.tiGroup.add(new int[] { 207, 207, 207, 207 });
		assertTrue(Paixing.checkWin(p, 0, true));
	}
}
