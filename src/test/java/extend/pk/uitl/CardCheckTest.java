package extend.pk.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import extend.pk.CardGroup;
import extend.pk.CardObj;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The card rules a hand rests on: what a play is, when it may go out, what beats what, what the server picks to
 * beat a play, and which dealt hands are a natural spring.
 */
public class CardCheckTest {
	private static final ITObject CONFIG = TObject.newFromJsonData("{\"sidaiyi\":0,\"sandaier\":0,\"sigeAziranchun\":0}");

	private static List<CardObj> cards(int... cards) {
		List<CardObj> list = new ArrayList<CardObj>();
		for (int card : cards) {
			list.add(new CardObj(card));
		}
		return list;
	}

	private static CardGroup type(int... cards) {
		return CardCheck.getType(cards(cards), CONFIG);
	}

	private static void assertGroup(CardConfig config, int min, int len, CardGroup cg) {
		assertEquals(config, cg.config);
		assertEquals(min, cg.min_card);
		assertEquals(len, cg.len);
	}

	@Test
	public void getTypeNamesEachPlay() {
		assertGroup(CardConfig.DAN, 5, 1, type(305));
		assertGroup(CardConfig.DUIZI, 5, 1, type(305, 405));
		assertGroup(CardConfig.SHUNZI, 3, 5, type(103, 204, 305, 406, 107));
		assertGroup(CardConfig.LIANDUI, 9, 2, type(109, 209, 110, 210));
		assertGroup(CardConfig.SAN_2, 7, 1, type(107, 207, 307, 109, 110));
		assertGroup(CardConfig.ZHA, 8, 1, type(108, 208, 308, 408));
		assertGroup(CardConfig.FEIJI, 6, 2, type(106, 206, 306, 107, 207, 307, 103, 104, 109, 110));
		// A and 2 count as 1 and 2 when that makes a straight
		assertGroup(CardConfig.SHUNZI, 1, 5, type(414, 415, 103, 204, 305));
		assertNull(type(103, 205));
		assertNull(type(103, 104, 106, 107, 108));
	}

	@Test
	public void threeWithOneGoesOutOnlyAsTheLastHand() {
		CardGroup cg = type(107, 207, 307, 109);
		assertTrue(CardCheck.tryType(cg, 4, CONFIG));
		assertFalse(CardCheck.tryType(cg, 10, CONFIG));
		assertTrue(CardCheck.tryType(type(107, 207, 307, 109, 110), 10, CONFIG));
		// with sandaier three with one is no play at all
		assertNull(CardCheck.getType(cards(107, 207, 307, 109), TObject.newFromJsonData("{\"sidaiyi\":0,\"sandaier\":1}")));
	}

	@Test
	public void tryCompeteNeedsTheSameShapeHigherOrABomb() {
		CardGroup straight = type(103, 204, 305, 406, 107);
		assertTrue(CardCheck.tryCompete(straight, type(104, 205, 306, 407, 108), CONFIG));
		assertFalse(CardCheck.tryCompete(straight, type(104, 205, 306, 407, 108, 109), CONFIG));
		assertFalse(CardCheck.tryCompete(type(109), type(108), CONFIG));
		assertFalse(CardCheck.tryCompete(type(109), type(109, 209), CONFIG));
		assertTrue(CardCheck.tryCompete(straight, type(103, 203, 303, 403), CONFIG));
		assertFalse(CardCheck.tryCompete(type(108, 208, 308, 408), type(107, 207, 307, 407), CONFIG));
	}

	@Test
	public void genOutCardPicksWhatTheServerPlays() {
		List<CardObj> hand = cards(105, 109, 112);
		// the lowest single that beats, or the highest when the next seat holds one card
		assertEquals(9, CardCheck.genOutCard(hand, type(108), CONFIG, false).min_card);
		assertEquals(12, CardCheck.genOutCard(hand, type(108), CONFIG, true).min_card);
		assertNull(CardCheck.genOutCard(hand, type(113), CONFIG, false));
		// a bomb when nothing else beats
		assertEquals(CardConfig.ZHA, CardCheck.genOutCard(cards(107, 207, 307, 407, 105), type(113), CONFIG, false).config);
	}

	@Test
	public void genOutCardAnswersWithATractorOfTwoCardsARank() {
		CardGroup target = type(105, 205, 106, 206, 107, 207);
		// a low tractor below the target does not hide a higher one
		CardGroup cg = CardCheck.genOutCard(cards(103, 203, 104, 204, 105, 305, 109, 209, 110, 210, 111, 211), target, CONFIG, false);
		assertGroup(CardConfig.TUOLAJI, 9, 3, cg);
		assertTrue(CardCheck.tryCompete(target, cg, CONFIG));
		// a triple in the run gives two of its cards
		assertEquals(6, CardCheck.genOutCard(cards(106, 206, 306, 107, 207, 108, 208), target, CONFIG, false).card_list.size());
		// a lone pair below the run is left out of it
		assertGroup(CardConfig.TUOLAJI, 6, 3, CardCheck.genOutCard(cards(103, 203, 106, 206, 107, 207, 108, 208), type(113, 213), CONFIG, false));
	}

	@Test
	public void tryBigFindsNoChainThroughTheTwo() {
		assertNull(CardCheck.tryBig(cards(111, 212, 313, 114, 215), type(109, 210, 311, 112, 213)));
	}

	@Test
	public void naturalSpringHands() {
		assertTrue(CardCheck.CheckZiRanChun(cards(106, 206, 306, 107, 207, 307, 103, 104, 109, 110), CONFIG));
		assertTrue(CardCheck.CheckZiRanChun(cards(103, 104, 105, 106, 107, 108, 109, 110, 111, 412), CONFIG));
		assertTrue(CardCheck.CheckZiRanChun(cards(103, 203, 105, 205, 107, 207, 109, 209, 111, 211), CONFIG));
		List<CardObj> fourA = cards(114, 214, 314, 414, 103, 205, 207, 109, 111, 112);
		assertFalse(CardCheck.CheckZiRanChun(fourA, CONFIG));
		assertTrue(CardCheck.CheckZiRanChun(fourA, TObject.newFromJsonData("{\"sigeAziranchun\":1}")));
	}
}
