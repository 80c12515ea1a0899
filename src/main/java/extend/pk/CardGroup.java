/*
 * One played hand: its card config (the type), the cards, the lowest rank and the run length.
 * toObject serialises it, and onlyType drops the card list.
 */
package extend.pk;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import extend.pk.uitl.CardConfig;
import extend.pk.uitl.CardUtil;

import java.util.List;

/**
 * 一手牌：牌型、牌、最小点数、长度（连的个数）
 */
public class CardGroup {
	public CardConfig config;
	public List<CardObj> card_list;
	public ITArray card_list_mp;
	public int min_card;
	public int len;

	/**
	 * onlyType 为 true 时只有牌型、最小点数与长度（出牌提示要压的牌），否则再加上牌
	 */
	public ITObject toObject(boolean onlyType) {
		ITObject obj = TObject.newInstance();
		obj.putInt("type", config.type);
		obj.putInt("min_card", min_card);
		obj.putInt("len", len);
		if (!onlyType) {
			obj.putTArray("card_list", CardUtil.toTArray(card_list));
		}
		return obj;
	}

	@Override
	public String toString() {
		// Prints the config's own text, then the card values, e.g. 103, 104, 105.
		return config + ":" + card_list;
	}
}
