/*
 * Static helpers over hands held as lists of CardObj. Most lookups, checks and counting maps
 * compare by cardMod, the rank, while toTArray, getCard1 and removeCard use the full card value.
 * The run and pair checks are all built on checkGoodCard: each probes ranks next to eventCard
 * outward, stops a direction at the first missing rank, and compares the number of hits with a
 * threshold.
 */
package extend.pk.uitl;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import extend.pk.CardObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardUtil {
    //--------------------------公共函数----------------------------
    //转为TArray
    public final static ITArray toTArray(List<CardObj> list) {
        ITArray result = new TArray();
        for (CardObj card : list) {
            // Writes the full card value; toList turns such an array back into new CardObj
            // instances.
            result.addInt(card.card);
        }
        return result;
    }

    //获取查找卡牌
    public final static CardObj getCard(int eventCard, List<CardObj> cardList) {
        for (CardObj card : cardList) {
            // Matches on rank, so it returns the first card of that rank in list order, or null if
            // none.
            if (card.cardMod == eventCard) {
                return card;
            }
        }
        return null;
    }

    //获取查找卡牌
    public final static CardObj getCard1(int eventCard, List<CardObj> cardList) {
        for (CardObj card : cardList) {
            // Matches the exact card value rather than the rank.
            if (card.card == eventCard) {
                return card;
            }
        }
        return null;
    }

    //检查数量
    public final static boolean checkCard(int eventCard, List<CardObj> cardList, int num) {
        int result = 0;
        for (CardObj card : cardList) {
            if (card.cardMod == eventCard) {
                // Returns as soon as the count reaches num; with num 0 or less it never returns
                // true.
                result++;
                if (result == num) {
                    return true;
                }
            }
        }
        return false;
    }

    //检查好牌
    public final static boolean checkGoodCard(int eventCard, List<CardObj> cardList, int num) {
        int result = 0;
        for (CardObj card : cardList) {
            if (card.cardMod == eventCard) {
                result++;
                // Same as checkCard for num of 1 or more, but num 0 or less returns true on the
                // first card of that rank.
                if (result >= num) {
                    return true;
                }
            }
        }
        return false;
    }

    //检查顺子
    public final static boolean checkShunZi(int eventCard, List<CardObj> cardList) {
        int result = 0;
        // Walks upward from eventCard+1 while each rank is present, up to five, then downward the
        // same way; eventCard itself is not looked up. result >= 4 means four neighbouring ranks,
        // a five-card run through eventCard. Example: eventCard 7 with 5, 6, 8 and 9 listed gives
        // 2 up + 2 down = 4, true.
        if (checkGoodCard(eventCard + 1, cardList, 1)) {
            result++;
            if (checkGoodCard(eventCard + 2, cardList, 1)) {
                result++;
                if (checkGoodCard(eventCard + 3, cardList, 1)) {
                    result++;
                    if (checkGoodCard(eventCard + 4, cardList, 1)) {
                        result++;
                        if (checkGoodCard(eventCard + 5, cardList, 1)) {
                            result++;
                        }
                    }
                }
            }
        }
        if (checkGoodCard(eventCard - 1, cardList, 1)) {
            result++;
            if (checkGoodCard(eventCard - 2, cardList, 1)) {
                result++;
                if (checkGoodCard(eventCard - 3, cardList, 1)) {
                    result++;
                    if (checkGoodCard(eventCard - 4, cardList, 1)) {
                        result++;
                        if (checkGoodCard(eventCard - 5, cardList, 1)) {
                            result++;
                        }
                    }
                }
            }
        }
        if (result >= 4) {
            return true;
        }
        return false;
    }

    //检查七连顺子
    public final static boolean checkSevenShunzi(int eventCard, List<CardObj> cardList) {
        int result = 0;
        // Same scan reaching seven ranks each way; result >= 6 means a seven-card run, e.g.
        // eventCard 10 with 7 to 9 and 11 to 13 gives 3 + 3 = 6.
        if (checkGoodCard(eventCard + 1, cardList, 1)) {
            result++;
            if (checkGoodCard(eventCard + 2, cardList, 1)) {
                result++;
                if (checkGoodCard(eventCard + 3, cardList, 1)) {
                    result++;
                    if (checkGoodCard(eventCard + 4, cardList, 1)) {
                        result++;
                        if (checkGoodCard(eventCard + 5, cardList, 1)) {
                            result++;
                            if (checkGoodCard(eventCard + 6, cardList, 1)) {
                                result++;
                                if (checkGoodCard(eventCard + 7, cardList, 1)) {
                                    result++;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (checkGoodCard(eventCard - 1, cardList, 1)) {
            result++;
            if (checkGoodCard(eventCard - 2, cardList, 1)) {
                result++;
                if (checkGoodCard(eventCard - 3, cardList, 1)) {
                    result++;
                    if (checkGoodCard(eventCard - 4, cardList, 1)) {
                        result++;
                        if (checkGoodCard(eventCard - 5, cardList, 1)) {
                            result++;
                            if (checkGoodCard(eventCard - 6, cardList, 1)) {
                                result++;
                                if (checkGoodCard(eventCard - 7, cardList, 1)) {
                                    result++;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (result >= 6) {
            return true;
        }
        return false;
    }

    //检查飞机
    public final static boolean checkFenJi(int eventCard, List<CardObj> cardList) {
        int result = 0;
        // Neighbours count only when the list holds at least two of eventCard's rank; then each
        // adjacent rank with three or more adds one. Example: two 5s and three 6s give 1 + 1 = 2,
        // true; three 6s without the 5s give 0.
        if (checkGoodCard(eventCard, cardList, 2)) {
            result++;
            if (checkGoodCard(eventCard + 1, cardList, 3)) {
                result++;
            }
            if (checkGoodCard(eventCard - 1, cardList, 3)) {
                result++;
            }
        }
        if (result >= 2) {
            return true;
        }
        return false;
    }

    //检查拖拉机
    public final static boolean checkFourDui(int eventCard, List<CardObj> cardList) {
        int result = 0;
        // One point for any card of eventCard's rank, then one per consecutive pair rank above and
        // below; one 8 plus pairs of 9, 10 and 11 gives 4, true. Pairs alone, such as four in a
        // row on one side, can also reach 4.
        if (checkGoodCard(eventCard, cardList, 1)) {
            result++;
        }
        if (checkGoodCard(eventCard + 1, cardList, 2)) {
            result++;
            if (checkGoodCard(eventCard + 2, cardList, 2)) {
                result++;
                if (checkGoodCard(eventCard + 3, cardList, 2)) {
                    result++;
                    if (checkGoodCard(eventCard + 4, cardList, 2)) {
                        result++;
                    }
                }
            }
        }
        if (checkGoodCard(eventCard - 1, cardList, 2)) {
            result++;
            if (checkGoodCard(eventCard - 2, cardList, 2)) {
                result++;
                if (checkGoodCard(eventCard - 3, cardList, 2)) {
                    result++;
                    if (checkGoodCard(eventCard - 4, cardList, 2)) {
                        result++;
                    }
                }
            }
        }

        if (result >= 4) {
            return true;
        }
        return false;
    }

    //检查Q牌以上
    public final static boolean checkQPai(int eventCard, List<CardObj> cardList) {

        int result = 0;

        // Counts only when eventCard is 12 or more: eventCard plus each listed card of rank 12 or
        // higher, true at five, so eventCard plus four such cards.
        if (eventCard >= 12) {
            result++;
            for (CardObj card : cardList) {
                if (card.cardMod >= 12) {
                    result++;
                }
            }
        }

        if (result >= 5) {
            return true;
        }
        return false;
    }

    //转为List
    public final static List<CardObj> toList(ITArray list) {
        List<CardObj> tem = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tem.add(new CardObj(list.getInt(i)));
        }
        return tem;
    }

    //获取统计
    public final static Map<Integer, Integer> getCardNumMap(List<CardObj> cardList) {
        Map<Integer, Integer> result = new HashMap<>();

        for (CardObj card : cardList) {
            // Maps rank to count; an empty list gives an empty map.
            if (!result.containsKey(card.cardMod)) {
                result.put(card.cardMod, 1);
            } else {
                int num = result.get(card.cardMod);
                result.put(card.cardMod, num + 1);
            }
        }

        return result;
    }

    //获取统计
    public final static void getCardNumMap(Map<Integer, Integer> result, List<CardObj> cardList) {

        // Clears the caller's map first, so no counts carry over when it is reused.
        result.clear();
        for (CardObj card : cardList) {
            if (!result.containsKey(card.cardMod)) {
                result.put(card.cardMod, 1);
            } else {
                int num = result.get(card.cardMod);
                result.put(card.cardMod, num + 1);
            }
        }
    }

    //获取统计(包含tempCard)
    public final static void getCardNumMap(Map<Integer, Integer> result, List<CardObj> cardList, CardObj tempCard) {

        result.clear();
        // tempCard is counted before the list, so tempCard of rank 3 with two 3s listed yields 3
        // -> 3.
        result.put(tempCard.cardMod, 1);
        for (CardObj card : cardList) {
            if (!result.containsKey(card.cardMod)) {
                result.put(card.cardMod, 1);
            } else {
                int num = result.get(card.cardMod);
                result.put(card.cardMod, num + 1);
            }
        }
    }

    //获取卡牌列表MAP
    public final static Map<Integer, List<CardObj>> getCardListMap(List<CardObj> cardList) {
        Map<Integer, List<CardObj>> result = new HashMap<>();

        for (CardObj card : cardList) {
            // Groups cards by rank, each list keeping the input's order.
            if (!result.containsKey(card.cardMod)) {
                List<CardObj> list = new ArrayList<>();
                list.add(card);
                result.put(card.cardMod, list);
            } else {
                List<CardObj> list = result.get(card.cardMod);
                list.add(card);
            }
        }

        return result;
    }

    //删除卡牌
    public static void removeCard(List<CardObj> cardList, List<CardObj> cards) {


        for (int i = 0; i < cards.size(); i++) {
            // For each entry in cards, removes only the first element of cardList with the same
            // card value; the break limits it to one removal per entry, entries not found are
            // skipped, and duplicates in cards remove one match each.
            for (int j = 0; j < cardList.size(); j++) {
                if (cardList.get(j).card == cards.get(i).card) {
                    cardList.remove(j);
                    break;
                }
            }

        }
    }
}
