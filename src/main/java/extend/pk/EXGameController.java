/*
 * Runs the in-game side of a card room. The routed actions pass client requests to the sending
 * player's state machine, and the public helpers build TObject payloads that go to one player or
 * to the whole room. dealCard fills every hand in a fixed order of player groups and carries
 * running maxima of single, pair and triple card values from earlier hands into later deal calls.
 * When no banker is set yet, it picks one, and then it sends each player their hand. outCard and
 * pass update the shared room and player turn state and record each move in the room's playback
 * data before broadcasting. getRoomResultData builds the payloads for round and final results.
 */
package extend.pk;

import com.game.GameController;
import com.game.Global;
import com.game.data.Player;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.routes.ActionKey;
import com.taurus.permanent.data.Session;

import extend.pk.uitl.CardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

public class EXGameController extends GameController {

	/**
	 * Each routed handler hands the request params to the sending player's state machine under the
	 * same action key, with 0 as the second argument.
	 */
	@ActionKey(Config.GAME_DIS_CARD)
	public void RouterDisCard(Session sender, ITObject params, int gid, Player owner) {
		owner.stateMachine.execute(Config.GAME_DIS_CARD, 0, params);
	}

	@ActionKey(Config.GAME_DIS_PASS)
	public void RouterDisPass(Session sender, ITObject params, int gid, Player owner) {
		owner.stateMachine.execute(Config.GAME_DIS_PASS, 0, params);
	}

	@ActionKey("1015")
	public void RouterPiao(Session sender, ITObject params, int gid, Player owner) {
		owner.stateMachine.execute("1015", 0, params);
	}

	@ActionKey(Config.GAME_EVT_USER_BAO_CHUN_REQ)
	public void RouterBaoChun(Session sender, ITObject params, int gid, Player owner) {
		owner.stateMachine.execute(Config.GAME_EVT_USER_BAO_CHUN_REQ, 0, params);
	}

	@ActionKey(Config.GAME_EVT_USER_BAO_CHUN_RSP)
	public void RouterTongYiBaoChun(Session sender, ITObject params, int gid, Player owner) {
		owner.stateMachine.execute(Config.GAME_EVT_USER_BAO_CHUN_RSP, 0, params);
	}

	/**
	 * The room's activeSeat is set before the broadcast, so server state matches what clients are
	 * told.
	 */
	public void changeActiveSeat(EXRoom owner, int activeSeat) {
		owner.activeSeat = activeSeat;
		ITObject param = new TObject();
		param.putInt("index", activeSeat);
		owner.broadCastToClient(0, Config.GAME_EVT_CHANGE_ACTIVE_PLAYER, param);
	}

	public void sendPutError(EXPlayer owner, int code) {
		ITObject param = new TObject();
		param.putInt("error", code);
		owner.sendEvent(Config.GAME_EVT_PUT_ERROR, param);
	}

	public void pass(EXPlayer owner) {
		EXRoom room = owner.getRoom();
		ITObject response = new TObject();
		response.putInt("seat", owner.seat);
		if (Global.loggerDebug)
			Global.logger.info(owner + " pass!");
		// Setting pass while clearing last_outcard leaves this player with no live play; outCard
		// later sets pass back to false.
		owner.pass = true;
		owner.last_outcard = null;
		EXPlayBack pb = (EXPlayBack) room.playBackData;
		pb.addPassCommand(owner.seat);
		room.broadCastToClient(0, Config.GAME_EVT_PASS, response);
	}

	public void piaoTipEvent(EXPlayer owner, int reload) {
		ITObject response = new TObject();
		response.putInt("piao", owner.room.config.getInt("piao"));
		response.putInt("reload", reload);
		owner.sendEvent("2031", response);
	}

	public void piaoEvent(EXPlayer owner) {

		// A piao of -1 is never broadcast, so clients only hear about seats with a set value.
		if (owner.piao == -1)
			return;

		ITObject param = new TObject();
		param.putInt("seat", owner.seat);
		param.putInt("piao", owner.piao);
		owner.room.broadCastToClient(0, "2032", param);
	}

	public void baoChunTipEvent(EXPlayer owner, int reload) {
		ITObject response = new TObject();
		response.putInt("reload", reload);
		owner.sendEvent(Config.GAME_NOTIFY_BAO_CHUN, response);
	}

	public void tongYiBaoChunTipEvent(EXPlayer owner, int reload) {
		ITObject response = new TObject();
		response.putInt("baochun_seat", owner.getRoom().baochunSeat);
		response.putInt("reload", reload);
		owner.sendEvent(Config.GAME_EVT_ALERT_TongYi_BAO_CHUN, response);
	}

