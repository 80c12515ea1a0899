/*
 * Counting helpers for card ids whose hundreds digit is the type. getCardNumMap counts every id,
 * cardNum counts one id, and cardType divides by 100, e.g. 207 gives 2.
 */
package extend.zp.uitl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 牌：101-110 小一到小十，201-210 大壹到大拾
 */
public class CardUtil {
	// 每张牌的张数
	public static Map<Integer, Integer> getCardNumMap(List<Integer> cards) {
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		for (int card : cards) {
			// merge stores 1 for a new id and adds 1 to an existing count, e.g. [101,101,205]
			// gives {101=2, 205=1}.
			result.merge(card, 1, Integer::sum);
		}
		return result;
	}

	// card 在 list 里的张数
	public static int cardNum(int card, List<Integer> list) {
		int result = 0;
		for (int c : list) {
			if (c == card) {
				result++;
			}
		}
		return result;
	}

	// 1 小，2 大
	public static int cardType(int card) {
		return card / 100;
	}
}
