/*
 * Orders cards by rank cardMod first, then by full value, so 105 sorts before 205 (both rank 5)
 * and 205 before 312.
 */
package extend.pk;

/**
 * 一张牌：card = 花色 * 100 + 点数，cardMod = 点数；按点数排序，点数相同按花色
 */
public class CardObj implements Comparable<CardObj> {
	public int card;
	public int cardMod;

	public CardObj(int card) {
		this.card = card;
		this.cardMod = card % 100;
	}

	@Override
	public int compareTo(CardObj other) {
		if (cardMod != other.cardMod) {
			return cardMod - other.cardMod;
		}
		return card - other.card;
	}

	@Override
	public String toString() {
		return String.valueOf(card);
	}
}