	public void qiangZhuangTipEvent(EXPlayer owner, int reload) {
		ITObject response = new TObject();
		response.putInt("reload", reload);
		owner.sendEvent("2033", response);
	}

	public void qiangZhuangEvent(EXPlayer owner) {
		ITObject param = new TObject();
		param.putInt("seat", owner.seat);
		owner.room.broadCastToClient(0, "2034", param);
	}

	/**
	 * Order matters here: outCards and the playback record take the group before removeCard takes
	 * its cards from the hand, and remain is read after removal. For example, a 5-card play from a
	 * 10-card hand reports 5.
	 */
	public void outCard(EXPlayer owner, CardGroup ct) {

		EXRoom room = owner.getRoom();
		ITObject response = new TObject();
		response.putInt("player", owner.seat);
		response.putTObject("card_obj", ct.toObject(false));
		owner.outCards.addAll(ct.card_list);
		room.lastDiscardSeat = owner.seat;
		room.discard = ct;
		owner.last_outcard = ct;
		owner.pass = false;
		owner.dis_times++;
		// firstCard is reset on every discard; getBankerSeatByCard sets it when the banker is
		// chosen by card.
		room.firstCard = 0;
		if (Global.loggerDebug)
			Global.logger.info(owner + " out card:" + ct);

		EXPlayBack pb = (EXPlayBack) room.playBackData;
		pb.addOutCardCommand(owner.seat, ct);

		CardUtil.removeCard(owner.cardInhand, ct.card_list);
		response.putInt("remain", owner.cardInhand.size());

		room.broadCastToClient(0, Config.GAME_EVT_DISCARD, response);
	}

