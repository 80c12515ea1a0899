/*
 * Classifies sets of cards into play types, checks a play against the room's size rules, compares
 * two plays, and searches a hand for a play that beats the one on the table. Every method is
 * static and shares no state. Hands are first grouped by cardMod through CardUtil, either as rank
 * to cards or as rank to count. genOutCard and tryBig pick a play from a hand. getType, tryType
 * and tryCompete classify, validate and rank a play that was made. CheckZiRanChun and
 * checkStartSpring inspect a whole hand for special openings.
 */
package extend.pk.uitl;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import extend.pk.CardGroup;
import extend.pk.CardObj;
import extend.pk.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//牌型判断与出牌选择
public class CardCheck{
	/*
	 * cardInhand 当前手牌
	 * out 要压的牌
	 * nextBaodan 下家是否报单，true时单牌从大往小找
	 * 
	 */
	public static CardGroup genOutCard(List<CardObj> cardInhand,CardGroup out, ITObject roomConfig,boolean nextBaodan){
		int handCardSize = cardInhand.size();
		CardGroup cg = null;
		// The rank-to-cards map is built once and shared by every search below. Each search
		// returns a new CardGroup holding cards taken from these lists.
		Map<Integer,List<CardObj>> cardMap = CardUtil.getCardListMap(cardInhand);
		// A bomb is searched first. When out is itself a bomb, only a strictly higher rank
		// qualifies.
		cg = selectZha(cardMap,out,roomConfig);
		// A bomb that empties the hand is played at once. Any other bomb is only a fallback that
		// the later searches overwrite whenever they find something.
		if(cg != null && cg.card_list.size() == handCardSize){
			cg.card_list_mp = CardUtil.toTArray(cg.card_list);
			return cg;
		}
		//拖拉机
		if(out.config.type != Config.TYPE_ZHA){
			// Tractors are not tried against a bomb, since tryCompete lets a tractor beat every
			// type except a bomb or another tractor.
			CardGroup tempCg = selectTuolaji(cardMap,out,roomConfig);
			if(tempCg != null){
				cg = tempCg;
			}
		}
		// The type-specific search runs last, so a play of the same type as out takes precedence
		// over a tractor, and a tractor over a bomb. Types with no branch here, such as a tractor
		// on the table, keep the tractor or bomb found above.
		if(out.config.type == Config.TYPE_DANPAI){
			CardGroup tempCg = selectDanpai(cardMap,out,roomConfig,nextBaodan);
			if(tempCg != null){
				cg = tempCg;
			}
		}else if(out.config.type == Config.TYPE_DUIZI||out.config.type == Config.TYPE_SHUNZI||out.config.type == Config.TYPE_LIANDUI){
			// Pairs, straights and consecutive pairs need no kickers, so they share the plain run
			// search.
			CardGroup tempCg = selectWithoutCardType(handCardSize,cardMap,out,roomConfig);
			if(tempCg != null){
				cg = tempCg;
			}
		}else if(out.config.type == Config.TYPE_3_2){
			boolean bLack = false;
			// bLack is false, so a hand too small for the core plus its full set of kickers gets
			// no triple-with or airplane from this search.
			CardGroup tempCg = selectWithCardType(cardInhand,cardMap,out,roomConfig,bLack);
			if(tempCg != null){
				cg = tempCg;
			}
		}else if(out.config.type == Config.TYPE_FEIJI){
			boolean bLack = false;
			CardGroup tempCg = selectWithCardType(cardInhand,cardMap,out,roomConfig,bLack);
			if(tempCg != null){
				cg = tempCg;
			}
		}
		
		// card_list_mp mirrors the chosen cards as a TArray. It is filled only for a non-null
		// result.
		if(cg != null){
			cg.card_list_mp = CardUtil.toTArray(cg.card_list);
		}
		return cg;
	}
	
	//检查手牌是否构成自然春
	public static Boolean CheckZiRanChun(List<CardObj> cardInhand,ITObject roomConfig){
		CardGroup cg = null;
		// Counts are used rather than card lists because each check below only needs how many
		// cards of each rank are held.
		Map<Integer,Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
		System.out.println("checkzrc");
		System.out.println(cardMap);
		int len = cardInhand.size();
		// The checks run in a fixed order and the first hit wins: four aces (only when the room
		// enables sigeAziranchun), an airplane with no four-of-a-kind, a straight over the whole
		// hand, then five pairs.
		cg = checkFourA(len,cardMap,roomConfig,false);
		if(cg!=null){return true;}
		cg = checkFeiji(len,cardMap,roomConfig,false);
		if(cg!=null){return true;}
		cg = checkShunzi(len,cardMap,roomConfig);
		if(cg!=null){return true;}	
		cg = checkWudui(len,cardMap,roomConfig);
		System.out.println(cg);
		if(cg!=null){return true;}
		return false;
	}
	
