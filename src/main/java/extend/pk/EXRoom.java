/*
 * Runs one table of a card game: it keeps the last group of cards played and who played it, the
 * round winner and the flags for reporting and killing a "chun", and settles each round's scores.
 * The constructor builds the deck and a lookup of card types, and fills in any missing xi_pai and
 * an_chou options. At round end, endGame passes the winner to addAllScore, which charges every
 * other playing seat through addScore, then writes the playback result and hands off to the base
 * class. clearEx resets the round and trick fields and is separate from clear.
 */
package extend.pk;

import com.game.Global;
import com.game.data.Player;
import com.game.data.Room;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import extend.pk.uitl.CardConfig;
import extend.pk.uitl.CardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class EXRoom extends Room {

	public RoomCard card;
	public int lastDiscardSeat; // 上一个出牌玩家 剩单 下次当第一发牌
	public CardGroup discard;// 上一手牌
	public EXPlayer win; // 赢牌
	public int firstCard = 0;
	public Map<Integer, CardConfig> card_config_map;// 牌编码枚举
	public int piaoCount = 0;

	public List<List<CardObj>> supCards;
	/** 最后选择提示的牌 **/
	public List<CardObj> targetCards;

	public int adminSeat = 0;
	// 报春状态 -1 未决定是否报单
	public int baochunstate = -1;
	// 最先报单的人
	public int baochunSeat = 0;
	// 被杀报单的人
	public int shachunSeat = 0;
	//正在选择
	public int chooseover = 0;//0交易中 1交易结束
	public int ziranchunover = 0;
	public int xi_pai_score = 0;
	public int an_chou_score = 0;
	// 发牌控制
	public boolean while_list = false;
	public double white_value = 0;

	public  EXRoom(String roomid, Map<String, String> map) {
		super(roomid, map);

		// The deck gets this room, the number 10, the seat count and the selectDiqu option from
		// config.
		this.card = new RoomCard(this, 10, this.maxPlayers, config.getInt("selectDiqu"));
		// Keys are each CardConfig's type code; ten types are registered, and a type code not put
		// here finds nothing in this map.
		this.card_config_map = new HashMap<>();
		this.card_config_map.put(CardConfig.DAN.type, CardConfig.DAN);
		this.card_config_map.put(CardConfig.DUIZI.type, CardConfig.DUIZI);
		this.card_config_map.put(CardConfig.LIANDUI.type, CardConfig.LIANDUI);
		this.card_config_map.put(CardConfig.SHUNZI.type, CardConfig.SHUNZI);
		this.card_config_map.put(CardConfig.ZHA.type, CardConfig.ZHA);
		this.card_config_map.put(CardConfig.FEIJI.type, CardConfig.FEIJI);
		this.card_config_map.put(CardConfig.SAN_2.type, CardConfig.SAN_2);
		this.card_config_map.put(CardConfig.SI_1.type, CardConfig.SI_1);
		this.card_config_map.put(CardConfig.TUOLAJI.type, CardConfig.TUOLAJI);
		this.card_config_map.put(CardConfig.SANTIAO.type, CardConfig.SANTIAO);
		// When the option is missing, the config stores 0 while the field is set to 1; when it
		// exists, the field copies the config value.
		if (!this.config.containsKey("xi_pai_score")) {
			this.config.putInt("xi_pai_score", 0);
			this.xi_pai_score = 1;
		} else {
			this.xi_pai_score = this.config.getInt("xi_pai_score");
		}

		if (!this.config.containsKey("xi_pai")) {
			this.config.putBoolean("xi_pai", false);
		}

		// When missing, the config gets the option as a float, but an existing value is read back
		// with getInt.
		if (!this.config.containsKey("an_chou_score")) {
			this.config.putFloat("an_chou_score", 0);
			this.an_chou_score = 1;
		} else {
			this.an_chou_score = this.config.getInt("an_chou_score");
		}
		
		this.isEntrust = true;
		this.supCards = new ArrayList<>();
		this.targetCards = new ArrayList<>();
		this.adminSeat = 0;
		this.chooseover = 0;
	}

	/** 清理房间 **/
	@Override
	public void clear() {
		super.clear();
	}

	/**
	 * Puts the trick and chun state back to its starting values; baochunstate -1 means nobody has
	 * yet decided on reporting.
	 */
	public void clearEx() {
		this.activeSeat = 0;
		this.discard = null;
		this.lastDiscardSeat = 0;
		this.win = null;
		this.firstCard = 0;
		this.baochunSeat = 0;
		this.baochunstate = -1;
		this.shachunSeat = 0;
		this.ziranchunover = 0;
	}

	/** 通知洗牌 */
	public void notifyXiPai() {
		this.broadCastToClient(0, "2035", TObject.newInstance());
	}

	@Override
	public ITObject getReloadInfo(Player player) {
		// Both hand_card and handCards carry the same hand. winseat is 0 when there is no winner,
		// and remaincards is sent only between rounds while the deck still has cards.
		ITObject data = super.getReloadInfo(player);
		EXPlayer p = (EXPlayer) player;
		data.putTArray("hand_card", CardUtil.toTArray(p.cardInhand));
		data.putTArray("handCards", CardUtil.toTArray(p.cardInhand));
		data.putTArray("outCards", CardUtil.toTArray(p.outCards));
		data.putInt("open", p.open);
		data.putInt("last_outcard_seat", lastDiscardSeat);

		if (!this.isplaying) {
			if (this.win != null) {
				data.putInt("winseat", this.win.seat);
			} else {
				data.putInt("winseat", 0);
			}
			if (this.card.getCount() > 0) {
				data.putTArray("remaincards", CardUtil.toTArray(this.card.cardList));
			}
		}

		return data;
	}

	/**
	 * Integer division happens before Math.round, so with "times" 10 a score of 25 gives 2;
	 * without hpData or "times" the score comes back unchanged.
	 */
	private int reMultipleScore(int score) {
		if (hpData != null && hpData.containsKey("times")) {
			return Math.round(score / hpData.getInt("times"));
		}
		return score;
	}

	public void addScore(Player destPlayer, Player fromPlayer, int score, int type) {
		// Caps the score to what the payer's cur_hp can cover: with cur_hp 30 and times 10 it
		// becomes 3.
		if (multipleScore(score) > fromPlayer.hp.cur_hp) {
			score = reMultipleScore((int) fromPlayer.hp.cur_hp);
		}
		// The same amount is added to the winner and taken from the payer in round_log,
		// round_score and total_score, so the scores always sum to zero; round_log must already
		// hold an entry for type.
		destPlayer.score.round_log.put(type, destPlayer.score.round_log.get(type) + score);
		fromPlayer.score.round_log.put(type, fromPlayer.score.round_log.get(type) - score);

		destPlayer.score.round_score += score;
		destPlayer.score.total_score += score;

		fromPlayer.score.round_score -= score;
		fromPlayer.score.total_score -= score;
	}

	/** 记录炸弹次数并广播 */
	public void addAllBombScore(EXPlayer destPlayer) {
		// Counts one more bomb for this player in both settleLog and boomnum, then broadcasts a
		// bomb-score update.
		destPlayer.settleLog.add("boomnum");
		destPlayer.boomnum++;
		TArray seatData = TArray.newInstance();
		for (Entry<Integer, Player> entry : this.playerMapByPlaying.entrySet()) {
			EXPlayer fromPlayer = (EXPlayer) entry.getValue();
			TObject.newInstance();
		}
		TObject allData = TObject.newInstance();
		allData.putTArray("gold_list", seatData);
		this.broadCastToClient(0, Config.GAME_EVT_UPDATE_BOM_SCORE, allData);
	}

	/** 每人均分总分 */
	public void addAllScore(Player destPlayer) {
		EXPlayer dp = (EXPlayer) destPlayer;
		EXRoom room = dp.getRoom();
		int score;
		boolean bSpring = false;
		Global.logger.info("room.shachunSeat:" + room.shachunSeat);
		for (Entry<Integer, Player> entry : this.playerMapByPlaying.entrySet()) {
			EXPlayer fromPlayer = (EXPlayer) entry.getValue();
			// Only other seats still holding cards pay. Each later rule below overrides the
			// earlier ones.
			if (fromPlayer != destPlayer && fromPlayer.cardInhand.size() > 0) {
				int size = fromPlayer.cardInhand.size();
				// Base charge is one point per card left; a payer holding all 10 cards pays 20 and
				// marks a spring.
				score = size;
				if (size == 10) {
					score = 2 * size;
					bSpring = true;
				}
				// Any killed chun, a natural chun by the winner (40), or a banker who played only
				// once sets a fixed charge.
				if (room.shachunSeat != 0) {
					score = 2 * 10;
				}

				if (dp.ziranchun == 1) {
					score = 2 * 20;
				}

				if (fromPlayer.seat == room.bankerSeat && fromPlayer.dis_times == 1) {
					score = 2 * 10;
				}
				// With nobody having reported, a payer left with one card pays 0 even though the
				// base charge was 1.
				if(room.baochunSeat==0&&size==1){
					score=0;
				}

				Global.logger.info("fromPlayer:" + fromPlayer.playerid + "room.shachunSeat:" + room.shachunSeat);
				Global.logger.info("score:" + score);
				this.addScore(destPlayer, fromPlayer, score, EXScore.WIN);
			}
		}

		for (Entry<Integer, Player> entry : this.playerMapByPlaying.entrySet()) {
			EXPlayer player = (EXPlayer) entry.getValue();
			if (destPlayer == player) {
				player.settleLog.add("winnum");
			}
			// maxscore keeps each player's best single-round score; settleLog must already hold
			// that key.
			if (player.score.round_score > player.settleLog.get("maxscore")) {
				player.settleLog.put("maxscore", player.score.round_score);
			}
		}
		// Counted once per round, however many payers held a full hand.
		if (bSpring) {
			dp.settleLog.add("springnum");
		}

		if (this.totalType()) {
			int maxTotalScore = 0;
			int maxTotalCount = 0;

			for (Entry<Integer, Player> entry : this.playerMapBySeat.entrySet()) {
				Player player = entry.getValue();
				if (player.score.total_score > maxTotalScore) {
					maxTotalScore = player.score.total_score;
					maxTotalCount = 1;
					continue;
				}
				if (player.score.total_score == maxTotalScore && maxTotalScore > 0) {
					maxTotalCount++;
				}
			}
			if (maxTotalScore > 0 && maxTotalCount > 0) {
				for (Entry<Integer, Player> entry : this.playerMapBySeat.entrySet()) {
					EXPlayer value = (EXPlayer) entry.getValue();
				}
			}
		}
	}

	protected void roomResult() {
		EXMainServer.gameCtr.roomResult(this);
	}

	@Override
	public void saveMilitaryTotal(boolean dissmiss) {
		// The base class saves its totals first, then the game controller builds the final result
		// with the same dismiss flag.
		super.saveMilitaryTotal(dissmiss);
		EXMainServer.gameCtr.roomTotalResult(this, dissmiss);
	}

	/** 一局结束 */
	@Override
	public void endGame() {

		// Scores are settled before the result is recorded so the playback holds the settled
		// round_score; win must be set, since both this call and win.seat below read it.
		addAllScore(this.win);

		chooseover = 0;
		EXPlayBack pb = (EXPlayBack) this.playBackData;
		Global.logger.error("EXRoom: endGame");
		ITObject pbResult = TObject.newInstance();
		ITArray info = new TArray();
		for (Entry<Integer, Player> entry : this.playerMapByPlaying.entrySet()) {
			EXPlayer player = (EXPlayer) entry.getValue();
			ITObject obj = TObject.newInstance();
			obj.putInt("seat", player.seat);
			obj.putInt("score", player.score.round_score);
			obj.putBoolean("entrust", player.entrust);
			info.addTObject(obj);
		}
		pbResult.putTArray("result", info);

		Global.logger.error("pbResult:" + pbResult);
		pb.addResultCommand(this.win.seat, pbResult);
		pb.addNewRoundCommand();
		Global.logger.error("end maxRound:" + this.maxRound);
		Global.logger.error("end game:" + this.round);
		// The base endGame runs last, after scoring and the playback are recorded.
		super.endGame();
	}
}
