/*
 * Runs one player's turn to play cards. On entry the turn either plays a forced move
 * automatically, moves to the pass state, or prompts the client and starts the action timer. While
 * the turn is open, execute checks client plays against the hand and the room options. doAction
 * then compares the play with the table's last play and passes it to the game controller. The room
 * fields lastDiscardSeat, discard and firstCard decide whether the player leads or must beat
 * another play. Each finished action either ends the game when the hand is empty or hands the turn
 * on.
 */
package extend.pk.player.state;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import extend.pk.CardGroup;
import extend.pk.CardObj;
import extend.pk.Config;
import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;
import extend.pk.RoomCard;
import extend.pk.room.state.EXRoomSetpState;
import extend.pk.uitl.CardCheck;
import extend.pk.uitl.CardConfig;
import extend.pk.uitl.CardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EXPlayerDiscardState extends StateBase<EXPlayer> {

    @Override
    public void enter(EXPlayer player) {
        player.open = 1;
        EXRoom room = player.getRoom();
        // The turn came back to the player who made the last play, so nobody beat it; if that play
        // was a bomb, its bomb score is settled here, before the player leads again.
        if (room.lastDiscardSeat == player.seat) { //没有 管上一家
            if (room.discard.config == CardConfig.ZHA) {
                room.addAllBombScore(player);
            }
        }
        // Another seat made the last play, so this player must beat it. lastDiscardSeat 0 means
        // nothing has been played yet, which falls into the leading branch below.
        if (room.lastDiscardSeat != 0 && room.lastDiscardSeat != player.seat) {
            boolean bNextBaodan = false;
            EXPlayer next = (EXPlayer) player.room.playerMapBySeat.get(player.nextSeat);
            if (next.cardInhand.size() == 1) {
                bNextBaodan = true;
            }
            // The beating play is searched with knowledge of whether the next seat holds one card,
            // because that changes which singles are allowed.
            CardGroup big_ct = CardCheck.genOutCard(player.cardInhand, room.discard, room.config, bNextBaodan);
            // With no play able to beat the table, the turn goes straight to the pass state
            // without prompting the client.
            if (big_ct == null) {
                player.stateMachine.changeState(Global.getState(EXPlayerPassState.class));
                return;
            }
            // A bomb that uses every card left in hand is played at once, since it also ends the
            // hand.
            if (big_ct.config.type == Config.TYPE_ZHA) {
                if (big_ct.card_list.size() == player.cardInhand.size()) {
                    doAction(player, big_ct, true);
                    return;
                }
            } else {
                // A non-bomb play that empties the hand is automatic only if the hand holds no
                // four of a kind and, when the threeA option is 1, fewer than three aces.
                // Otherwise the player keeps the choice of breaking a bomb.
                boolean bContainZha = false;
                boolean bThreeA = false;
                if (player.room.config.getInt("threeA") == 1) {
                    bThreeA = true;
                }
                Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(player.cardInhand);
                for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
                    int handNum = cardMap.get(entry.getKey());
                    if (handNum >= 4) {
                        bContainZha = true;
                    }
                    if (entry.getKey() == RoomCard.CARD_A && bThreeA) {
                        if (handNum >= 3) {
                            bContainZha = true;
                        }
                    }
                }
                if (big_ct.card_list.size() == player.cardInhand.size() && !bContainZha) {
                    doAction(player, big_ct, true);
                    return;
                }
            }
        } else {
            // When leading, autoOutLastHand returns a group only if the hand can be played out in
            // one go; that group is then played without prompting.
            CardGroup auto_ct = CardCheck.autoOutLastHand(player.cardInhand, room.config, false);
            if (auto_ct != null) {
                doAction(player, auto_ct, true);
                return;
            }
        }
        // No forced move, so the client is prompted and the timer runs; exit stops it again on any
        // state change.
        EXMainServer.gameCtr.discardTipEvent(player);
        player.startActionTimer();
    }

    @Override
    public void reload(EXPlayer player) {
        //提示出牌
        EXMainServer.gameCtr.discardTipEvent(player);
    }

    @Override
    public void exit(EXPlayer player) {
        player.stopActionTimer();

    }

    @Override
    public void toNextState(EXPlayer player) {
        //切换到下一个玩家
        player.stateMachine.changeState(Global.getState(PlayerWaitState.class));
        // The player waits first, then the room's step state is entered so the room can move the
        // turn on.
        player.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
    }

    public void over(EXPlayer playerWin) {
        EXRoom room = playerWin.getRoom();
        // The winner of this round becomes the banker before the room ends the game.
        room.bankerSeat = playerWin.seat;
        room.win = playerWin;
        room.endGame();
    }

    @Override
    public void execute(EXPlayer player, String cmd, int gid, Object param) {
        switch (cmd) {
            // Timer expiry and entrusted play both use the same automatic choice.
            case "timer_auto":
            case "entrust":
                AutoOut(player);
                break;
            case "offline":
                // Going offline only restarts the action timer; the turn stays with this player.
                player.startActionTimer();
                break;
            case Config.GAME_DIS_PASS:// 过

                // When the willBeOut option is 1, a pass request is ignored with no reply and the
                // turn stays open.
                if (player.room.config.getInt("willBeOut") == 1) {
                    return;
                }
                pass(player);
                break;
            case Config.GAME_DIS_CARD: //放牌
                ITObject netParam = (ITObject) param;
                ITArray card_list = netParam.getTArray("card");

                // all_card is the client's view of its whole hand. Both lists are sorted before
                // comparing, so only the multiset counts; any difference sends event 3005 and
                // stops.
                ITArray all_card = netParam.getTArray("all_card");
                if (all_card != null) {
                    ArrayList<Integer> temCardList = new ArrayList<Integer>();
                    for (int i = 0; i < all_card.size(); i++) {
                        temCardList.add(all_card.getInt(i));
                    }
                    //排序
                    Collections.sort(temCardList);
                    ArrayList<Integer> temCardList2 = new ArrayList<>();
                    for (int i = 0; i < player.cardInhand.size(); i++) {
                        temCardList2.add(player.cardInhand.get(i).card);
                    }
                    Collections.sort(temCardList2);
                    if (!temCardList.equals(temCardList2)) {
                        ITObject reconParam = new TObject();
                        player.sendEvent("3005", reconParam);
                        return;
                    }
                }
                // An empty play, or one with more cards than the hand holds, is rejected with an
                // invalid-type error plus event 3005.
                if (card_list.size() == 0 || card_list.size() > player.cardInhand.size()) {
                    EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_INVALID_TYPE);
                    ITObject reconParam = new TObject();
                    player.sendEvent("3005", reconParam);
                    return;
                }
                List<CardObj> list = CardUtil.toList(card_list);
                List<Integer> remainHandCards = new ArrayList<>();
                for (CardObj handc : player.cardInhand) {
                    remainHandCards.add(handc.card);
                }
                for (CardObj card : list) {
                    // Integer.valueOf makes remove delete by value rather than by index. Each
                    // played card uses up one copy, so playing three of a card with two copies in
                    // hand fails on the third and sends 3005.
                    if (!remainHandCards.remove(Integer.valueOf(card.card))) {
                        ITObject reconParam = new TObject();
                        player.sendEvent("3005", reconParam);
                        return;
                    }
                }
                // While firstCard is set, the play must include that card, or a must-play-minimum
                // error is sent.
                if (player.getRoom().firstCard != 0) {
                    if (CardUtil.getCard1(player.getRoom().firstCard, list) == null) {
                        EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_MUST_OUT_MIN);
                        return;
                    }
                }

                CardGroup ct = CardCheck.getType(list, player.room.config);
                if (ct == null) {
                    // An unrecognised group gets a second try only when the room allows four with
                    // two or four with three, and only if it uses the whole hand: five cards for
                    // four-with-two, five or six for four-with-three.
                    if (CardCheck.isConfig4_2_and_4_3(player.room.config)) {//加牌处理
                        if (list.size() == player.cardInhand.size()) {
                            Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(list);
                            if (player.room.config.containsKey("fourDaiTwo") && player.room.config.getBoolean("fourDaiTwo") && list.size() == 5) {
                                ct = CardCheck.checkSiWithTwo(cardMap, player.room.config);
                            }
                            if (ct == null && player.room.config.containsKey("fourDaiThree") && player.room.config.getBoolean("fourDaiThree") && (list.size() == 5 || list.size() == 6)) {
                                ct = CardCheck.checkSiWithThree(cardMap, player.room.config);
                            }
                            if (ct != null) {
                                for (CardObj cardObj : player.cardInhand) {
                                    ct.card_list.add(cardObj);
                                }
                                ct.card_list_mp = CardUtil.toTArray(ct.card_list);
                            }
                        }
                    }
                    if (ct == null) {
                        EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_INVALID_TYPE);
                        return;
                    }
                }
                boolean bThreeA = false;
                if (player.room.config.getInt("threeA") == 1) {
                    bThreeA = true;
                }
                // A group rejected by tryType is still allowed when it is a three-card bomb made
                // of three aces and the threeA option is on; every other rejection returns an
                // invalid-type error.
                if (!CardCheck.tryType(ct, player.cardInhand.size(), player.room.config)) {
                    if (ct.config.type != Config.TYPE_ZHA || card_list.size() != 3 || !bThreeA || !CardUtil.checkCard(RoomCard.CARD_A, list, 3)) {
                        EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_INVALID_TYPE);
                        return;
                    }

                }
                //不可拆炸弹
                if (player.room.config.getInt("demolition") == 1 && ct.config.type != Config.TYPE_ZHA) {
                    // When demolition is 1, a non-bomb play may not use any card of which the hand
                    // holds four or more. With threeA on, it also may not use aces when exactly
                    // three are held.
                    Map<Integer, Integer> hangCardMap = CardUtil.getCardNumMap(player.cardInhand);
                    Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(list);
                    for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
                        int handNum = hangCardMap.get(entry.getKey());
                        if (handNum >= 4) {
                            EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_BOMB_CHAI);
                            return;
                        }
                        if (entry.getKey() == RoomCard.CARD_A && bThreeA) {
                            if (handNum == 3) {
                                EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_BOMB_CHAI);
                                return;
                            }
                        }
                    }

                }


                // skip is false here, so doAction still checks the play against the table and the
                // single-card rule.
                doAction(player, ct, false);
                break;
        }
    }

    private void AutoOut(EXPlayer player) {
        EXRoom room = player.getRoom();
        // Leading: either nobody has played yet, or everyone passed back to this player.
        if (room.lastDiscardSeat == 0 || room.lastDiscardSeat == player.seat) {//提牌
            CardGroup out_ct = CardCheck.autoOut(player.cardInhand, player.room.config);
            if (out_ct == null) {
                // If autoOut finds no group, the fallback is a single card built by hand.
                out_ct = new CardGroup();
                List<CardObj> out_list = new ArrayList<>();
                out_ct.card_list = out_list;
                out_ct.config = CardConfig.DAN;
                out_ct.len = 1;
                // The single is the card matching firstCard when that is set. Otherwise it is the
                // last card in hand order if the next seat holds one card, or else the first card.
                if (room.firstCard != 0) {
                    CardObj co = CardUtil.getCard1(room.firstCard, player.cardInhand);
                    out_list.add(co);
                } else {
                    EXPlayer next = (EXPlayer) player.room.playerMapBySeat.get(player.nextSeat);
                    if (next.cardInhand.size() == 1) {
                        out_list.add(player.cardInhand.get(player.cardInhand.size() - 1));
                    } else {
                        out_list.add(player.cardInhand.get(0));
                    }
                }
            }
            out_ct.card_list_mp = CardUtil.toTArray(out_ct.card_list);
            // min_card comes from the first card of the group, which is the only card in the
            // single-card fallback.
            out_ct.min_card = out_ct.card_list.get(0).cardMod;
            doAction(player, out_ct, true);
        } else {
            CardGroup big_ct = null;
            EXPlayer playerNext = (EXPlayer) room.playerMapBySeat.get(player.nextSeat);
            // Against a single while the next seat holds one card, the single is chosen through
            // selectDanpai with its flag set to true; any other table play goes to tryBig.
            if (playerNext != null && room.discard.config.type == Config.TYPE_DANPAI && playerNext.cardInhand.size() == 1) {
                Map<Integer, List<CardObj>> cardMap = CardUtil.getCardListMap(player.cardInhand);
                big_ct = CardCheck.selectDanpai(cardMap, room.discard, room.config, true);
            } else {
                big_ct = CardCheck.tryBig(player.cardInhand, room.discard);
            }
            //判断下家报单 只能出单张
            if (big_ct != null) {
                big_ct.card_list_mp = CardUtil.toTArray(big_ct.card_list);
                doAction(player, big_ct, true);
            } else {
                Global.logger.info("big_ct == null pass !!!!!!!!!!!!");
                // With nothing able to beat the table, the automatic turn becomes a pass.
                pass(player);
            }
        }

    }

    private void pass(EXPlayer player) {
        EXMainServer.gameCtr.pass(player);
        toNextState(player);
    }

    private void doAction(EXPlayer player, CardGroup ct, boolean skip) {
        EXRoom room = player.getRoom();
        boolean outcard = true;
        // skip is true for automatic and forced plays, which skip both the table check and the
        // single-card rule below.
        if (!skip) {
            if (room.lastDiscardSeat != 0 && room.lastDiscardSeat != player.seat) {
                // tryCompete runs only when following another seat's play; a lead is accepted as
                // it stands.
                outcard = CardCheck.tryCompete(room.discard, ct, room.config);
            }
            //判断下家剩余1张牌 如果点数小于该张牌  就不能出
            if (outcard) {
                if (ct.config.type == Config.TYPE_DANPAI) {
                    EXPlayer playerNext = (EXPlayer) room.playerMapBySeat.get(player.nextSeat);
                    if (playerNext != null && playerNext.cardInhand.size() == 1) {
                        Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(player.cardInhand);
                        for (Integer number : cardMap.keySet()) {
                            // With one card left in the next seat, a single is refused if any key
                            // of the hand's card-count map is greater than its min_card. For
                            // example, a single with min_card 5 is refused while the hand still
                            // holds a key of 9.
                            if (ct.min_card < number) {
                                EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_MUST_OUT_MAX);
                                return;
                            }
                        }
                    }
                }
            }
        }
        if (!outcard) {
            EXMainServer.gameCtr.sendPutError(player, Config.PUT_ERROR_INVALID_TYPE);
            return;
        }
        EXMainServer.gameCtr.outCard(player, ct);
        // After the cards leave the hand, an empty hand ends the game. A final bomb first adds its
        // bomb score, because no later turn would settle it.
        if (player.cardInhand.size() == 0) { //游戏结束
            if (ct.config.type == Config.TYPE_ZHA) {
                room.addAllBombScore(player);
            }
            over(player);
        } else {
            toNextState(player);
        }
    }

}