	public void dealCard(EXRoom owner) {

		// A fresh deck is initialised only when no targetCards are set; otherwise dealing uses the
		// existing card state.
		if (owner.targetCards.size() == 0)
			owner.card.init();

		// These are running maxima over the getCardNumMap entries of hands already dealt: the
		// highest card held at all, the highest held exactly twice and the highest held exactly
		// three times. For example, a map of {3:2, 7:3} gives 7, 3 and 7. They are passed into
		// later deal calls.
		int maxDanPai = 0;
		int maxDuizi = 0;
		int maxSanZhang = 0;
		boolean existWhite = false;
		boolean existXingyunhao = false;
		boolean existGeneral = false;
		boolean existBlack = false;
		// white_rate is set by the is_white and status 2 groups and then reused as the rate for
		// status 0 and status 1 players.
		double white_rate = 0;

		ArrayList<EXPlayer> tmpPlayerList = new ArrayList<EXPlayer>();
		for (Map.Entry<Integer, Player> entry : owner.playerMapBySeat.entrySet()) {
			EXPlayer player = (EXPlayer) entry.getValue();
			tmpPlayerList.add(player);
		}

		// Shuffling decides which player within the same group is dealt first, and so which hands
		// feed the maxima first.
		Collections.shuffle(tmpPlayerList);

		// This pass only classifies players: is_white overrides black_white_status, and any status
		// other than 0, 1 or 2 sets no flag.
		for (int i = 0; i < tmpPlayerList.size(); i++) {
			EXPlayer player = tmpPlayerList.get(i);
			if (player.is_white == true) {
				existXingyunhao = true;
			} else {
				if (player.black_white_status == 0) {
					existGeneral = true;
				} else if (player.black_white_status == 1) {
					existBlack = true;
				} else if (player.black_white_status == 2) {
					existWhite = true;
				}
			}
		}

		// Groups are dealt in the order is_white, then status 2, then status 0, then status 1, so
		// each later group can receive maxima taken from earlier hands.
		for (int i = 0; i < tmpPlayerList.size(); i++) {
			EXPlayer player = tmpPlayerList.get(i);
			if (player.is_white) {
				// white_rate becomes 100 minus the room's white_value (for example, 30 gives 70);
				// a later status 2 player overwrites it with their own rate.
				white_rate = 100-owner.white_value;
				Global.logger.info("dealcards playerid:" + player.playerid + " xingyuhao:" + player.is_white
						+ " white_value:" + owner.white_value);
				player.cardInhand = owner.card.deal(owner.while_list, player.is_white, owner.white_value,
						player.black_white_status, player.black_white_rate, player.black_white_rate, 0, 0, 0);

				// isHaveRedTen is only flagged when both willBeOut and heartten are 1 in the room
				// config and the hand holds the heart ten.
				if (owner.config.getInt("willBeOut") == 1 && owner.config.getInt("heartten") == 1) {
					if (CardUtil.getCard1(RoomCard.HEART_TEN, player.cardInhand) != null) {
						player.isHaveRedTen = true;
					}
				}

				// Hands are sorted after dealing, so getCardNumMap and the clients see them in
				// order.
				Collections.sort(player.cardInhand);

				Map<Integer, Integer> playermap = CardUtil.getCardNumMap(player.cardInhand);
				for (Map.Entry<Integer, Integer> card_entry : playermap.entrySet()) {
					int card = card_entry.getKey();
					int num = card_entry.getValue();
					if (card > maxDanPai) {
						maxDanPai = card;
					}
					if (num == 2 && card > maxDuizi) {
						maxDuizi = card;
					}
					if (num == 3 && card > maxSanZhang) {
						maxSanZhang = card;
					}
				}
			}
		}

		for (int i = 0; i < tmpPlayerList.size(); i++) {
			EXPlayer player = tmpPlayerList.get(i);
			if (player.is_white == false && player.black_white_status == 2) {
				white_rate = player.black_white_rate;
				Global.logger.info("dealcards playerid:" + player.playerid + " white player:" + player.black_white_rate);
				// Without an is_white player, the status 2 deal receives zeros for the maxima;
				// otherwise it gets the maxima from the is_white hands.
				if (!existXingyunhao) {
					player.cardInhand = owner.card.deal(owner.while_list, player.is_white, owner.white_value,
							player.black_white_status, player.black_white_rate, player.black_white_rate, 0, 0, 0);
				} else {
					player.cardInhand = owner.card.deal(owner.while_list, player.is_white, owner.white_value,
							player.black_white_status, player.black_white_rate, player.black_white_rate, maxDanPai,
							maxDuizi, maxSanZhang);
				}

				if (owner.config.getInt("willBeOut") == 1 && owner.config.getInt("heartten") == 1) {
					if (CardUtil.getCard1(RoomCard.HEART_TEN, player.cardInhand) != null) {
						player.isHaveRedTen = true;
					}
				}

				Collections.sort(player.cardInhand);

				// Status 2 hands feed the maxima only when no is_white player exists and a status
				// 0 or 1 player is still to be dealt.
				if (!existXingyunhao && (existGeneral || existBlack)) {
					Map<Integer, Integer> playermap = CardUtil.getCardNumMap(player.cardInhand);
					for (Map.Entry<Integer, Integer> card_entry : playermap.entrySet()) {
						int card = card_entry.getKey();
						int num = card_entry.getValue();
						if (card > maxDanPai) {
							maxDanPai = card;
						}
						if (num == 2 && card > maxDuizi) {
							maxDuizi = card;
						}
						if (num == 3 && card > maxSanZhang) {
							maxSanZhang = card;
						}
					}
				}
			}
		}

		for (int i = 0; i < tmpPlayerList.size(); i++) {
			EXPlayer player = tmpPlayerList.get(i);
			if ((player.is_white == false) && player.black_white_status == 0) {
				Global.logger.info("dealcards playerid:" + player.playerid + " general player:"
						+ player.black_white_rate);
				// Status 0 players are dealt with white_rate rather than their own rate. They
				// receive zeros for the maxima only when no is_white or status 2 player exists.
				if (!existXingyunhao && !existWhite) {
					player.cardInhand = owner.card.deal(owner.while_list, player.is_white, owner.white_value,
							player.black_white_status, white_rate, white_rate, 0, 0, 0);
				} else {
					player.cardInhand = owner.card.deal(owner.while_list, player.is_white, owner.white_value,
							player.black_white_status, white_rate, white_rate, maxDanPai, maxDuizi, maxSanZhang);
				}

				if (owner.config.getInt("willBeOut") == 1 && owner.config.getInt("heartten") == 1) {
					if (CardUtil.getCard1(RoomCard.HEART_TEN, player.cardInhand) != null) {
						player.isHaveRedTen = true;
					}
				}

				Collections.sort(player.cardInhand);

				// Status 0 hands feed the maxima only when they were the first group dealt and a
				// status 1 player follows.
				if (!existXingyunhao && !existWhite && existBlack) {
					Map<Integer, Integer> playermap = CardUtil.getCardNumMap(player.cardInhand);
					for (Map.Entry<Integer, Integer> card_entry : playermap.entrySet()) {
						int card = card_entry.getKey();
						int num = card_entry.getValue();
						if (card > maxDanPai) {
							maxDanPai = card;
						}
						if (num == 2 && card > maxDuizi) {
							maxDuizi = card;
						}
						if (num == 3 && card > maxSanZhang) {
							maxSanZhang = card;
						}
					}
				}
			}
		}

		for (int i = 0; i < tmpPlayerList.size(); i++) {
			EXPlayer player = tmpPlayerList.get(i);
			if ((player.is_white == false) && player.black_white_status == 1) {
				Global.logger
						.info("dealcards playerid:" + player.playerid + " black player:" + (player.black_white_rate + white_rate));
				// Status 1 players get their own rate plus white_rate, for example 20 + 70 = 90.
				// They receive zero maxima only when they are the only group present.
				if (!existXingyunhao && !existWhite && !existGeneral) {
					player.cardInhand = owner.card.deal(owner.while_list, player.is_white, owner.white_value,
							player.black_white_status, player.black_white_rate + white_rate, player.black_white_rate + white_rate, 0, 0, 0);
				} else {
					player.cardInhand = owner.card.deal(owner.while_list, player.is_white, owner.white_value,
							player.black_white_status, player.black_white_rate + white_rate, player.black_white_rate + white_rate, maxDanPai, maxDuizi, maxSanZhang);
				}

				if (owner.config.getInt("willBeOut") == 1 && owner.config.getInt("heartten") == 1) {
					if (CardUtil.getCard1(RoomCard.HEART_TEN, player.cardInhand) != null) {
						player.isHaveRedTen = true;
					}
				}

				Collections.sort(player.cardInhand);
			}
		}
		Global.logger.info("sssss==>" + owner.supCards.size());
		// When targetCards, an admin seat above 0 and supCards are all present, the deck's card
		// list is replaced by the first supCards entry.
		if (owner.targetCards.size() > 0 && owner.adminSeat > 0 && owner.supCards.size() > 0)
			owner.card.cardList = owner.supCards.get(0);
		// A banker is chosen only when bankerSeat is 0; rule defaults to 2 when the config lacks
		// it.
		if (owner.bankerSeat == 0) {
			int rule = 2;
			if (owner.config.containsKey("rule"))
				rule = owner.config.getInt("rule");
			owner.bankerSeat = getBankerSeat(owner);
			// Hands are sent after bankerSeat is assigned, so bank_seat in every deal payload
			// names the new banker.
			sendPlayerDeal(owner);
			// Under rule 2, one card picked at random from the banker's hand is shown to every
			// player; an empty or missing banker hand skips this.
			if (rule == 2) {
				EXPlayer player = (EXPlayer) owner.playerMapBySeat.get(owner.bankerSeat);
				if (player != null) {
					int len = player.cardInhand.size();
					if (len > 0) {
						Random random = new Random();
						int rand_pos = random.nextInt(len);
						sendMingPai(owner, player.cardInhand.get(rand_pos).card);
					}
				}
			}
		} else {
			sendPlayerDeal(owner);
		}

	}

