/*
 * Extends the framework's ActionEvent with four pk event names. Each is an alias of a Config id,
 * so the two always hold the same value.
 */
package extend.pk;

import com.game.ActionEvent;

public class EXActionEvent extends ActionEvent {

	/**
	 * 出牌
	 */
	public static final String EVENT_DISCARD = Config.GAME_DIS_CARD;
	/**
	 * 不要
	 */
	public static final String EVENT_PASS = Config.GAME_DIS_PASS;
	/**
	 * 买玩家选择买Q或者不买保Q
	 */
	public static final String EVENT_BAO_CHUN = Config.GAME_EVT_USER_BAO_CHUN_REQ;
	/**
	 * 同意不同意买保Q
	 */
	public static final String EVENT_TONGYI_BAO_CHUN = Config.GAME_EVT_USER_BAO_CHUN_RSP;
}