	private static CardGroup selectZha(Map<Integer,List<CardObj>> cardMap,CardGroup out,ITObject roomConfig){
		//查找炸弹
		CardGroup cg = null;
		boolean bThreeA = false;
		int minValue = 0;
		// minValue stays 0 against non-bombs, so any four-of-a-kind qualifies. Against a bomb of
		// rank 9, only ranks 10 and above qualify.
		if(out.config.type == Config.TYPE_ZHA){
			minValue = out.min_card;
		}
		for ( Map.Entry<Integer, List<CardObj>> entry : cardMap.entrySet())
		{
			// bThreeA is never set, so only ranks holding exactly four cards form a bomb here. The
			// first qualifying rank in the map's iteration order is taken.
			if(entry.getValue().size() == 4||(entry.getKey()==14&&bThreeA&&entry.getValue().size()==3)){
				if(entry.getKey()>minValue){
					cg = new CardGroup();
					cg.config = CardConfig.ZHA;
					cg.min_card = entry.getKey();
					cg.len = 1;
					cg.card_list = new ArrayList<CardObj>();
					for(CardObj cardObj:entry.getValue()){
						cg.card_list.add(cardObj);
					}
				}else{
					continue;
				}
				break;
			}
		}
		return cg;
	}
	
	private static CardGroup selectTuolaji(Map<Integer,List<CardObj>> cardMap,CardGroup out,ITObject roomConfig){
		//查找拖拉机
		CardGroup cg = null;
		int minValue = 0;
		// Only a tractor on the table sets a floor. Against any other type, a tractor of any rank
		// is offered.
		if(out.config.type == Config.TYPE_TUOLAJI){
			minValue = out.min_card;
		}
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		int len = 3;
		System.out.println("mimvalue:"+minValue);
		System.out.println(cardMap);
		ArrayList<CardObj> temp = new ArrayList<CardObj>();
		ArrayList<Integer> ctp = new ArrayList<Integer>();
		// Only ranks above the target holding at least two cards take part, and a gap starts the
		// run again. Three of them in a row, e.g. 6,7,8, form a tractor of two cards a rank.
		for ( Map.Entry<Integer, List<CardObj>> entry : cardMap.entrySet())
		{
			System.out.println(entry.getValue());
			// A rank with four cards still counts, but only its first two cards are taken at the
			// line that adds cards below.
			if(entry.getValue().size() < 2 || entry.getKey() <= minValue){
				continue;
			}
			// The map is assumed to iterate ranks in ascending order. A rank that is not maxCard +
			// 1 discards the run built so far.
			if(maxCard != 0 && entry.getKey() != maxCard + 1){
				minCard = 0;
				maxCard = 0;
				count = 0;
				ctp.clear();
				temp.clear();
			}
			if(minCard == 0||entry.getKey() < minCard){
				minCard = entry.getKey();
			}
			if(maxCard == 0||entry.getKey() > maxCard){
				maxCard = entry.getKey();
			}
			count++;
			ctp.add(entry.getKey());
			temp.addAll(entry.getValue().subList(0, 2));
			// len is fixed at 3, so this search only ever builds a six-card tractor of three
			// consecutive ranks. For example, pairs of 6, 7 and 8 give min_card 6.
			if(count == len && minCard != 0 && maxCard != 0 && (minCard+len-1==maxCard) && count >= 3){
				cg = new CardGroup();
				cg.config = CardConfig.TUOLAJI;
				cg.min_card = minCard;
				cg.len = len;
				cg.card_list = temp;
				break;
			}
		}
		// The run above restarts at each gap and stops at len ranks, so count never exceeds len
		// here. Each window removes two cards from one end of temp.
		if(count>len){
			if(ctp.get(2) == ctp.get(1)+1 && ctp.get(1)-ctp.get(0) == 1){
				temp.remove(temp.size()-1);
				temp.remove(temp.size()-1);
				cg = new CardGroup();
				cg.config = CardConfig.TUOLAJI;
				cg.min_card = minCard;
				cg.len = len;
				cg.card_list = temp;
			}
			if(ctp.get(3) == ctp.get(2)+1 && ctp.get(2)-ctp.get(1) == 1){
				temp.remove(0);
				temp.remove(0);
				cg = new CardGroup();
				cg.config = CardConfig.TUOLAJI;
				cg.min_card = ctp.get(1);
				cg.len = len;
				cg.card_list = temp;
			}
		}
		if(cg==null){
			return null;
		}
		// Ranks at or below minValue were already skipped in the loop, so any tractor found passes
		// this check.
		if(minValue>=cg.min_card){
			return null;
		}
		return cg;
	}
	
	public static CardGroup selectDanpai(Map<Integer,List<CardObj>> cardMap,CardGroup out,ITObject roomConfig,boolean nextBaodan){
		//查找单牌
		CardGroup cg = null;
		// The search starts one rank above the card to beat. Rank 15 is the top of the scan.
		int minValue = out.min_card+1;
		boolean bDemolition = false;
		boolean bThreeA = false;
		// For example, with out.min_card 9 and a hand of 7, 12 and 15, the ascending scan returns
		// 12. With nextBaodan, the descending scan returns 15, leaving the next player the hardest
		// single to beat.
		if(nextBaodan == false){
			for(int i = minValue;i <= 15;i++){
				List<CardObj> listCard = cardMap.get(i);
				if(listCard != null && listCard.size() >= 1){
					if(bDemolition){
						if(listCard.size()==4||(i==14&&bThreeA&&listCard.size()==3)){
							continue;
						}
					}
					
					cg = new CardGroup();
					cg.config = CardConfig.DAN;
					cg.min_card = i;
					cg.len = 1;
					cg.card_list = new ArrayList<CardObj>();
					// bDemolition is never set, so the bomb skip above never fires. A single may
					// be pulled from a four-of-a-kind.
					cg.card_list.add(listCard.get(0));
					break;
				}
			}
		}else{
			for(int i = 15;i >= minValue;i--){
				List<CardObj> listCard = cardMap.get(i);
				if(listCard != null && listCard.size() >= 1){
					if(bDemolition){
						if(listCard.size()==4||(i==14&&bThreeA&&listCard.size()==3)){
							continue;
						}
					}
					
					cg = new CardGroup();
					cg.config = CardConfig.DAN;
					cg.min_card = i;
					cg.len = 1;
					cg.card_list = new ArrayList<CardObj>();
					cg.card_list.add(listCard.get(0));
					break;
				}
			}
		}
		return cg;
	}
	