	private void sendMingPai(EXRoom owner, int card) {
		ITObject param = new TObject();
		param.putInt("mingpai", card);
		for (Map.Entry<Integer, Player> entry : owner.playerMapBySeat.entrySet()) {
			EXPlayer exPlayer = (EXPlayer) entry.getValue();
			exPlayer.sendEvent(Config.GAME_EVT_MING_PAI, param);
		}
	}

	private void sendPlayerDeal(EXRoom owner) {
		// send deal card
		for (Map.Entry<Integer, Player> entry : owner.playerMapBySeat.entrySet()) {
			EXPlayer exPlayer = (EXPlayer) entry.getValue();
			ITObject param = new TObject();
			ITArray handCard = CardUtil.toTArray(exPlayer.cardInhand);
			param.putTArray("cards", handCard);
			param.putInt("bank_seat", exPlayer.room.bankerSeat);
			param.putInt("round", owner.round);
			if (Global.loggerDebug)
				Global.logger.info(owner + " deal card:" + exPlayer.cardInhand);
			exPlayer.sendEvent(Config.GAME_EVT_PLAYER_DEAL, param);
		}
	}

	/**
	 * The scan runs index 3 to 13 and colour 4 down to 1, with a card encoded as color*100+index,
	 * so 403 is checked before 303 and 303 before 404. The first holder found becomes banker and
	 * firstCard records that card; if no hand holds any of them, the result is 0.
	 */
	private int getBankerSeatByCard(EXRoom owner) {
		for (int index = 3; index <= 13; index++) {
			for (int color = 4; color >= 1; color--) {
				for (Map.Entry<Integer, Player> entry : owner.playerMapBySeat.entrySet()) {
					EXPlayer player = (EXPlayer) entry.getValue();
					for (CardObj card : player.cardInhand) {
						if (card.card == (color * 100 + index)) {
							owner.firstCard = card.card;
							return player.seat;
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Rule 2 picks a random seat from 1..2 for two players or 1..3 otherwise. Other rules use
	 * getBankerSeatByCard, and only with two players does a 0 from it fall back to a random seat.
	 */
	private int getBankerSeat(EXRoom owner) {
		int seat = 0;
		int rule = 2;
		if (owner.config.containsKey("rule"))
			rule = owner.config.getInt("rule");
		if (owner.maxPlayers == 2) {
			if (rule == 2) {
				Random random = new Random();
				seat = random.nextInt(2) + 1;
			} else {
				seat = getBankerSeatByCard(owner);
				if (seat == 0) {
					Random random = new Random();
					seat = random.nextInt(2) + 1;
				}
			}
		} else {
			if (rule == 2) {
				Random random = new Random();
				seat = random.nextInt(3) + 1;
			} else {
				seat = getBankerSeatByCard(owner);
			}
		}
		return seat;
	}

	public void discardTipEvent(EXPlayer owner) {
		ITObject param = new TObject();
		// play is 1 only when a discard exists from a different seat, and then that card group is
		// included. It is 0 when nothing has been discarded or when the last discard was this
		// player's own.
		boolean gen = owner.getRoom().lastDiscardSeat != 0 && owner.getRoom().lastDiscardSeat != owner.seat;
		param.putInt("play", gen ? 1 : 0);
		if (gen)
			param.putTObject("card_obj", owner.getRoom().discard.toObject(true));
		owner.sendEvent(Config.GAME_EVT_DISCARD_TIP, param);
	}

	/**
	 * total adds the final-only fields, and entrust only appears when endType is 2. cards and
	 * handCards both carry the player's current hand.
	 */
	private ITObject getRoomResultData(EXRoom owner, boolean total) {

		ITObject mp = TObject.newInstance();
		EXPlayer win = owner.win;

		ITArray info = new TArray();
		for (Map.Entry<Integer, Player> entry : owner.playerMapById.entrySet()) {
			EXPlayer player = (EXPlayer) entry.getValue();
			ITObject obj = TObject.newInstance();

			obj.putInt("seat", player.seat);
			obj.putInt("score", player.score.total_score);
			obj.putInt("winscore", player.score.round_score);
			player.hp_info(obj);
			obj.putInt("thisboomnum", player.boomnum);
			obj.putInt("piao", player.piao);
			obj.putTArray("cards", CardUtil.toTArray(player.cardInhand));
			obj.putBoolean("chuntian", player.chuntian);
			obj.putTArray("handCards", CardUtil.toTArray(player.cardInhand));
			obj.putTArray("outCards", CardUtil.toTArray(player.outCards));
			if (total) {
				obj.putInt("daniao", player.daniaoScore);
				obj.putInt("award", player.bonusScore);
				if (owner.endType == 2)
					obj.putInt("entrust", (player.entrust ? 1 : 0));
				obj.putTObject("settle_log", player.settleLog.toTObject());
				obj.putInt("total_score", player.score.total_score);
			}

			info.addTObject(obj);
		}

		// winseat is 0 when the room has no winner set.
		if (win != null)
			mp.putInt("winseat", win.seat);
		else
			mp.putInt("winseat", 0);
		// remaincards lists whatever is left in the deck's card list after dealing.
		mp.putTArray("remaincards", CardUtil.toTArray(owner.card.cardList));
		mp.putTArray("info", info);

		mp.putInt("xipai_score", owner.xi_pai_score);
		mp.putInt("anchou_score", owner.an_chou_score);
		return mp;
	}

	public void roomResult(EXRoom owner) {
		Global.logger.info("jefe roomResult");
		ITObject result = getRoomResultData(owner, false);
		result.putInt("type", 0);
		owner.broadCastToClient(0, Config.GAME_EVT_RESULT1, result);

	}

	public void roomTotalResult(EXRoom owner, boolean dissmiss) {
		ITObject result = getRoomResultData(owner, true);

		// time is sent in whole seconds since the epoch.
		result.putLong("time", System.currentTimeMillis() / 1000);

		// type is 2 for a dismissed room and 1 for a normal final result, while roomResult sends 0
		// for a single round.
		result.putInt("type", dissmiss ? 2 : 1);

		owner.broadCastToClient(0, Config.GAME_EVT_RESULT1, result);
	}

}
