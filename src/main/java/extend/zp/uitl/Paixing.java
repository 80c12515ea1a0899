/*
 * Decides whether a player's hand wins and, on a win, rewrites the player's shown hand as scored
 * groups. checkWin first asks WinCard to split the hand plus the tested card and requires at least
 * 8 huXi. It then counts repeated card values across the hand, ti groups and kan groups, which can
 * grant a win by pair count alone. On a win it turns each group in win.stack into an OpCard and
 * marks the group that took the tested card with a haoType, found by searching the player's kan,
 * pong, wei and chow groups. caclHuxi maps a group type number to a fixed huXi value.
 */
package extend.zp.uitl;

import com.game.Global;
import com.taurus.core.util.Logger;

import extend.zp.EXPlayer;
import extend.zp.OpCard;

import java.util.ArrayList;
import java.util.Map;

public class Paixing {
	Logger logger=Logger.getLogger(getClass());

	/**
	 * Changes player: huXi is reset and, on a win, handCard and handCardEx are replaced;
	 * isSelfCard chooses between haoType 3 and 4 for kan and wei matches.
	 */
	public static boolean checkWin(EXPlayer player,int drawCard,boolean isSelfCard){
		// Cleared first so the huXi compared with 8 below is not left over from an earlier check.
		player.resetHuXi();
		boolean isWin=false;
		WinCard win = new WinCard(player, player.cardInhand, drawCard);
		EXPlayer activePlayer = (EXPlayer) player.room.playerMapBySeat.get(player.room.activeSeat);
		if (win.tryWin(player) && player.huXi >= 8) {
			isWin = true;
		}
		// duziNum counts values seen two or three times and siduiNum values seen four times; ti
		// groups add four copies and kan groups three, so melded cards count as if held.
		int duziNum = 0;
		int siduiNum=0;
		ArrayList<Integer> duiList=new ArrayList<Integer>();
		duiList.addAll(player.cardInhand);
		for (int i = 0; i < player.tiGroup.size(); i++) {
			int card=player.tiGroup.get(i)[0];
				duiList.add(card);
				duiList.add(card);
				duiList.add(card);
				duiList.add(card);
		}

		for (int i = 0; i < player.kanGroup.size(); i++) {
			int card=player.kanGroup.get(i)[0];
				duiList.add(card);
				duiList.add(card);
				duiList.add(card);
		}

		// The active player's drawn card joins the count only when the active seat maps to a
		// player and that drawCard is above zero.
		if(activePlayer!=null&&activePlayer.drawCard>0){
			duiList.add(activePlayer.drawCard);
		}

		Map<Integer, Integer> cardNumList = CardUtil.getCardNumMap(duiList);
		for (Map.Entry<Integer, Integer> card : cardNumList.entrySet()) {
			if(card.getValue() == 2||card.getValue() == 3){
				duziNum++;
			}else if (card.getValue() == 4) {
				siduiNum++;
			}
		}
		// Fours weigh as two pairs once other pairs exist: duziNum 3 and siduiNum 2 give 3 + 2*2 =
		// 7, a single four alone counts as 1, and one pair plus any fours becomes 2.
		if(duziNum==0&&siduiNum==1){
			duziNum=1;
		}else if(duziNum==1&&siduiNum>0){
			duziNum=2;
		}else if(duziNum>1&&siduiNum>0){
			duziNum=duziNum+siduiNum*2;
		}

		// With more than 19 counted cards, a pair count of 0, 1, 9 or 10 wins even when tryWin
		// failed or huXi is under 8.
		if(duiList.size()>19){
			if(duziNum == 1){
				isWin=true;
			}
			if(duziNum == 9){
				isWin=true;
			}
			if(duziNum == 0){
				isWin=true;
			}
			if(duziNum == 10){
				isWin=true;
			}
		}

		Global.logger.info("jefe iswin: "+isWin+"  card = "+drawCard+" huxi:"+player.huXi+" playid:"+player);
		if (isWin) {
				player.handCard.clear();
			player.handCardEx.clear();
			int haoCard = 0;
			int haoType=0;

			// win.stack and win.stackHuxi are read by the same index, so each group's huXi must
			// sit at the matching position; haoCard and haoType restart at zero per group, so only
			// a group holding drawCard can get a mark.
			for (int x = 0; x < win.stack.size(); x++) {
				OpCard opcard = new OpCard();
				opcard.card1 = win.stack.get(x).get(0);
				opcard.card2 = win.stack.get(x).get(1);
				opcard.type = 1;
				haoCard=0;
				haoType=0;
				// Three-card groups become type 2 and gain card3; two-card groups stay type 1.
				if (win.stack.get(x).size() > 2) {
					opcard.card3 = win.stack.get(x).get(2);
					opcard.type = 2;
					// 听的牌是开口
					if (opcard.card1 != opcard.card2) {

						// For a mixed three-card group holding drawCard, melds are searched in the
						// order kan, pong, wei, then chow; the first match sets haoType and the
						// haoCard == 0 checks skip the later searches.
						if (opcard.card1 == drawCard
								|| opcard.card2 == drawCard
								|| opcard.card3 == drawCard) {
							//根据听的牌判断是否是好牌
							// 坎/歪
							if(haoCard==0){
								for (int j = 0; j < player.kanGroup.size(); j++) {
									if (drawCard == player.kanGroup.get(j)[0]) {
										if(!isSelfCard){
											// 别人打出的牌企
											haoCard = drawCard;
											haoType = 4;
											break;
										}else{
											// 自己的抓到的牌坎
											haoCard = drawCard;
											haoType = 3;
											break;
										}
									}
								}
							}

							// 碰
							if(haoCard==0){
								for (int j = 0; j < player.pongGroup.size(); j++) {
									if (drawCard == player.pongGroup.get(j)[0]) {
										haoCard = drawCard;
										haoType = 4;
										break;
									}
								}
							}

							// 偎
							if(haoCard==0){
								for (int j = 0; j < player.weiGroup.size(); j++) {
									if (drawCard == player.weiGroup.get(j)[0]) {
										if(isSelfCard){
											// 自己的抓到的牌偎
											haoCard = drawCard;
											haoType = 3;
											break;
										}else{
											haoCard = drawCard;
											haoType = 4;
											break;
										}
									}
								}
							}
							// 听的牌是吃
							if(haoCard==0){
								//1,一顺,1组,3张,手中有一、二,听三 , 1好牌
								//2,一二顺,2组,6张,手中有一、二, 听三四 , 4好牌
								//3,二三顺,2组,6张,手中有二、三 , 听一四 , 4好牌
								//4,三四顺,2组,6张,手中有三、四 , 听二五 ,  1好牌
								// 手上有的牌
								int handNum = CardUtil.cardNum(drawCard,
										player.cardInhand);
								// handNum adds the number of times drawCard is the first or third
								// card of a chow to its copies in hand.
								for (int j = 0; j < player.chowGroup.size();
								j++) {
									if(drawCard == player.chowGroup.get
											(j)[0]){
										handNum++;
									}
									if(drawCard == player.chowGroup.get
											(j)[2]){
										handNum++;
									}
								}
								// chiNum starts at 1 and grows for each chow with drawCard in the
								// middle; e.g. one copy in hand and the middle of two chows give
								// handNum 1 and chiNum 3, so haoType 1.
								int chiNum = 1;
								// 起手牌的牌
								for (int j = 0; j < player.chowGroup.size();
								j++) {
									if (drawCard == player.chowGroup.get
											(j)[1]) {
										chiNum++;
									}
								}
								if (handNum == 0 && chiNum == 4) {
									haoCard = drawCard;
									haoType = 1;
								} else if (handNum == 1 && chiNum == 3) {
									haoCard = drawCard;
									haoType = 1;
								} else if (handNum == 2 && chiNum == 2) {
									haoCard = drawCard;
									haoType = 4;
								}
							}
						}
					}else{
						// 听的牌是开口
						if (opcard.card1 == drawCard) {
							// 碰
                            // 吃还是碰
							for (int j = 0; j < player.chowGroup.size(); j++) {
								// For three equal cards equal to drawCard, a chow with drawCard as
								// its middle card marks the group with haoType 4.
								if(player.chowGroup.get(j)[1] == drawCard){
									 haoCard = drawCard;
									 haoType = 4;
									 break;
								}
							}
							// Holding more than two copies in hand also marks it: three copies
							// give 3 - 2 = 1, which is above zero, so haoType 4.
							int handNum = CardUtil.cardNum(drawCard,
									player.cardInhand)-2;
							if(handNum>0){
								haoCard = drawCard;
								haoType = 4;
							}
						}
					}
				} else {
					// 听的牌是闭口
					if (opcard.card1 == drawCard
							|| opcard.card2 == drawCard) {
						// 坎/歪
						if(haoCard==0){
							// Two-card groups run the same kan, pong, wei, chow search as mixed
							// three-card groups, entered when either card equals drawCard.
							for (int j = 0; j < player.kanGroup.size(); j++) {
								if (drawCard == player.kanGroup.get(j)[0]) {
									if(!isSelfCard){
										// 别人打出的牌企
										haoCard = drawCard;
										haoType = 4;
										break;
									}else{
										// 自己的抓到的牌坎
										haoCard = drawCard;
										haoType = 3;
										break;
									}
								}
							}
						}

						// 碰
						if(haoCard==0){
							for (int j = 0; j < player.pongGroup.size(); j++) {
								if (drawCard == player.pongGroup.get(j)[0]) {
									haoCard = drawCard;
									haoType = 4;
									break;
								}
							}
						}

						// 偎
						if(haoCard==0){
							for (int j = 0; j < player.weiGroup.size(); j++) {
								if (drawCard == player.weiGroup.get(j)[0]) {
									if(isSelfCard){
										// 自己的抓到的牌偎
										haoCard = drawCard;
										haoType = 3;
										break;
									}else{
										haoCard = drawCard;
										haoType = 4;
										break;
									}
								}
							}
						}
						// 听的牌是吃
						if(haoCard==0){
							//1,一顺,1组,3张,手中有一、二,听三 , 1好牌
							//2,一二顺,2组,6张,手中有一、二, 听三四 , 4好牌
							//3,二三顺,2组,6张,手中有二、三 , 听一四 , 4好牌
							//4,三四顺,2组,6张,手中有三、四 , 听二五 ,  1好牌
							// 手上有的牌
							int handNum = CardUtil.cardNum(drawCard,
									player.cardInhand);
							for (int j = 0; j < player.chowGroup.size();
									j++) {
								if(drawCard == player.chowGroup.get
										(j)[0]){
									handNum++;
								}
								if(drawCard == player.chowGroup.get
										(j)[2]){
									handNum++;
								}
							}
							int chiNum = 1;
							// 起手牌的牌
							for (int j = 0; j < player.chowGroup.size(); j++) {
								if (drawCard == player.chowGroup.get(j)[1]) {
									chiNum++;
								}
							}
							if (handNum == 0 && chiNum == 4) {
								haoCard = drawCard;
								haoType = 1;
							} else if (handNum == 1 && chiNum == 3) {
								haoCard = drawCard;
								haoType = 1;
							} else if (handNum == 2 && chiNum == 2) {
								haoCard = drawCard;
								haoType = 4;
							}
						}
					}
				}


				opcard.huXi = win.stackHuxi.get(x);

				opcard.hao=haoType;
				opcard.haoCard=haoCard;
				// handCard was cleared above, so after the loop it holds only this win's groups.
				player.handCard.push(opcard);
			}
			// Cards that WinCard left out of every group are kept in handCardEx.
			if (!win.cardList.isEmpty()) {
				player.handCardEx.addAll(win.cardList);
			}
		}


		return isWin;
	}


	/**
	 * Returns the fixed huXi for a group type: 1 or 2 give 1, 3 gives 3, 4 or 5 give 4, 7 gives 5,
	 * and 6 or any other type give 0; card does not change the result.
	 */
	public static int caclHuxi(int type,int card) {
		CardUtil.cardType(card);
		int huXi = 0;
		switch (type) {
			case 1:
				huXi = 1;
				break;
			case 2:
				huXi = 1;
				break;
			case 3:
				huXi=3;
				break;
			case 4:
				huXi=4;
				break;
			case 5:
				huXi=4;
				break;
			case 6:
				huXi=0;
				break;
			case 7:
				huXi=5;
				break;
			default:
				break;
		}

		return huXi;
	}

}