	private static CardGroup selectWithoutCardType(int handCardSize,Map<Integer,List<CardObj>> cardMap,CardGroup out,ITObject roomConfig){
		CardGroup cg = null;
		boolean bDemolition = false;
		boolean bThreeA = false;
		int len = out.len;
		// The hand must at least hold the core cards. For example, two consecutive pairs need 4
		// cards.
		if(handCardSize >= len * out.config.repeat_num){
			List<CardObj> card_list = new ArrayList<CardObj>();
			int min_card = out.min_card + 1;
			int max_card = min_card + len -1;
			// A run of more than one rank may not reach past rank 14. A single pair has no such
			// limit, but the scan below stops at 14, so a pair of 15s is never offered.
			if(!(len > 1 && max_card > 14)){
				int count = 0;
				for(int i = min_card;i <= 14;i++){
					List<CardObj> list = cardMap.get(i);
					if(list != null){
						if(bDemolition){
							if(list.size()==4||(i==14&&bThreeA&&list.size()==3)){
								count = 0;
								card_list.clear();
								continue;
							}
						}
						// Each rank contributes its first repeat_num cards. A rank that is too
						// short, or absent, resets the run, so the lowest qualifying window above
						// out.min_card wins.
						if(list.size() >= out.config.repeat_num){
							for(int k = 0;k < out.config.repeat_num;k++){
								card_list.add(list.get(k));
							}
						}else{
							count = 0;
							card_list.clear();
							continue;
						}
					}else{
						count = 0;
						card_list.clear();
						continue;
					}
					count++;
					// For example, against consecutive pairs with min_card 5 and len 2, the scan
					// starts at 6. A hand with two 6s and two 7s returns those four cards with
					// min_card 6.
					if(count == len){
						cg = new CardGroup();
						cg.config = out.config;
						cg.card_list = card_list;
						cg.len = len;
						// min_card is read from the first card added, which is the lowest rank of
						// the run.
						cg.min_card = card_list.get(0).cardMod;
						return cg;
					}
				}
			}
		}
		return cg;
	}
	
	private static CardGroup selectWithCardType(List<CardObj> cardInhand,Map<Integer,List<CardObj>> cardMap,CardGroup out,ITObject roomConfig,boolean bLack){
		CardGroup cg = null;
		int handCardSize = cardInhand.size();
		boolean bDemolition = false;
		boolean bThreeA = false;
		int len = out.len;
		// This is only a coarse size check. The full size including kickers, sd, is checked once a
		// core run is found.
		if(handCardSize >= len * out.config.repeat_num){
			List<CardObj> card_list = new ArrayList<CardObj>();
			int min_card = out.min_card + 1;
			int max_card = min_card + len -1;
			// Unlike the kickerless search, a core may use rank 15, for example a triple of 15s
			// when len is 1.
			if(!(len > 1 && max_card > 15)){
				int count = 0;
				for(int i = min_card;i <= 15;i++){
					List<CardObj> list = cardMap.get(i);
					if(list != null){
						if(bDemolition){
							if(list.size()==4||(i==14&&bThreeA&&list.size()==3)){
								count = 0;
								card_list.clear();
								continue;
							}
						}
						
						if(list.size() >= out.config.repeat_num){
							for(int k = 0;k < out.config.repeat_num;k++){
								card_list.add(list.get(k));
							}
						}else{
							count = 0;
							card_list.clear();
							continue;
						}
					}else{
						count = 0;
						card_list.clear();
						continue;
					}
					count++;
					if(count == len){
						// sd is the full play size, (repeat_num + with_card_num) * len. For
						// example, one triple with two kickers gives 5.
						int sd = out.config.repeat_num * len +out.config.with_card_num * len;
						if(!bLack && handCardSize < sd){
							return cg;
						}
						List<CardObj> tem_list = new ArrayList<CardObj>();
						tem_list.addAll(cardInhand);
						// The kickers come from what is left of the hand after the core cards are
						// removed.
						CardUtil.removeCard(tem_list,card_list);
						//剩余牌中去掉炸弹，并统计对子
						Map<Integer,List<CardObj>> reservedCardMap = CardUtil.getCardListMap(tem_list);
						int duiNum = 0;
						for(Map.Entry<Integer, List<CardObj>> entry:reservedCardMap.entrySet()){
							int num = entry.getValue().size();
							if( num==4||(
								entry.getKey()==14&&bThreeA&&num==3
							)){
								// Four-of-a-kinds are taken out of the leftovers so a bomb is
								// never broken up to serve as kickers.
								CardUtil.removeCard(tem_list, entry.getValue());
							}
							if(num >= 2){
								duiNum++;
							}
						}
						if(handCardSize >= sd){
							//打完当前手牌不满足带牌的条件就不能出
							if(tem_list.size() < out.config.with_card_num * len){
								return cg;
							}
							// The kickers are the first leftover cards in hand order, with no
							// preference for low ranks.
							for(int m = 0;m < out.config.with_card_num * len;m++){
								card_list.add(tem_list.get(m));
							}
						}else{
							card_list.addAll(tem_list);
						}
						cg = new CardGroup();
						cg.config = out.config;
						cg.card_list = card_list;
						cg.len = len;
						cg.min_card = card_list.get(0).cardMod;
						return cg;
					}
				}
			}
		}
		
		return cg;
	}
	
