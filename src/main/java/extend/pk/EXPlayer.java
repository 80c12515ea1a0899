/*
 * Holds one player's per-round card game state on top of the shared Player: hand and played cards,
 * the last played group, pass and spring flags, the bao-chun, rob-banker and piao choices, and a
 * settlement log. The player state classes read and write these public fields directly, and
 * getRoom hands them the room as an EXRoom. getReloadInfo and getInfo add this data to what the
 * base class sends, and clearEx resets the per-round part between rounds.
 */
package extend.pk;

import com.game.data.Player;
import com.game.data.Room;
import com.game.data.Score;
import com.taurus.core.entity.ITObject;

import extend.pk.uitl.CardUtil;

import java.util.ArrayList;
import java.util.List;

public class EXPlayer extends Player {
	public static final int DEFAULT_READY_TIME = 20 * 1000;
	public static final int DEFAULT_ACTION_TIME = 20 * 1000;
	public static final int DEFAULT_ENTRUST_TIME = 1000;

	public List<CardObj> cardInhand;
	public List<CardObj> outCards;

	public CardGroup last_outcard;
	public boolean pass;
	public boolean chuntian;
	public int open = 0;
	
	public SettleLog settleLog;
	// 本局炸弹数
	public int boomnum = 0;
	// 包春选择，-1 表示未选
	public int baochun = -1;
	// 奖分	
	public int bonusScore = 0;
	// 赏分
	public int awardScore = 0;
	// 自带春天
	public int ziranchun = 0;
	// 小结算出牌次数
	public int dis_times = 0;
	// 抢庄选择，-1 表示未选
	public int qiangZhuang = -1;
	// 飘分，-1 表示未选
	public int piao = -1;
	public int daniaoScore = 0;
	// 洗牌动画
	public boolean xi_pai = false;
	// 发牌控制
	public boolean is_white = false;
	public int black_white_status = 0;
	public double black_white_rate = 0;
	public boolean isHaveRedTen = false;
	
	public EXPlayer(int playerid, Room table, String session_id) {
		super(playerid, table, session_id);

		cardInhand = new ArrayList<CardObj>();
		outCards = new ArrayList<CardObj>();
		
		// Seeds the settlement counters at zero, except springstatus, which starts at 1.
		settleLog = new SettleLog();
		settleLog.put("winnum", 0);
		settleLog.put("springnum", 0);
		settleLog.put("springstatus", 1);
		settleLog.put("boomnum", 0);
		settleLog.put("maxscore", 0);
	}

	@Override
	protected Score newScore() {
		return new EXScore(this);
	}
	
	@Override
	public ITObject getReloadInfo() {
		ITObject playerData = super.getReloadInfo();
		playerData.putInt("card_size", cardInhand.size());
		// last_outcard stays null until the player has played a group, so the key is left out
		// until then.
		if (last_outcard != null) {
			playerData.putTObject("last_outcard", last_outcard.toObject(false));
		}

		// Full hands, played cards and scores are added only while the room is not in play; during
		// play only the hand size and last group are added here.
		if (!room.isplaying) {
			playerData.putTArray("cards", CardUtil.toTArray(cardInhand));
			playerData.putTArray("handCards", CardUtil.toTArray(cardInhand));
			playerData.putTArray("outCards", CardUtil.toTArray(outCards));

			playerData.putInt("score", score.total_score);
			playerData.putInt("winscore", score.round_score);
			
			playerData.putInt("thisboomnum", boomnum);
			playerData.putInt("open", open);
		}
		return playerData;
	}
	
	@Override
	public ITObject getInfo() {
		ITObject player = super.getInfo();
		player.putInt("score", score.total_score);
		return player;
	}

	@Override
	public void clear() {
		super.clear();
	}

	/**
	 * Resets round fields only; qiangZhuang, piao, bonusScore, awardScore and daniaoScore keep
	 * their values across this call.
	 */
	public void clearEx() {
		this.score.resetRound();
		
		this.cardInhand.clear();
		this.outCards.clear();
		this.last_outcard = null;
		this.pass = false;
		this.chuntian = false;
		open = 0;
		boomnum = 0;
		
		baochun = -1;
		ziranchun = 0;
		dis_times = 0;
	}
	
	public EXRoom getRoom() {
		return (EXRoom)room;
	}
}
