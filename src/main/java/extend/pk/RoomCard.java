/*
 * Builds a 40-card deck whose makeup depends on selectDiqu. It reshuffles the deck until the hands
 * it would yield stay under randomly drawn caps on ranks held four or more times and ranks held
 * exactly three times, then deals hands of num cards from its front. init must run before any
 * deal, because the constructor leaves the deck empty. deal() pops cards in order. The
 * parameterised deal reshuffles first, then pops card by card and puts back cards that isGooodCard
 * or isGooodCard2 reject for the chosen branch. Both deal methods add the dealt hand's counts to
 * totalBoomNum and totalSanZhangNum, while deal0 to deal6 return fixed hands without touching the
 * deck.
 */
package extend.pk;

import com.game.Global;

import extend.pk.uitl.CardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RoomCard {
	/**
	 * Card codes built by initCard are 100 times a suit digit from 1 to 4 plus a rank from 3 to
	 * 15, so HEART_TEN is suit 3, rank 10.
	 */
	public static final int HEART_TEN = 310;
	public static final int CARD_A = 14;
	public static final int CARD_2 = 15;
	public static final int CARD_3 = 3;
	/**
	 * The deck; index 0 is the next card pop returns, and the parameterised deal appends put-back
	 * cards at the end.
	 */
	public List<CardObj> cardList;
	/**
	 * Scratch list that init fills with one hand's slice of the deck before counting it.
	 */
	public List<CardObj> cardListTemp;
	EXRoom room;
	/**
	 * Cards per hand; init needs maxPlayer * num to be at most the 40 cards in the deck, or its
	 * slice read goes out of bounds.
	 */
	int num;
    int maxPlayer;
    int selectDiqu;
    Random rand = new Random();
    /**
     * Drawn as 2 or 3 here and redrawn in init; init keeps reshuffling until the checked hands
     * hold no more ranks of four or more than this.
     */
    int boomNumLimit = rand.nextInt(2) + 2;
    /**
     * Between 10 and 14, the cap on ranks held exactly three times, summed over all hands init
     * checks.
     */
    int sangzhangNumLimit = rand.nextInt(5) + 10;
	/**
	 * Running counts added by each deal call; init resets both to zero before its check, so inside
	 * init the loop condition compares only the current shuffle against the caps.
	 */
	int totalBoomNum = 0;
	int totalSanZhangNum = 0;
	/**
	 * Only stores settings and creates empty lists; the deck stays empty until init runs, so a pop
	 * before then throws.
	 */
	public RoomCard(EXRoom  table, int num,int maxPlayer,int selectDiqu) {
		
		Global.logger.info("RoomCard");
		this.cardList = new ArrayList<CardObj>();
		this.cardListTemp = new ArrayList<CardObj>();
		this.room = table;
		this.num = num;
		this.maxPlayer=maxPlayer;
		this.selectDiqu=selectDiqu;
		Global.logger.info("RoomCard:");
	}
	
	public void init() {
		Global.logger.info("dealcards init:");
		boomNumLimit = rand.nextInt(2) + 2;
	    sangzhangNumLimit = rand.nextInt(5) + 10;
		totalBoomNum = 0;
		totalSanZhangNum = 0;
		// initCard appends, so without this clear a second init would grow the deck past 40 cards.
		this.cardList.clear();
		Global.logger.info("dealcards init:" + boomNumLimit);
		initCard();
		int currentBoomNum = 0;
		int currentSanZhangNum = 0;
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		// Each pass reshuffles and cuts the deck into maxPlayer consecutive slices of num cards,
		// the same order in which deal() pops them; the loop ends only when the summed counts fit
		// both caps, and it has no retry limit.
		do {
			currentBoomNum = 0;
			currentSanZhangNum = 0;
			shuffle();
			for (int i = 0; i < maxPlayer; i++) {
				this.cardListTemp.clear();
				for (int j = 0; j < num; j++) {
					// Hand i takes indexes i*num to i*num+num-1; for example, with num 16 and
					// maxPlayer 2 that is 0..15 and 16..31.
					this.cardListTemp.add(cardList.get(i * num + j));
				}
				// result is created once before the loop and reused for every hand and pass
				// without being cleared in this method.
				CardUtil.getCardNumMap(result, cardListTemp);
				for(Map.Entry<Integer, Integer> entry : result.entrySet()) {
					// A rank held four or more times counts as one boom and a rank held exactly
					// three times as one triple; pairs and singles are not counted.
					if(entry.getValue() >= 4) {
						currentBoomNum++;
					}else if(entry.getValue() == 3) {
						currentSanZhangNum ++;
					}
				} 
			}
		}while((currentBoomNum + totalBoomNum) > boomNumLimit || (currentSanZhangNum +totalSanZhangNum) > sangzhangNumLimit);
	}

	
	/**
	 * For selectDiqu 0, ranks 3 to 11 get all four suits (36 cards) and ranks 12 to 15 only suit 4
	 * (4 cards); for any other value, ranks 5 to 14 get four suits each, also 40 cards.
	 */
	private void initCard() {
		for(int index = CARD_3; index <= CARD_2; index++) {
			if (selectDiqu == 0){
				if(index < 12){
					this.cardList.add(new CardObj(100 + index));
					this.cardList.add(new CardObj(200 + index));
					this.cardList.add(new CardObj(300 + index));
					this.cardList.add(new CardObj(400 + index));
				}else{
					this.cardList.add(new CardObj(400 + index));
				}
			}else{
				if(index > 4 && index != CARD_2 ){
					this.cardList.add(new CardObj(100 + index));
					this.cardList.add(new CardObj(200 + index));
					this.cardList.add(new CardObj(300 + index));
					this.cardList.add(new CardObj(400 + index));
				}
			}

		}
		// Reseeding the field rand with the clock also sets the sequence for its later draws,
		// including the caps drawn by the next init.
		rand.setSeed(System.currentTimeMillis());
		int len = this.cardList.size();
		for (int i = 0; i < len; i++) {
			// Swaps each position with a random one; nextInt(1000000000) % len lands in 0..len-1.
			int randpos =rand.nextInt(1000000000)%len;
			CardObj cotemp=this.cardList.get(i);
			this.cardList.set(i,this.cardList.get(randpos));
			this.cardList.set(randpos,cotemp);
		}
		Global.logger.info("RoomCard  initCard(): "+this.cardList+"selectDiqu:"+selectDiqu);
	}

	/**
	 * Reorders the deck in place with 100 Collections.shuffle passes followed by 10000 random pair
	 * swaps; the deck's size and contents are unchanged.
	 */
	private void shuffle() {
		for(int i = 0; i < 100; i++) {
			Collections.shuffle(this.cardList);
		}
		// This local Random shadows the field, so reseeding it here leaves the field's sequence
		// alone.
		Random rand = new Random();
		int len = cardList.size();
		for(int i = 0; i < 10000; i++) {
			rand.setSeed(System.currentTimeMillis());
			int start = rand.nextInt(len);
			int end = rand.nextInt(len);
			CardObj co = cardList.get(start);
			this.cardList.set(start, this.cardList.get(end));
			this.cardList.set(end, co);
		}
	}
	
	/**
	 * Removes and returns the front card; ArrayList.remove(0) throws IndexOutOfBoundsException
	 * when the deck is empty.
	 */
	public CardObj pop() {
		return cardList.remove(0);
	}
	public int getCount() {
		return this.cardList.size();
	}
	/**
	 * Returns a fixed ten-card hand for seat 1 or 2 and an empty list for any other seat; the
	 * cards are new objects, not drawn from the deck.
	 */
	public List<CardObj> deal0(int seat) {
		List<CardObj> dealCards = new ArrayList<CardObj>();
		if(seat == 1) {
			dealCards.add(new CardObj(103));
			dealCards.add(new CardObj(205));
			dealCards.add(new CardObj(305));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(208));
			dealCards.add(new CardObj(308));
			dealCards.add(new CardObj(408));
			dealCards.add(new CardObj(109));
			dealCards.add(new CardObj(210));
			dealCards.add(new CardObj(311));
		}else if(seat == 2){
			dealCards.add(new CardObj(303));
			dealCards.add(new CardObj(204));
			dealCards.add(new CardObj(305));
			dealCards.add(new CardObj(304));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(207));
			dealCards.add(new CardObj(307));
			dealCards.add(new CardObj(110));
			dealCards.add(new CardObj(111));
			dealCards.add(new CardObj(315));
		}
		return dealCards;
	
	}
	
	/**
	 * Fixed hands of eleven cards for seat 1 and eight for seat 2, empty for other seats; the deck
	 * is untouched.
	 */
	public List<CardObj> deal1(int seat) {
		List<CardObj> dealCards = new ArrayList<CardObj>();
		if(seat == 1) {
			dealCards.add(new CardObj(103));
			dealCards.add(new CardObj(203));
			dealCards.add(new CardObj(303));
			dealCards.add(new CardObj(104));
			dealCards.add(new CardObj(204));
			dealCards.add(new CardObj(304));
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(109));
			dealCards.add(new CardObj(110));
		}else if(seat == 2){
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(206));
			dealCards.add(new CardObj(306));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(207));
			dealCards.add(new CardObj(307));
			dealCards.add(new CardObj(208));
			dealCards.add(new CardObj(209));
		}
		return dealCards;
	
	}
	
	/**
	 * Fixed hands of nine cards for seat 1 and six for seat 2, empty otherwise; dealTest relies on
	 * the empty case to fall back to the deck.
	 */
	public List<CardObj> deal2(int seat) {
		List<CardObj> dealCards = new ArrayList<CardObj>();
		if(seat == 1) {
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(206));
			dealCards.add(new CardObj(306));
			dealCards.add(new CardObj(105));
			dealCards.add(new CardObj(205));
			dealCards.add(new CardObj(305));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(110));
		}else if(seat == 2){
			dealCards.add(new CardObj(109));
			dealCards.add(new CardObj(209));
			dealCards.add(new CardObj(309));
			dealCards.add(new CardObj(110));
			dealCards.add(new CardObj(210));
			dealCards.add(new CardObj(310));
		}
		return dealCards;
	
	}

	
	/**
	 * Seat 1 gets sixteen cards, with code 107 three times and 108 three times; seat 2 gets four
	 * cards, and other seats get none.
	 */
	public List<CardObj> deal3(int seat) {
		List<CardObj> dealCards = new ArrayList<CardObj>();
		if(seat == 1) {
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(206));
			dealCards.add(new CardObj(306));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(109));
			dealCards.add(new CardObj(110));
			dealCards.add(new CardObj(111));
			dealCards.add(new CardObj(112));
			dealCards.add(new CardObj(113));
			dealCards.add(new CardObj(114));
			dealCards.add(new CardObj(215));
		}else if(seat == 2){
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(206));
			dealCards.add(new CardObj(306));
			dealCards.add(new CardObj(107));
		}
		return dealCards;
	
	}

	
	/**
	 * Seat 1 gets sixteen cards, with three of each of ranks 6 to 9 and four of rank 10; seat 2
	 * gets four cards, and other seats get none.
	 */
	public List<CardObj> deal4(int seat) {
		List<CardObj> dealCards = new ArrayList<CardObj>();
		if(seat == 1) {
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(206));
			dealCards.add(new CardObj(306));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(207));
			dealCards.add(new CardObj(307));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(208));
			dealCards.add(new CardObj(308));
			dealCards.add(new CardObj(109));
			dealCards.add(new CardObj(209));
			dealCards.add(new CardObj(309));
			dealCards.add(new CardObj(110));
			dealCards.add(new CardObj(210));
			dealCards.add(new CardObj(310));
			dealCards.add(new CardObj(410));
		}else if(seat == 2){
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(206));
			dealCards.add(new CardObj(306));
			dealCards.add(new CardObj(107));
		}
		return dealCards;
	
	}

	
	/**
	 * Seat 1 gets sixteen cards, with codes 105 through 110 each appearing twice; seat 2 gets four
	 * cards, and other seats get none.
	 */
	public List<CardObj> deal6(int seat) {
		List<CardObj> dealCards = new ArrayList<CardObj>();
		if(seat == 1) {
			dealCards.add(new CardObj(103));
		
			dealCards.add(new CardObj(203));
		
			dealCards.add(new CardObj(104));
		
			dealCards.add(new CardObj(204));
		
			dealCards.add(new CardObj(105));
			
			dealCards.add(new CardObj(105));
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(107));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(108));
			dealCards.add(new CardObj(109));
			dealCards.add(new CardObj(109));
			dealCards.add(new CardObj(110));
			dealCards.add(new CardObj(110));
		}else if(seat == 2){
			dealCards.add(new CardObj(106));
			dealCards.add(new CardObj(206));
			dealCards.add(new CardObj(306));
			dealCards.add(new CardObj(107));
		}
		return dealCards;
	
	}
	/**
	 * Seats 1 and 2 get deal2's fixed hand; every other seat gets an empty list from deal2 and so
	 * draws num unfiltered cards from the deck through deal().
	 */
	public List<CardObj> dealTest(int seat) {
		List<CardObj> dealCards = deal2(seat);
		if(dealCards == null || dealCards.size() == 0) {
			dealCards = deal();
		}
		return dealCards;
	}
	
	/**
	 * Deals num cards one at a time. The inputs and a single roll made once per call, not per
	 * card, decide whether every draw is filtered by isGooodCard with the max thresholds or only
	 * by isGooodCard2.
	 */
	public List<CardObj> deal(boolean room_white, boolean is_white, double room_rate, int white_black_status, double black_white_rate, double black_black_rate,int maxDanPai,int maxDuizi, int maxSanZhang) {
		
		List<CardObj> dealCards = new ArrayList<CardObj>();
		Global.logger.info("room_white:" + room_white + "is_white:"  + is_white + "white_black_status:"+white_black_status);
		// The deck is reshuffled first, so the order init checked is not the one drawn from here.
		shuffle();
		// Math.random() is below 1, so % 100 leaves it unchanged and rand1 falls in [0, 100); for
		// example, room_rate 30 sends about 70% of calls to the filtered branch.
		double rand1 = Math.random() % 100 * 100;
		for(int index = 0; index < num; index++) {
            // Branch order matters: when room and player are both flagged white, this branch wins
            // even if white_black_status is 1 or 2.
            if (room_white && is_white) {
                Global.logger.info("rand1:"+rand1+"room_rate"+room_rate);
                if (rand1 > room_rate) {//最好牌
                    if (index == 0) {
                        if(maxDanPai == 0){
                            Global.logger.info("dealcards rand card");
                        }else{
                            Global.logger.info("dealcards xingyun card");
                        }
                    }
                    ArrayList<CardObj>  tempCardList = new ArrayList<>();
                    int count = 0;
                    CardObj tempCard;
                    // A rejected card is stashed and another popped while the deck is non-empty
                    // and count stays at or below the shrinking deck size; the last card popped is
                    // dealt even if rejected. With 30 cards left, at most 15 are stashed and the
                    // 16th is dealt.
                    while (true) {
                        tempCard = pop();
                        // A true result from isGooodCard means the card is rejected for this hand.
                        if (isGooodCard(tempCard.cardMod, dealCards, false,maxDanPai ,maxDuizi,maxSanZhang) && cardList.size() > 0 && count++ <= cardList.size()) {
                            // 被拒的牌暂存，发完后放回牌堆
                            tempCardList.add(tempCard);
                        } else {
                            break;
                        }
                    }
                    dealCards.add(tempCard);
                    // Stashed cards go back at the end of the deck, not the front.
                    this.cardList.addAll(tempCardList);
                } else {
                    //随机牌
                    if (index == 0) {
                        Global.logger.info("dealcards rand card");
                    }
                    ArrayList<CardObj>  tempCardList = new ArrayList<>();
                    int count = 0;
                    CardObj tempCard;
                    while (true) {
                        tempCard = pop();
                        // The random path still runs isGooodCard2, which can reject a card that
                        // completes one of CardUtil's combinations.
                        if (isGooodCard2(tempCard.cardMod, dealCards, false,0,0,0) && cardList.size() > 0 && count++ <= cardList.size()) {
                            tempCardList.add(tempCard);
                        } else {
                            break;
                        }
                    }
                    dealCards.add(tempCard);
                    this.cardList.addAll(tempCardList);
                }
            } else if (white_black_status ==2){
                //好人
                if(rand1 < black_white_rate){
                    if (index == 0) {
                        if(maxDanPai == 0){
                            Global.logger.info("dealcards rand card");
                        }else{
                            Global.logger.info("dealcards white card");
                        }
                    }
                    // Status 2 compares against black_white_rate: a roll below it applies the
                    // threshold filter with black false.
                    ArrayList<CardObj>  tempCardList = new ArrayList<>();
                    int count = 0;
                    CardObj tempCard;
                    while (true) {
                        tempCard = pop();
                        if (isGooodCard(tempCard.cardMod, dealCards, false,maxDanPai ,maxDuizi,maxSanZhang) && cardList.size() > 0 && count++ <= cardList.size()) {
                            tempCardList.add(tempCard);
                        } else {
                            break;
                        }
                    }
                    dealCards.add(tempCard);
                    this.cardList.addAll(tempCardList);
                }else {
                    //随机牌
                    if (index == 0) {
                        Global.logger.info("dealcards rand card");
                    }
                    ArrayList<CardObj>  tempCardList = new ArrayList<>();
                    int count = 0;
                    CardObj tempCard;
                    while (true) {
                        tempCard = pop();
                        if (isGooodCard2(tempCard.cardMod, dealCards, false,0,0,0) && cardList.size() > 0 && count++ <= cardList.size()) {

                            tempCardList.add(tempCard);
                        } else {
                            break;
                        }
                    }
                    dealCards.add(tempCard);
                    this.cardList.addAll(tempCardList);
                }
            }else if(white_black_status == 1){
                //坏人
                if(rand1 < black_black_rate){
                    // Status 1 compares against black_black_rate and passes black true on both
                    // paths, so isGooodCard2 rejects on a roll under 70 instead of 50.
                    if (index == 0) {
                        if(maxDanPai == 0){
                            Global.logger.info("dealcards rand card");
                        }else{
                            Global.logger.info("dealcards black card");
                        }
                    }
                    ArrayList<CardObj>  tempCardList = new ArrayList<>();
                    int count = 0;
                    CardObj tempCard;
                    while (true) {
                        tempCard = pop();
                        if (isGooodCard(tempCard.cardMod, dealCards, true,maxDanPai ,maxDuizi,maxSanZhang) && cardList.size() > 0 && count++ <= cardList.size()) {
                            tempCardList.add(tempCard);
                        } else {
                            break;
                        }
                    }
                    dealCards.add(tempCard);
                    this.cardList.addAll(tempCardList);
                }else {
                    //随机牌
                    if (index == 0) {
                        Global.logger.info("dealcards rand card");
                    }
                    ArrayList<CardObj>  tempCardList = new ArrayList<>();
                    int count = 0;
                    CardObj tempCard;
                    while (true) {
                        tempCard = pop();
                        if (isGooodCard2(tempCard.cardMod, dealCards, true,0,0,0) && cardList.size() > 0 && count++ <= cardList.size()) {

                            tempCardList.add(tempCard);
                        } else {
                            break;
                        }
                    }
                    dealCards.add(tempCard);
                    this.cardList.addAll(tempCardList);
                }
            }else{
                // For any other status, room_white with rand1 above room_rate selects the
                // threshold filter; failing that, rand1 below black_white_rate selects it too, and
                // otherwise the random path runs.
                if (room_white &&rand1 > room_rate) {
                    if (index == 0) {
                        if(maxDanPai == 0){
                            Global.logger.info("dealcards rand card");
                        }else{
                            Global.logger.info("dealcards general cha card");
                        }
                    }
                    ArrayList<CardObj>  tempCardList = new ArrayList<>();
                    int count = 0;
                    CardObj tempCard;
                    while (true) {
                        tempCard = pop();
                        if (isGooodCard(tempCard.cardMod, dealCards, false,maxDanPai ,maxDuizi,maxSanZhang) && cardList.size() > 0 && count++ <= cardList.size()) {
                            tempCardList.add(tempCard);
                        } else {
                            break;
                        }
                    }
                    dealCards.add(tempCard);
                    this.cardList.addAll(tempCardList);
                } else {
                    if (rand1 < black_white_rate) {
                        if (index == 0) {
                            if(maxDanPai == 0){
                                Global.logger.info("dealcards rand card");
                            }else{
                                Global.logger.info("dealcards general cha card");
                            }
                        }
                        ArrayList<CardObj>  tempCardList = new ArrayList<>();
                        int count = 0;
                        CardObj tempCard;
                        while (true) {
                            tempCard = pop();
                            if (isGooodCard(tempCard.cardMod, dealCards, false,maxDanPai ,maxDuizi,maxSanZhang) && cardList.size() > 0 && count++ <= cardList.size()) {
                                tempCardList.add(tempCard);
                            } else {
                                break;
                            }
                        }
                        dealCards.add(tempCard);
                        this.cardList.addAll(tempCardList);
                    } else {
                        //随机牌
                        if (index == 0) {
                            Global.logger.info("dealcards rand card");
                        }
                        ArrayList<CardObj>  tempCardList = new ArrayList<>();
                        int count = 0;
                        CardObj tempCard;
                        while (true) {
                            tempCard = pop();
                            if (isGooodCard2(tempCard.cardMod, dealCards, false,0,0,0) && cardList.size() > 0 && count++ <= cardList.size()) {
                                tempCardList.add(tempCard);
                            } else {
                                break;
                            }
                        }
                        dealCards.add(tempCard);
                        this.cardList.addAll(tempCardList);
                    }
                }
            }
		}
		
		// Reshuffles the remainder so the put-back cards at the tail are mixed in before the next
		// hand is drawn.
		shuffle();
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		// Adds this hand's four-or-more and exactly-three rank counts to the running totals;
		// unlike init, a fresh map is used.
		CardUtil.getCardNumMap(result, dealCards);
		for(Map.Entry<Integer,Integer> entry : result.entrySet()) {
			if(entry.getValue() >= 4) {
				totalBoomNum++;
			}else if(entry.getValue() == 3) {
				totalSanZhangNum ++;
			}
		}
		return dealCards;
	}
    /**
     * Returns true to reject card. It rejects whenever isGooodCard2 does; beyond that, and only
     * when maxDanPai is non-zero, it rejects if card reaches maxDanPai, if checkGoodCard mode 1
     * holds and card reaches maxDuizi, or if mode 2 holds and card reaches maxSanZhang. With
     * maxDanPai 0 it matches isGooodCard2, fitting the "rand card" log callers write then.
     */
    boolean isGooodCard(int card, List<CardObj> dealCards,boolean black,int  maxDanPai,int  maxDuizi, int maxSanZhang) {
		
        Global.logger.info("card:"+card+"maxDanPai:"+maxDanPai+"maxDuizi:"+maxDuizi+"maxSanZhang:"+maxSanZhang);
        if(isGooodCard2(card,dealCards,black,maxDanPai ,maxDuizi,maxSanZhang)){
            return true;
        }
        if(maxDanPai!=0 && card>=maxDanPai){
            return true;
        }
        if(maxDanPai!=0&&CardUtil.checkGoodCard(card, dealCards, 1)&&card>=maxDuizi){
            return true;
        }
        if(maxDanPai!=0&&CardUtil.checkGoodCard(card, dealCards, 2)&&card>=maxSanZhang){
            return true;
        }
        return false;
	}
   /**
    * Draws one roll in [0, 100) and returns true when any of CardUtil's five checks holds for card
    * against dealCards and the roll is under 70 with black, or under 50 without. Since all five
    * checks share the roll, a roll of 60 rejects only when black is true. Each call rolls afresh,
    * so a card may pass one call and fail the next.
    */
   boolean isGooodCard2(int card, List<CardObj> dealCards,boolean black,int  maxDanPai,int  maxDuizi, int maxSanZhang) {

        double rand = Math.random() % 100 * 100;


       if(black){
           if(CardUtil.checkGoodCard(card, dealCards, 3)&&rand<70) {
               Global.logger.info("remove zhadan");
               return true;
           }
           if(CardUtil.checkFenJi(card, dealCards)&&rand<70) {
               Global.logger.info("remove feiji");
               return true;
           }
           if(CardUtil.checkSevenShunzi(card,dealCards)&&rand<70){
               Global.logger.info("remove sevent shun zi");
               return true;
           }
           if(CardUtil.checkFourDui(card,dealCards)&&rand<70){
               Global.logger.info("remove four dui");
               return true;
           }
           if(CardUtil.checkQPai(card,dealCards)&&rand<70){
               Global.logger.info("remove checkQPai");
               return true;
           }
       }else{
           if(CardUtil.checkGoodCard(card, dealCards, 3)&&rand<50) {
               Global.logger.info("remove zhadan");
               return true;
           }
           if(CardUtil.checkFenJi(card, dealCards)&&rand<50) {
               Global.logger.info("remove feiji");
               return true;
           }
           if(CardUtil.checkSevenShunzi(card,dealCards)&&rand<50){
               Global.logger.info("remove sevent shun zi");
               return true;
           }
           if(CardUtil.checkFourDui(card,dealCards)&&rand<50){
               Global.logger.info("remove four dui");
               return true;
           }
           if(CardUtil.checkQPai(card,dealCards)&&rand<50){
               Global.logger.info("remove checkQPai");
               return true;
           }

       }

		return false;
	}

	/**
	 * Pops num cards from the front with no filtering, so after init successive calls take the
	 * same consecutive slices init checked, provided nothing reshuffles in between.
	 */
	public List<CardObj> deal() {
		List<CardObj> dealCards = new ArrayList<CardObj>();
		for(int index = 0; index < num; index++) {			
			dealCards.add(pop());
		}
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		CardUtil.getCardNumMap(result, dealCards);
		// These totals keep growing across deal calls until the next init resets them.
		for(Map.Entry<Integer,Integer> entry : result.entrySet()) {
			if(entry.getValue() >= 4) {
				totalBoomNum++;
			}else if(entry.getValue() == 3) {
				totalSanZhangNum ++;
			}
		}
		return dealCards;
	}
	
}