	/*
	 * 类型
	 */
	public static CardGroup getType(List<CardObj> cardOut, ITObject roomConfig)
	{
		CardGroup cg = null;
		// The full set is classified first, with ranks as they stand.
		cg=autoOutLastHand(cardOut,roomConfig,true);
		System.out.println(cg);
		
		if(cg== null){
			//把A和2当作1和2重新判断
			boolean cf=false;
			// This loop changes the caller's CardObj objects in place, lowering card and cardMod
			// by 13 for ranks 15 and 14. The change stays even when the retry below also fails.
			// For example, A, 2, 3, 4, 5 becomes ranks 1 to 5.
			for(int i=0;i<cardOut.size();i++)
			{
				if(cardOut.get(i).cardMod == 15){cardOut.get(i).card=cardOut.get(i).card-13;cardOut.get(i).cardMod=cardOut.get(i).cardMod-13;cf=true;}
				if(cardOut.get(i).cardMod == 14){cardOut.get(i).card=cardOut.get(i).card-13;cardOut.get(i).cardMod=cardOut.get(i).cardMod-13;cf=true;}
			}
			// The retry only runs when a card was actually lowered, so sets without ranks 14 or 15
			// are classified once.
			if(cf){	cg=autoOutLastHand(cardOut,roomConfig,true);	}
		}
		
		if(cg== null){
			int len = cardOut.size();
			int sidai = roomConfig.getInt("sidaiyi");//四带一
			// A five-card four-with-one reading is added only when the room option sidaiyi is 1.
			// The play holds all five cards, and min_card is the rank of the four.
			if(len==5 && sidai==1){
				Map<Integer,Integer> cardMap = CardUtil.getCardNumMap(cardOut);
				for(Map.Entry<Integer,Integer> entry:cardMap.entrySet()){
					if(entry.getValue() == 4){
						cg = new CardGroup();
						cg.card_list = new ArrayList<CardObj>();
						cg.config = CardConfig.SI_1;
						cg.min_card = entry.getKey();
						cg.len = 1;
						for(CardObj cardObj:cardOut){
							cg.card_list.add(cardObj);
						}
						cg.card_list_mp = CardUtil.toTArray(cg.card_list);
					}
				}
			}
		}
		return cg;
	}
	public static CardGroup autoOutLastHand(List<CardObj> cardInhand,ITObject roomConfig,boolean bSpecial){
		//出最后一手牌
		CardGroup cg = null;
		// The set is classified by its size alone. Each check returns a CardGroup with an empty
		// card_list that is filled at the end.
		Map<Integer,Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
		
		int len = cardInhand.size();		
		// Any single card is a valid play, whatever its rank.
		if(len == 1){
			cg = new CardGroup();
			cg.card_list = new ArrayList<CardObj>();
			cg.config = CardConfig.DAN;
			cg.min_card = cardInhand.get(0).cardMod;
			cg.len = 1;
		}else if(len == 2){
			cg = checkTwo(cardMap);
		}else if(len == 3){
			cg = checkThree(cardMap,roomConfig);
		}else if(len == 4){
			cg = checkFour(cardMap,roomConfig);
		}else if(len == 5){
			cg = checkFive(cardMap,roomConfig,bSpecial);
		}else{
			// For six or more cards, a straight is tried first. Tractor and airplane are only
			// tried for even sizes, so an odd-sized airplane is never recognised here.
			if(cg == null){
				cg = checkShunzi(len,cardMap,roomConfig);
				if(cg == null&&len%2 == 0){
					cg = checkTuoLaJi(len,cardMap,roomConfig);
					if(cg == null){
						cg = checkFeiji(len,cardMap,roomConfig,bSpecial);		
					}
				}
			}
		}
		// Every input card is appended in input order, so card_list always equals the whole set
		// that was classified.
		if(cg != null){
			for(CardObj cardObj: cardInhand)
				cg.card_list.add(cardObj);
			cg.card_list_mp = CardUtil.toTArray(cg.card_list);
		}
		return cg;
	}
	
