/*
 * Finds the highest-huXi way to split the hand plus the drawn card into groups. tryWin counts
 * cards into num, indexed by card id, and search does a depth-first backtracking pass: it always
 * takes the smallest remaining card and tries each group that can start with it. take removes that
 * group, pushes it and its huXi onto tryStack/tryHuxi, recurses, then restores everything. Each
 * time no cards remain, a total above bestHuxi copies the current path into stack/stackHuxi.
 */
package extend.zp.uitl;

import extend.zp.EXPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 把手牌（加上 drawCard）拆成三张一组，最多一对将
 */
public class WinCard {
	// 组的类型，Paixing.caclHuxi 按它算胡息
	public static final int TYPE_SHUN = 1;		// 一句话（同类三张连着，一二三除外）
	public static final int TYPE_MIX = 2;		// 大小混（同一个数，大小都有）
	public static final int TYPE_KAN = 3;		// 三张一样
	public static final int TYPE_2710 = 4;		// 同类二七十
	public static final int TYPE_123 = 5;		// 同类一二三
	public static final int TYPE_PAIR = 6;		// 将（一对）
	public static final int TYPE_FOUR = 7;		// 四张一样（tryWin 不拆出这种组）

	public List<Integer> cardList;
	public Stack<List<Integer>> stack = new Stack<List<Integer>>();
	public Stack<Integer> stackHuxi = new Stack<Integer>();

	// 找的时候用
	private int[] num = new int[211];
	private Stack<List<Integer>> tryStack = new Stack<List<Integer>>();
	private Stack<Integer> tryHuxi = new Stack<Integer>();
	/**
	 * Starting at -1 means a complete split worth 0 huXi still beats "none found" and counts as a
	 * win.
	 */
	private int bestHuxi = -1;

	public WinCard(EXPlayer player, List<Integer> cards, int drawCard) {
		cardList = new ArrayList<Integer>(cards);
		if (drawCard > 0) {
			cardList.add(drawCard);
		}
	}

	/**
	 * 能拆完就把胡息最多的拆法放进 stack/stackHuxi，cardList 清空，胡息加到 player.huXi；拆不完 cardList 不动
	 */
	public boolean tryWin(EXPlayer player) {
		for (int card : cardList) {
			num[card]++;
		}
		search(false, 0);
		if (bestHuxi < 0) {
			return false;
		}
		cardList.clear();
		player.huXi += bestHuxi;
		return true;
	}

	// 每次拿最小的一张牌，它只能是某一组的第一张
	private void search(boolean hasPair, int huxi) {
		int c = 0;
		// Stops at the first id with a count; every remaining card is at least c, so c must be the
		// first card of some group.
		for (int card = 101; card <= 210 && c == 0; card++) {
			if (num[card] > 0) {
				c = card;
			}
		}
		if (c == 0) {
			// Strictly greater, so a later split with equal huXi does not replace the first one
			// found.
			if (huxi > bestHuxi) {
				bestHuxi = huxi;
				stack.clear();
				stack.addAll(tryStack);
				stackHuxi.clear();
				stackHuxi.addAll(tryHuxi);
			}
			return;
		}
		int n = c % 100;
		int big = c + 100;
		if (num[c] >= 3) {
			take(hasPair, huxi, TYPE_KAN, c, c, c);
		}
		// n <= 8 keeps c+1 and c+2 inside the same number range, e.g. 108,109,110; 109 and 110
		// cannot start a run.
		if (n <= 8 && num[c + 1] > 0 && num[c + 2] > 0) {
			take(hasPair, huxi, n == 1 ? TYPE_123 : TYPE_SHUN, c, c + 1, c + 2);
		}
		// Two, seven and ten of one type are c, c+5 and c+8, e.g. 102,107,110.
		if (n == 2 && num[c + 5] > 0 && num[c + 8] > 0) {
			take(hasPair, huxi, TYPE_2710, c, c + 5, c + 8);
		}
		// Only a small card can start a mixed group with its big twin c+100: this tries two small
		// and one big, e.g. 103,103,203, and the next test tries one small and two big.
		if (c < 200 && num[c] >= 2 && num[big] > 0) {
			take(hasPair, huxi, TYPE_MIX, c, c, big);
		}
		if (c < 200 && num[big] >= 2) {
			take(hasPair, huxi, TYPE_MIX, c, big, big);
		}
		// hasPair limits each split to one pair; if no branch applies, this path leaves the
		// smallest card unused and records nothing.
		if (!hasPair && num[c] >= 2) {
			take(true, huxi, TYPE_PAIR, c, c);
		}
	}

	/**
	 * Every change to num and the try stacks is undone after the recursive call, so sibling
	 * branches in search see the same counts.
	 */
	private void take(boolean hasPair, int huxi, int type, int... group) {
		List<Integer> list = new ArrayList<Integer>();
		for (int card : group) {
			num[card]--;
			list.add(card);
		}
		int h = Paixing.caclHuxi(type, group[0]);
		tryStack.push(list);
		tryHuxi.push(h);
		search(hasPair, huxi + h);
		tryStack.pop();
		tryHuxi.pop();
		for (int card : group) {
			num[card]++;
		}
	}
}