	private static int getMaxCardNum(Map<Integer,Integer> cardMap){
		// Returns 0 for an empty map.
		int maxNum = 0;
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			if(entry.getValue()>maxNum){
				maxNum = entry.getValue();
			}
		}
		return maxNum;
	}
	
	public static boolean isConfig4_2_and_4_3(ITObject roomConfig){
		// Returns false for every room config. roomConfig is not read.
		return false;
	}
	//四带二：有四张即可，带的牌由调用处加入
	public static CardGroup checkSiWithTwo(Map<Integer,Integer> cardMap,ITObject roomConfig){
		// Only the four-of-a-kind is checked. Whatever else is in the map does not matter, and
		// min_card is the rank of the four.
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			if (entry.getValue()==4){
				CardGroup cg = new CardGroup();
				cg.card_list = new ArrayList<CardObj>();
				cg.config = CardConfig.SI_1;
				cg.min_card = entry.getKey();
				cg.len = 1;
				return cg;
			}
		}
		return null;
	}
	//四带三：同四带二
	public static CardGroup checkSiWithThree(Map<Integer,Integer> cardMap,ITObject roomConfig){
		// Both four-with-two and four-with-three are recognised by the same four-of-a-kind test.
		return checkSiWithTwo(cardMap,roomConfig);
	}
	private static CardGroup checkTwo(Map<Integer,Integer> cardMap){
		CardGroup cg = null;
		// Two cards form a pair only when both share one rank. Two different ranks give null.
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			if (entry.getValue()==2){
				cg = new CardGroup();
				cg.card_list = new ArrayList<CardObj>();
				cg.config = CardConfig.DUIZI;
				cg.min_card = entry.getKey();
				cg.len = 1;
			}
		}
		return cg;
	}
	
	private static CardGroup checkThree(Map<Integer,Integer> cardMap,ITObject roomConfig){
		CardGroup cg = null;
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			// A triple is typed SANTIAO with len 3, while the straight branch also uses len 3 for
			// three ranks.
			if (entry.getValue()==3){
				cg = new CardGroup();
				cg.card_list = new ArrayList<CardObj>();
				cg.config = CardConfig.SANTIAO;
				cg.min_card = entry.getKey();
				cg.len = 3;
				continue;
			}
			// Rank 15 never counts toward a straight. Three distinct singles whose span is exactly
			// 2, such as 5, 6 and 7, form a three-card straight.
			if (entry.getValue()==1 && entry.getKey()!=15){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				if(maxCard == 0||entry.getKey() > maxCard){
					maxCard = entry.getKey();
				}
				count++;
				if(count == 3 && minCard != 0 && maxCard != 0 && (minCard+2==maxCard)){	
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.SHUNZI;
					cg.min_card = minCard;
					cg.len = 3;
				}
			}
		}
		return cg;
	}
	
	private static CardGroup checkFour(Map<Integer,Integer> cardMap,ITObject roomConfig){
		CardGroup cg = null;
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			// Four of one rank is a bomb.
			if (entry.getValue()==4){
				cg = new CardGroup();
				cg.card_list = new ArrayList<CardObj>();
				cg.config = CardConfig.ZHA;
				cg.min_card = entry.getKey();
				cg.len = 1;
				continue;
			}
			if (entry.getValue()==3){
				// A triple plus one card is accepted only when sandaier is not 1. Triple 14 with
				// one card is rejected outright.
				if(roomConfig.getInt("sandaier") != 1){
					if(entry.getKey()==14){
						return cg;
					}
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.SAN_2;
					cg.min_card = entry.getKey();
					cg.len = 1;
				} 
				continue;
			}
			if (entry.getValue() == 2){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				if(maxCard == 0||entry.getKey() > maxCard){
					maxCard = entry.getKey();
				}
				// With two distinct pairs, min + 1 == max only holds once both are seen, so pairs
				// of 5 and 6 give two consecutive pairs with min_card 5.
				if(minCard != 0 && maxCard != 0 && (minCard+1==maxCard)){	
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.LIANDUI;
					cg.min_card = minCard;
					cg.len = 2;
				}
				continue;
			}
			// Four distinct singles spanning exactly 3, excluding rank 15, form a four-card
			// straight.
			if (entry.getValue() == 1 && entry.getKey()!=15){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				if(maxCard == 0||entry.getKey() > maxCard){
					maxCard = entry.getKey();
				}
				count++;
				if(count == 4 && minCard != 0 && maxCard != 0 && (minCard+3==maxCard)){	
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.SHUNZI;
					cg.min_card = minCard;
					cg.len = 4;
				}
			}
		}
		return cg;
	}
	
	private static CardGroup checkFive(Map<Integer,Integer> cardMap,ITObject roomConfig,boolean bSpecial){		
		CardGroup cg = null;
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			// A four-of-a-kind plus one card is typed SI_1 here, whatever sidaiyi says.
			if (entry.getValue()==4){
				cg = new CardGroup();
				cg.card_list = new ArrayList<CardObj>();
				cg.config = CardConfig.SI_1;
				cg.min_card = entry.getKey();
				cg.len = 1;
				continue;
			}
			if (entry.getValue()==3){
				// With five cards, a triple always leaves at least one other rank, so a triple
				// with either a pair or two singles becomes SAN_2.
				if(entry.getValue() != 4 && cardMap.size() >= 2){
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.SAN_2;
					cg.min_card = entry.getKey();
					cg.len = 1;
				} 
				continue;
			}
			// Five distinct singles spanning exactly 4, excluding rank 15, form a five-card
			// straight.
			if (entry.getValue() == 1 && entry.getKey()!=15){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				if(maxCard == 0||entry.getKey() > maxCard){
					maxCard = entry.getKey();
				}
				count++;
				if(count == 5 && minCard != 0 && maxCard != 0 && (minCard+4==maxCard)){	
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.SHUNZI;
					cg.min_card = minCard;
					cg.len = 5;
				}
			}
		}
		return cg;
	}
	
	private static CardGroup checkShunzi(int len,Map<Integer,Integer> cardMap,ITObject roomConfig){		
		CardGroup cg = null;
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		// The first rank that is not a single, or is rank 15, stops the scan. count can therefore
		// only reach len when every rank in the hand is a single.
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			if (entry.getValue() == 1 && entry.getKey()!=15){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				if(maxCard == 0||entry.getKey() > maxCard){
					maxCard = entry.getKey();
				}
				count++;
				// For example, ranks 3 to 8 with len 6 give min 3 and max 8, so 3 + 6 - 1 == 8 and
				// this is a straight.
				if(count == len && minCard != 0 && maxCard != 0 && (minCard+len-1==maxCard)){	
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.SHUNZI;
					cg.min_card = minCard;
					cg.len = count;
				}
			}else{
				break;
			}
		}
		return cg;
	}
	
	private static CardGroup checkLiandui(int len,Map<Integer,Integer> cardMap,ITObject roomConfig){		
		CardGroup cg = null;
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		// An odd number of cards cannot be all pairs.
		if(len%2 != 0){
			return cg;
		}
		len = len / 2;
		// Any rank that is not exactly a pair stops the scan. len now counts ranks rather than
		// cards.
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			if (entry.getValue() == 2){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				if(maxCard == 0||entry.getKey() > maxCard){
					maxCard = entry.getKey();
				}
				count++;
				if(count == len && minCard != 0 && maxCard != 0 && (minCard+len-1==maxCard)){	
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.LIANDUI;
					cg.min_card = minCard;
					cg.len = count;
				}
			}else{
				break;
			}
		}
		return cg;
	}
	private static CardGroup checkWudui(int len,Map<Integer,Integer> cardMap,ITObject roomConfig){		
		CardGroup cg = null;
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		if(len%2 != 0){
			return cg;
		}
		len = len / 2;
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			// A four-of-a-kind counts as two pairs.
			if (entry.getValue() == 4){
				count = count+2;
				continue;
			}
			if (entry.getValue() == 2){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				count++;
			}else{
				// A rank with any other count stops the scan, so only ranks seen before it are
				// counted.
				break;
			}
		}
		// For example, pairs of 3, 9 and K plus four 5s give 1 + 1 + 1 + 2 = 5. minCard comes only
		// from the ranks that are exact pairs.
		if(count==5){
			cg = new CardGroup();
			cg.card_list = new ArrayList<CardObj>();
			cg.config = CardConfig.WUDUI;
			cg.min_card = minCard;
			cg.len = 10;
			return cg;
		}
		return cg;
	}
	private static CardGroup checkFourA(int len,Map<Integer,Integer> cardMap,ITObject roomConfig, boolean bSpecial)
	{
		CardGroup cg = null;
		boolean bFourA = false;
		// Four 14s count only when the room option sigeAziranchun is 1.
		if(roomConfig.getInt("sigeAziranchun")==1){
			//A四个自然春
			bFourA = true;
		}
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			if (entry.getKey() == 14 && entry.getValue() == 4 && bFourA){
				cg = new CardGroup();
				cg.card_list = new ArrayList<CardObj>();
				cg.config = CardConfig.ZHA;
				cg.min_card = 14;
				cg.len = 4;
				return cg;
			}
		}
		return cg;
	}
	
	private static CardGroup checkFeiji(int len,Map<Integer,Integer> cardMap,ITObject roomConfig,boolean bSpecial){
		CardGroup cg = null;
		// The array is indexed directly by rank, so it covers ranks 0 to 16.
		int[] cardThreeCount={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};//按点数标记是否有三张
		System.out.println("cardM:"+cardMap);
		boolean bThreeA = false;
		int num2 = 0;
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			// Unless bSpecial is set, any four-of-a-kind in the set rules out an airplane. bThreeA
			// is never set, so the ace-triple case does not apply.
			if (!bSpecial && (entry.getValue() == 4 || (entry.getKey() == 14 && entry.getValue() == 3 && bThreeA))){
				return cg;
			}
			// Ranks with three or more cards are marked. A four-of-a-kind is marked too when
			// bSpecial lets it through.
			if (entry.getValue() >= 3){
				cardThreeCount[entry.getKey()]=1;
				continue;
			}
			if (entry.getValue() == 2){
				num2++;
			}
		}
		int left=0;
		int right=0;
		// The scan begins at index 4 and compares each rank with the one before, so rank 3 can
		// open a run but ranks below 3 never join one.
		for ( int i=4; i<cardThreeCount.length;i++){
			if(left==0){
				if(cardThreeCount[i]==1&&cardThreeCount[i-1]==1){
					left=i-1;
					right=i;
				}
			}else{
				// While a run is open, right is always i - 1, so the run ends only at an unmarked
				// rank.
				if(cardThreeCount[i]==1&&right+1==i){
					
					right=i;
				}else{
					
					left=0;
					right=0;
				}
			}
			if(left!=0&&right!=0){
				int threeCount=right-left+1;
				// Each triple may carry at most two kickers, giving up to 5 cards per triple. The
				// first run long enough wins. For example, with triples of 7, 8 and 9 and 15
				// cards, two triples allow only 10 cards, so the run grows to 9 and returns
				// min_card 7 with len 3.
				int sl = threeCount * 5;
				if(len <= sl){
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.FEIJI;
					cg.min_card = left;
					cg.len = threeCount;
					return cg;
				}
			}
		}
		return cg;
	}
	
	private static CardGroup checkTuoLaJi(int len,Map<Integer,Integer> cardMap,ITObject roomConfig){		
		CardGroup cg = null;
		int minCard = 0;
		int maxCard = 0;
		int count = 0;
		// len now counts ranks. Ranks that are not exact pairs are skipped rather than ending the
		// scan.
		len = len / 2;
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			// count reaches len only if every card is in a pair. The span check then requires the
			// pairs to be consecutive, for example pairs of 6 to 11 for 12 cards.
			if (entry.getValue() == 2){
				if(minCard == 0||entry.getKey() < minCard){
					minCard = entry.getKey();
				}
				if(maxCard == 0||entry.getKey() > maxCard){
					maxCard = entry.getKey();
				}
				count++;
				if(count == len && minCard != 0 && maxCard != 0 && (minCard+len-1==maxCard)){	
					cg = new CardGroup();
					cg.card_list = new ArrayList<CardObj>();
					cg.config = CardConfig.TUOLAJI;
					cg.min_card = minCard;
					cg.len = count;
				}
			}
		}
		return cg;
	}
	
	public static CardGroup autoOut(List<CardObj> cardInhand,ITObject roomConfig){
		//查找炸弹
		CardGroup cg = null;
		boolean bThreeA = false;
    	Map<Integer,Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
		// The loop does not stop at the first match, so with two four-of-a-kinds the last one in
		// map order is returned. With none, the result is null.
		for ( Map.Entry<Integer, Integer> entry : cardMap.entrySet())
		{
			if(entry.getValue() == 4||(entry.getKey()==14&&bThreeA&&entry.getValue()==3)){
				cg = new CardGroup();
				List<CardObj> out_list = new ArrayList<CardObj>();
				cg.card_list = out_list;
				cg.config = CardConfig.ZHA;
				cg.min_card = entry.getKey();
				cg.len = 1;
				// The bomb's cards are collected from the hand in hand order.
				for(CardObj cardObj:cardInhand){
					if(cardObj.cardMod == entry.getKey()){
						out_list.add(cardObj);
					}
				}
			}
		}
		return cg;
	}

	/*
	 * 检查一种牌型是否符合出牌规则
	 */
	public static boolean tryType(CardGroup ct,int left_count,ITObject roomConfig){ 	
		List<CardObj> cardInhand = ct.card_list;
		int size = cardInhand.size();
		CardConfig config = ct.config;
		// The card count must fall inside the config's allowed range, and the number of
		// consecutive ranks must reach min_len.
		if(	!(size >= config.min_card_num && size <= config.max_card_num)	){
			return false;
		}
		int len = ct.len;
		if( len < config.min_len){
	    	return false;
		}
		
		//检查带牌后的总张数
		int tem_size = len * config.repeat_num + len * config.with_card_num;
		// When the play uses every card left in the hand, these four types skip the size check, so
		// a short last hand such as a triple with one kicker passes.
		if( size == left_count &&( ct.config.type==Config.TYPE_3_2 || ct.config.type==Config.TYPE_FEIJI || ct.config.type==Config.TYPE_3_0 ||ct.config.type==Config.TYPE_TUOLAJI)){
    		//最后一手的这些牌型不检查张数
    	}else{
    		// The two checks together require size to equal tem_size, the same rule as the branch
    		// below.
    		if(config.with_card_num > 0 && size == left_count){
    			if(size < len * config.repeat_num || size > tem_size){
    				return false;
    			}
    			if(size<tem_size){
    				return false;
    			}
    		}else if(tem_size != size){
    			return false;
    		}
    	}
    	
    	// Tractors, triples with two kickers and plain triples are accepted here without checking
    	// ranks.
    	if(config.type==Config.TYPE_TUOLAJI){
    		return true;
    	}
    	if(config.type==Config.TYPE_3_2&&config.with_card_num==2){
    		return true;
    	}
    	
    	if(config.type==Config.TYPE_3_0){
    		return true;
    	}
    	
		// Every rank from min_card up to min_card + len - 1 must hold at least repeat_num cards.
		// For example, consecutive pairs with min_card 5 and len 2 need at least two 5s and two
		// 6s.
		int min_card = ct.min_card;
		int max_card = min_card + len -1;
		// A run of more than one rank may not extend past 15, and such a play is rejected.
		if(!(len > 1 && max_card > 15)){
			Map<Integer,Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
			for(int i = min_card;i <= max_card;i++){
				if(cardMap.containsKey(i)){
					if(cardMap.get(i) < config.repeat_num){
						return false;
					}
				}else{
					return false;
				}
			}
			return true;
		}
		return false;
	}	

	/*
	 * 对比两种类型的大小比那只
	 */
	public static final boolean tryCompete(CardGroup banker,CardGroup other,ITObject roomConfig){
		int b_type = banker.config.type;
		int o_type = other.config.type;
		// Returns true when other beats banker. A bomb beats any non-bomb play.
		if(b_type!=Config.TYPE_ZHA&&o_type==Config.TYPE_ZHA){
			return true;
		}else if(b_type!=Config.TYPE_ZHA && b_type!=Config.TYPE_TUOLAJI&&o_type==Config.TYPE_TUOLAJI){
			
			// A tractor beats any play except a bomb or another tractor.
			return true;
					
		}else if(b_type==o_type){
			// Within one type, other must have a higher min_card. Bombs compare by rank alone,
			// while every other type also needs the same len. For example, a five-card straight
			// from 5 loses to one from 6 but not to a six-card straight from 6.
			if(other.min_card > banker.min_card){
				if(o_type==Config.TYPE_ZHA){
					return true;
				}else if(other.len == banker.len){
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * 尝试用手里的牌大过other
	 */
	public static final CardGroup tryBig(List<CardObj> cardInhand,CardGroup other){
		List<CardObj> card_list = new ArrayList<CardObj>();
		
		int size = cardInhand.size();
		CardConfig config = other.config;
		
		Map<Integer,List<CardObj>>cardMap = null;
		int len = other.len;
		// The hand must at least hold the core cards of other's shape.
		if(size >= len * config.repeat_num){
			int min_card = other.min_card + 1;
			int max_card = min_card + len -1;
			if(!(len > 1 && max_card > 14)){
				int count = 0;
				cardMap = CardUtil.getCardListMap(cardInhand);	
				// Runs stop at rank 14, but a single-rank play may use rank 15.
				int max = len > 1 ? 14 : 15;
				for(int i = min_card;i <= max;i++){
					List<CardObj> list = cardMap.get(i);
					if(cardMap.containsKey(i) && list.size() >= config.repeat_num){
						//排除炸弹，先拆开为单牌
						if(other.config.type!=Config.TYPE_ZHA&&list.size()>=4){
							count=0;
							card_list.clear();
							continue;
						}						
						for(int k = 0;k < config.repeat_num;k++){
							card_list.add(list.get(k));
						}						
					}else{
						count = 0;
						card_list.clear();
						continue;
					}					
					count++;
					// The first window of len ranks above other.min_card is taken. min_card comes
					// from the first card added.
					if(count == len){
						CardGroup ct = new CardGroup();
						ct.config = other.config;
						ct.card_list = card_list;
						ct.len = len;
						ct.min_card = card_list.get(0).cardMod;
						
						if(config.with_card_num > 0){
							
							List<CardObj> tem_list = new ArrayList<CardObj>();
							tem_list.addAll(cardInhand);
							CardUtil.removeCard(tem_list,card_list);
							int rcard_size = 0;
							
							//非炸弹，从卡组中减去炸弹
							for(int k = 0;k < tem_list.size();k++){
								int card = tem_list.get(k).cardMod;
								List<CardObj> tem_list1 = cardMap.get(card);
								if(tem_list1.size() >= 4){									
									CardUtil.removeCard(tem_list,tem_list1);
									rcard_size += 4;
								}
							}
							int with_card_size = config.with_card_num * len;
							// When no bomb was held back, a short pool just gives fewer kickers.
							if(rcard_size == 0){
								with_card_size = tem_list.size() < with_card_size ? tem_list.size():with_card_size;
							}
							// Only when a bomb was held back can the pool fall short. The scan
							// then ends and control passes to the bomb fallback below.
							if(tem_list.size() < with_card_size){
								break;
							}
							for(int k = 0;k < with_card_size;k++){
								card_list.add(tem_list.get(k));
							}
						}
						return ct;
					}
				}
			}
		}
		
		//非炸弹，手上有炸弹，则返回炸弹
		if(other.config.type!=Config.TYPE_ZHA){
			if(cardInhand.size() >= 4){
				if(cardMap == null){
					cardMap = CardUtil.getCardListMap(cardInhand);	
				}
				for(Map.Entry<Integer, List<CardObj>> entry:cardMap.entrySet()){
					int card = entry.getKey();
					List<CardObj> list = entry.getValue();
					if(list.size() >= 4){
						CardGroup ct = new CardGroup();
						ct.config =  CardConfig.ZHA;
						ct.card_list = list;
						ct.len = 1;
						ct.min_card = card;
						return ct;
					}
				}
			}
		}
		
		return null;
	}
	
	public static boolean checkStartSpring(List<CardObj> cardInhand){
    	boolean bRet = false;
    	Map<Integer,Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
    	// The hand qualifies with four 3s, or with exactly one 15 together with exactly three 14s.
    	if(cardMap.getOrDefault(3, 0)==4){
    		//四个3
    		bRet = true;
    	}else if(cardMap.getOrDefault(15, 0)==1){
    		if(cardMap.getOrDefault(14, 0)==3){
    			bRet = true;
    		}
    	}
    	return bRet;
    }
	public static void main(String[] args){
		// Builds a room config with sidaiyi and sandaier both set to 0, then classifies the first
		// test hand.
		ITObject test=new TObject();
		
		ITArray card_list=new TArray();
		ITArray card_list2=new TArray();
		card_list.addInt(314); 
		card_list.addInt(214);
		card_list.addInt(114);
		card_list.addInt(405);
		card_list2.addInt(104);
		card_list2.addInt(209);
		card_list2.addInt(208);
		card_list2.addInt(308);
		card_list2.addInt(207);
		card_list2.addInt(107);
		card_list2.addInt(206);
		card_list2.addInt(106);
		card_list2.addInt(105);
		card_list2.addInt(203);
		test.putInt("sidaiyi", 0);
		test.putInt("sandaier", 0);
		CardUtil.toList(card_list2);
		List<CardObj> tlist=CardUtil.toList(card_list);
		// getType may lower ranks 14 and 15 in tlist if the first classification fails.
		CardGroup ct=getType(tlist,test);
		System.out.println(ct);
		
		if(ct!=null){
			// left_count 4 matches the four-card test set, so the last-hand rules in tryType
			// apply.
			Boolean a = CardCheck.tryType(ct, 4, test);
			System.out.println("DO:"+a);
		}
	}
}
