/*
 * Chooses, classifies, checks and compares plays in a card game whose hands are grouped by rank
 * through CardUtil, either as rank to card list or as rank to count. genOutCard and tryBig search
 * a hand for a group that beats the previous play. autoOutLastHand and getType turn a whole set of
 * cards into a CardGroup through the check helpers. tryType tests a group against its CardConfig
 * limits, and tryCompete decides which of two groups wins. A CardGroup carries its config, its
 * lowest rank in min_card and its length in len, where a bomb's len is its card count minus three;
 * every method is static and no state is shared.
 */
package extend.pk.uitl;

import com.taurus.core.entity.ITObject;

import extend.pk.CardGroup;
import extend.pk.CardObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardCheck {
    /**
     * Returns a group from the hand that can follow out, or null. A 5-10-K set is tried first, and
     * a bomb only if no such set exists. Either is returned at once when it empties the hand;
     * otherwise it is kept as the fallback for when no group of out's own type is found. For
     * example, with out a single 9 and a hand of 5, 10, 13 and another 10, the single 10 is
     * returned instead of the 5-10-K set.
     */
    public static CardGroup genOutCard(List<CardObj> cardInhand, CardGroup out, ITObject roomConfig, boolean nextBaodan) {
        CardGroup cg = null;
        // cardMap groups the hand by rank, and the select helpers read from it without changing
        // it.
        Map<Integer, List<CardObj>> cardMap = CardUtil.getCardListMap(cardInhand);
        int handCardSize = cardInhand.size();
        // 无牌型 能出 5 10 k 3张 算成炸弹 直接出
        cg = select5_10_k(cardMap, out, roomConfig);
        if (cg != null && cg.card_list.size() == handCardSize) {
            cg.card_list_mp = CardUtil.toTArray(cg.card_list);
            return cg;
        }
        // 无牌型 能出 炸弹 算成炸弹 直接出
        if (cg == null) {
            cg = selectZha(cardMap, out, roomConfig);
            if (cg != null && cg.card_list.size() == handCardSize) {
                cg.card_list_mp = CardUtil.toTArray(cg.card_list);
                return cg;
            }
        }
        // Out types 8 and 10 match no branch here, so for them only the bomb found above, or null,
        // can be returned.
        if (out.config.type == 1) {
            // 单排 出最小的大于上家的一张牌
            CardGroup tempCg = selectDanpai(cardMap, out, roomConfig, nextBaodan);
            if (tempCg != null) cg = tempCg;
        } else if (out.config.type == 2 || out.config.type == 3 || out.config.type == 4) {
            // 对子 3条 4条
            CardGroup tempCg = selectWithoutCardType(handCardSize, cardMap, out, roomConfig);
            if (tempCg != null) cg = tempCg;
        } else if (out.config.type == 5) {
            //顺子
            boolean bLack = false;
            // bLack is false, so the helper refuses a run when the hand cannot also supply the
            // full number of attached cards.
            CardGroup tempCg = selectWithCardType(cardInhand, cardMap, out, roomConfig, bLack);
            if (tempCg != null) cg = tempCg;
        } else if (out.config.type == 6) {
            //飞机
            boolean bLack = false;
            CardGroup tempCg = selectWithCardType(cardInhand, cardMap, out, roomConfig, bLack);
            if (tempCg != null) cg = tempCg;
        }
        // card_list_mp is filled for whichever group is returned, including a 5-10-K or bomb
        // fallback.
        if (cg != null) cg.card_list_mp = CardUtil.toTArray(cg.card_list);
        return cg;
    }


    /**
     * Builds a 5-10-K set from one card each of ranks 5, 10 and 13 whenever all three are present,
     * whatever the rank of out. It returns null when out is already a bomb (type 8) or a 5-10-K
     * set (type 10), since tryCompete never lets a 5-10-K set beat either of them.
     */
    private static CardGroup select5_10_k(Map<Integer, List<CardObj>> cardMap,
                                          CardGroup out, ITObject
                                                  roomConfig) {
        if (out.config.type == 8 || out.config.type == 10) return null;
        CardGroup cg = null;
        boolean has5 = false, has10 = false, hask = false;
        List<CardObj> listCard5 = cardMap.get(5);
        if (listCard5 != null && listCard5.size() >= 1) {
            has5 = true;
        }
        List<CardObj> listCard10 = cardMap.get(10);
        if (listCard10 != null && listCard10.size() >= 1) {
            has10 = true;
        }
        List<CardObj> listCard13 = cardMap.get(13);
        if (listCard13 != null && listCard13.size() >= 1) {
            hask = true;
        }
        if (has5 && has10 && hask) {
            cg = new CardGroup();
            cg.config = CardConfig.WUSHIK;
            cg.min_card = 5;
            cg.len = 3;
            cg.card_list = new ArrayList<>();
            cg.card_list.add(listCard5.get(0));
            cg.card_list.add(listCard10.get(0));
            cg.card_list.add(listCard13.get(0));
        }
        return cg;
    }

    /**
     * When out is a bomb, a rank holding exactly out.len + 3 cards wins only with a higher rank,
     * while a rank holding more cards wins whatever its rank. The first qualifying entry in the
     * map's iteration order is taken with all its cards. Against any other play, the first rank
     * with four or more cards gives a four-card bomb of len 1. Example: against four 7s (len 1),
     * four 9s qualify by rank, while five 3s qualify by size and give len 2.
     */
    private static CardGroup selectZha(Map<Integer, List<CardObj>> cardMap,
                                       CardGroup out, ITObject
                                               roomConfig) {
        CardGroup cg = null;
        int minValue = 0;
        if (out.config.type == 8) {
            minValue = out.min_card;
            for (Map.Entry<Integer, List<CardObj>> entry : cardMap.entrySet()) {
                if (entry.getValue().size() == out.len - 1 + 4) {
                    if (entry.getKey() > minValue) {
                        cg = new CardGroup();
                        cg.config = CardConfig.ZHA;
                        cg.min_card = entry.getKey();
                        cg.len = 1 + entry.getValue().size() - 4;
                        cg.card_list = new ArrayList<>();
                        for (CardObj cardObj : entry.getValue()) {
                            cg.card_list.add(cardObj);
                        }
                        break;
                    }
                } else if (entry.getValue().size() > out.len - 1 + 4) {
                    cg = new CardGroup();
                    cg.config = CardConfig.ZHA;
                    cg.min_card = entry.getKey();
                    cg.len = 1 + entry.getValue().size() - 4;
                    cg.card_list = new ArrayList<>();
                    for (CardObj cardObj : entry.getValue()) {
                        cg.card_list.add(cardObj);
                    }
                    break;
                }
            }
        } else {
            for (Map.Entry<Integer, List<CardObj>> entry : cardMap.entrySet()) {
                if (entry.getValue().size() >= 4) {
                    cg = new CardGroup();
                    cg.config = CardConfig.ZHA;
                    cg.min_card = entry.getKey();
                    cg.len = 1;
                    cg.card_list = new ArrayList<>();
                    // Only four cards are taken even from a larger rank, so len stays 1.
                    for (int i = 0; i < 4; i++) {
                        cg.card_list.add(entry.getValue().get(i));
                    }
                    break;
                }
            }
        }
        return cg;
    }

    /**
     * 单排 出最小的大于上家的一张牌
     */
    public static extend.pk.CardGroup selectDanpai(Map<Integer, List<CardObj>> cardMap,
                                                   extend.pk.CardGroup out,
                                                   ITObject roomConfig, boolean nextBaodan) {
        CardGroup cg = null;
        int minValue = out.min_card + 1;
        for (int i = minValue; i <= 17; i++) {
            List<CardObj> listCard = cardMap.get(i);
            if (listCard == null || listCard.size() < 1) continue;
            cg = new CardGroup();
            cg.config = CardConfig.DAN;
            cg.min_card = i;
            cg.len = 1;
            cg.card_list = new ArrayList<>();
            cg.card_list.add(listCard.get(0));
            break;
        }
        return cg;
    }

    /**
     * 无牌型
     */
    private static extend.pk.CardGroup selectWithoutCardType(int handCardSize, Map<Integer, List<CardObj>> cardMap, extend
            .pk.CardGroup out, ITObject roomConfig) {
        extend.pk.CardGroup cg = null;
        int len = out.len;
        // The hand is too small to hold the run at all.
        if (handCardSize < len * out.config.repeat_num) return cg;
        List<CardObj> card_list = new ArrayList<>();
        int min_card = out.min_card + 1;
        int max_card = min_card + len - 1;
        if (len > 1) {
            // A run of several ranks must end at rank 17 or below; for a single rank the loop
            // bound covers this.
            if (max_card > 17) return cg;
        }
        int count = 0;
        for (int i = min_card; i <= 17; i++) {
            List<CardObj> list = cardMap.get(i);
            if (list == null) {
                count = 0;
                card_list.clear();
            } else if (list.size() >= out.config.repeat_num) {
                for (int k = 0; k < out.config.repeat_num; k++)
                    card_list.add(list.get(k));
                if (++count == len) {
                    cg = new CardGroup();
                    cg.config = out.config;
                    cg.card_list = card_list;
                    cg.len = len;
                    // Ranks are added in ascending order, so the first card holds the run's lowest
                    // rank.
                    cg.min_card = card_list.get(0).cardMod;
                    return cg;
                }
            } else {
                count = 0;
                card_list.clear();
            }
        }
        return cg;
    }

    /**
     * 有 顺子 飞机 这类牌型
     */
    private static extend.pk.CardGroup selectWithCardType(List<CardObj> cardInhand,
                                                          Map<Integer, List<CardObj>> cardMap, extend.pk.CardGroup out, ITObject roomConfig, boolean bLack) {
        extend.pk.CardGroup cg = null;
        int handCardSize = cardInhand.size();
        int len = out.len;
        if (handCardSize < len * out.config.repeat_num) return cg;
        List<CardObj> card_list = new ArrayList<>();
        int min_card = out.min_card + 1;
        int max_card = min_card + len - 1;
        if (len > 1) {
            if (max_card > 14) return cg;
        }
        int count = 0;
        // A run of several ranks stops at 14, as the straight check allows no 15 in it.
        for (int i = min_card; i <= (len > 1 ? 14 : 17); i++) {
            List<CardObj> list = cardMap.get(i);
            if (list == null) {
                count = 0;
                card_list.clear();
            } else if (list.size() >= out.config.repeat_num) {
                for (int k = 0; k < out.config.repeat_num; k++)
                    card_list.add(list.get(k));
                if (++count == len) {
                    int sd = out.config.repeat_num * len + out.config.with_card_num * len;
                    if (!bLack) {
                        // Returning here ends the whole search with null.
                        if (handCardSize < sd) return cg;
                    }
                    // The remainder is the hand minus the run; ranks in it with four or more cards
                    // are then removed so that attached cards never come from a bomb.
                    List<CardObj> tem_list = new ArrayList<>();
                    tem_list.addAll(cardInhand);
                    CardUtil.removeCard(tem_list, card_list);
                    Map<Integer, List<CardObj>> reservedCardMap = CardUtil.getCardListMap(tem_list);
                    int duiNum = 0;
                    for (Map.Entry<Integer, List<CardObj>> entry : reservedCardMap.entrySet()) {
                        int num = entry.getValue().size();
                        if (num >= 4) {
                            CardUtil.removeCard(tem_list, entry.getValue());
                        }
                        if (num >= 2) {
                            duiNum++;
                        }
                    }
                    if (handCardSize >= sd) {
                        // If the remainder left after removing bombs is too small, no play is
                        // returned.
                        if (tem_list.size() < out.config.with_card_num * len) return cg;
                        // Attached cards are the first ones in the remainder's list order, not
                        // chosen by rank.
                        for (int m = 0; m < out.config.with_card_num * len; ++m) {
                            card_list.add(tem_list.get(m));
                        }
                    } else {
                        card_list.addAll(tem_list);
                    }
                    cg = new CardGroup();
                    cg.config = out.config;
                    cg.card_list = card_list;
                    cg.len = len;
                    // card_list starts with the run, so the first card still holds the run's
                    // lowest rank.
                    cg.min_card = card_list.get(0).cardMod;
                    return cg;
                }
            } else {
                count = 0;
                card_list.clear();
            }
        }
        return cg;
    }

    /**
     * Classifies a set of played cards by treating it as a whole hand played out; passing bSpecial
     * true lets checkFeiji accept ranks with four or more cards.
     */
    public static CardGroup getType(List<CardObj> cardOut, ITObject roomConfig) {
        CardGroup cg = autoOutLastHand(cardOut, roomConfig, true);
        return cg;
    }

    //只需要判断一下能否正常不拆手牌出牌
    public static CardGroup autoOutLastHand(List<CardObj> cardInhand, ITObject roomConfig, boolean bSpecial) {
        CardGroup cg = null;
        Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
        int len = cardInhand.size();
        if (len == 1) {
            cg = new CardGroup();
            cg.card_list = new ArrayList<>();
            cg.config = CardConfig.DAN;
            cg.min_card = cardInhand.get(0).cardMod;
            cg.len = 1;
        } else if (len == 2) {
            cg = checkTwo(cardMap);
        } else if (len == 3) {
            cg = checkThree(cardMap, roomConfig);
        } else if (len == 4) {
            cg = checkFour(cardMap, roomConfig);
        } else if (len == 5) {
            cg = checkFive(cardMap, roomConfig);
        } else if (cg == null) {
            cg = checkShunzi(len, cardMap, roomConfig);
            if (cg == null) {
                cg = checkLiandui(len, cardMap, roomConfig);
                if (cg == null) {
                    cg = checkFeiji(len, cardMap, roomConfig, bSpecial);
                    if (cg == null) {
                        cg = checkZhaDan(len, cardMap, roomConfig);
                    }
                }
            }
        }
        // The checks set only config, min_card and len; the cards themselves are added here.
        if (cg != null) {
            for (CardObj cardObj : cardInhand) {
                cg.card_list.add(cardObj);
            }
            cg.card_list_mp = CardUtil.toTArray(cg.card_list);
        }
        return cg;
    }

    /**
     * Returns the largest per-rank count, or 0 for an empty map.
     */
    private static int getMaxCardNum(Map<Integer, Integer> cardMap) {
        int maxNum = 0;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() > maxNum) {
                maxNum = entry.getValue();
            }
        }
        return maxNum;
    }

    /**
     * 手牌2个
     * 判断是否是对子
     */
    private static CardGroup checkTwo(Map<Integer, Integer> cardMap) {
        CardGroup cg = null;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() == 2) {
                cg = new CardGroup();
                cg.card_list = new ArrayList<>();
                cg.config = CardConfig.DUIZI;
                cg.min_card = entry.getKey();
                cg.len = 1;
            }
        }
        return cg;
    }

    /**
     * Succeeds only for exactly one 5, one 10 and one 13. Any other entry stops the loop and
     * leaves a flag unset, so the result is null.
     */
    private static CardGroup checkThree(Map<Integer, Integer> cardMap, ITObject roomConfig) {
        CardGroup cg = null;
        boolean has5 = false, has10 = false, hasK = false;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() == 1 && entry.getKey() == 5) {
                has5 = true;
            } else if (entry.getValue() == 1 && entry.getKey() == 10) {
                has10 = true;
            } else if (entry.getValue() == 1 && entry.getKey() == 13) {
                hasK = true;
            } else {
                break;
            }
        }
        if (has5 && has10 && hasK) {
            cg = new CardGroup();
            cg.card_list = new ArrayList<>();
            cg.config = CardConfig.WUSHIK;
            cg.min_card = 5;
            cg.len = 3;
        }
        return cg;
    }

    /**
     * 判断是否是炸弹或连对
     */
    private static CardGroup checkFour(Map<Integer, Integer> cardMap, ITObject roomConfig) {
        CardGroup cg = null;
        int minCard = 0, maxCard = 0;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() == 4) {
                cg = new CardGroup();
                cg.card_list = new ArrayList<>();
                cg.config = CardConfig.ZHA;
                cg.min_card = entry.getKey();
                cg.len = 1;
            } else if (entry.getValue() == 2) {
                if (minCard == 0 || entry.getKey() < minCard) {
                    minCard = entry.getKey();
                }
                if (maxCard == 0 || entry.getKey() > maxCard) {
                    maxCard = entry.getKey();
                }
                if (minCard != 0 && maxCard != 0 && minCard + 1 == maxCard) {
                    if (entry.getKey() == 617 || entry.getKey() == 516) continue;
                    cg = new CardGroup();
                    cg.card_list = new ArrayList<>();
                    cg.config = CardConfig.LIANDUI;
                    cg.min_card = minCard;
                    cg.len = 2;
                }
            }

        }
        return cg;
    }

    /**
     * A rank with three or four cards makes a three-with-two group at once, so a four-and-one
     * split is also SAN_2. Five cards of one rank make a bomb of len 2. Five single ranks make a
     * straight when the highest is exactly four above the lowest, e.g. 3 to 7. Singles of rank 15,
     * 617 or 516 are skipped without being counted, so any of them rules out the straight, and a
     * 2+2+1 split gives null.
     */
    private static CardGroup checkFive(Map<Integer, Integer> cardMap, ITObject roomConfig) {
        CardGroup cg = null;
        int minCard = 0, maxCard = 0, count = 0;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() == 3 || entry.getValue() == 4) {
                cg = new CardGroup();
                cg.card_list = new ArrayList<>();
                cg.config = CardConfig.SAN_2;
                cg.min_card = entry.getKey();
                cg.len = 1;
                break;
            } else if (entry.getValue() == 5) {
                cg = new CardGroup();
                cg.card_list = new ArrayList<>();
                cg.config = CardConfig.ZHA;
                cg.min_card = entry.getKey();
                cg.len = 2;
            } else if (entry.getValue() == 1) {
                if (entry.getKey() == 15 || entry.getKey() == 617 || entry.getKey() == 516) continue;
                if (minCard == 0 || entry.getKey() < minCard) {
                    minCard = entry.getKey();
                }
                if (maxCard == 0 || entry.getKey() > maxCard) {
                    maxCard = entry.getKey();
                }
                count++;
                if (count == 5) {
                    if (minCard != 0 && maxCard != 0 && minCard + 4 == maxCard) {
                        cg = new CardGroup();
                        cg.card_list = new ArrayList<>();
                        cg.config = CardConfig.SHUNZI;
                        cg.min_card = minCard;
                        cg.len = 5;
                    }
                }
            }
        }
        return cg;
    }

    /**
     * 判断是否是顺子
     */
    private static CardGroup checkShunzi(int len, Map<Integer, Integer> cardMap, ITObject roomConfig) {
        CardGroup cg = null;
        int minCard = 0, maxCard = 0, count = 0;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() == 1) {
                if (entry.getKey() == 15 || entry.getKey() == 617 || entry.getKey() == 516) break;
                if (minCard == 0 || entry.getKey() < minCard) {
                    minCard = entry.getKey();
                }
                if (maxCard == 0 || entry.getKey() > maxCard) {
                    maxCard = entry.getKey();
                }
                count++;
                if (count == len) {
                    if (minCard != 0 && maxCard != 0 && minCard + len - 1 == maxCard) {
                        cg = new CardGroup();
                        cg.card_list = new ArrayList<>();
                        cg.config = CardConfig.SHUNZI;
                        cg.min_card = minCard;
                        cg.len = count;
                    }
                }
            } else {
                break;
            }
        }
        return cg;
    }


    /**
     * Counts sum to len, so this is a bomb only if the first rank holds all len cards; for
     * example, six 7s give len 6 - 3 = 3.
     */
    private static CardGroup checkZhaDan(int len, Map<Integer, Integer> cardMap, ITObject roomConfig) {
        CardGroup cg = null;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() == len) {
                cg = new CardGroup();
                cg.card_list = new ArrayList<>();
                cg.config = CardConfig.ZHA;
                cg.min_card = entry.getKey();
                cg.len = 1 + (len - 4);
            } else {
                break;
            }
        }
        return cg;
    }

    /**
     * 判断是否为飞机
     *
     * @param len        手牌数量
     * @param cardMap    牌数映射（value出现次数为索引）
     * @param roomConfig 房间配置
     */
    private static CardGroup checkFeiji(int len, Map<Integer, Integer> cardMap, ITObject roomConfig, boolean bSpecial) {
        CardGroup cg = null;
        int[] cardThreeCount = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int num2 = 0;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (!bSpecial) {
                if (entry.getValue() >= 4) return cg;
            }
            if (entry.getValue() >= 3) {
                cardThreeCount[entry.getKey()] = 1;
            } else if (entry.getValue() == 2) {
                num2++;
            }
        }
        int left = 0;
        int right = 0;
        for (int i = 4; i < cardThreeCount.length; i++) {
            // left == 0 means no run is open; a run opens only when two adjacent ranks are both
            // marked.
            if (left == 0) {
                if (cardThreeCount[i] == 1 && cardThreeCount[i - 1] == 1) {
                    left = i - 1;
                    right = i;
                }
            } else {
                if (cardThreeCount[i] == 1 && (right + 1) == i) {
                    right = i;
                } else {
                    // An unmarked rank closes the open run.
                    left = 0;
                    right = 0;
                }
            }
            if (left != 0 && right != 0) {
                int threeCount = right - left + 1;
                int sl = threeCount * 5;

                if (len <= sl) {
                    cg = new CardGroup();
                    cg.card_list = new ArrayList<>();
                    cg.config = CardConfig.FEIJI;
                    cg.min_card = left;
                    cg.len = threeCount;
                    break;
                }
            }
        }
        return cg;
    }


    /**
     * 判断是否是连对
     */
    private static CardGroup checkLiandui(int len, Map<Integer, Integer> cardMap, ITObject roomConfig) {
        CardGroup cg = null;
        int minCard = 0, maxCard = 0, count = 0;
        if ((len % 2) != 0) return cg;
        len /= 2;
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() == 2) {
                if (entry.getKey() == 617 || entry.getKey() == 516) break;
                if (minCard == 0 || entry.getKey() < minCard) {
                    minCard = entry.getKey();
                }
                if (maxCard == 0 || entry.getKey() > maxCard) {
                    maxCard = entry.getKey();
                }
                count++;
                if (count == len) {
                    if (minCard != 0 && maxCard != 0 && minCard + len - 1 == maxCard) {
                        cg = new CardGroup();
                        cg.card_list = new ArrayList<>();
                        cg.config = CardConfig.LIANDUI;
                        cg.min_card = minCard;
                        cg.len = count;
                    }
                }
            } else {
                break;
            }
        }
        return cg;
    }

    /**
     * 自动出牌 判断是否有炸弹
     */
    public static extend.pk.CardGroup autoOut(List<CardObj> cardInhand, ITObject roomConfig) {
        extend.pk.CardGroup cg = null;
        Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            if (entry.getValue() >= 4) {
                cg = new CardGroup();
                List<CardObj> out_list = new ArrayList<>();
                cg.card_list = out_list;
                cg.config = CardConfig.ZHA;
                cg.min_card = entry.getKey();
                cg.len = 1 + (entry.getValue() - 4);
                for (CardObj cardObj : cardInhand) {
                    if (cardObj.cardMod == entry.getKey()) {
                        out_list.add(cardObj);
                    }
                }
            }
        }
        return cg;
    }


    /**
     * 牌型有效性验证
     *
     * @param ct         自带牌型
     * @param left_count 剩余牌数
     * @param roomConfig 房间配置
     */
    public static boolean tryType(extend.pk.CardGroup ct, int left_count, ITObject roomConfig) {
        List<CardObj> cardInhand = ct.card_list;
        int size = cardInhand.size();
        CardConfig config = ct.config;
        //判断手牌数量是否在牌型条件以内
        if (size < config.min_card_num || size > config.max_card_num) return false;
        int len = ct.len;
        //判断单张数
        if (len < config.min_len) return false;
        int tem_size = len * config.repeat_num + len * config.with_card_num;
        if (ct.config.type == 8) {
            Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
            //判断是否存在
            if (!cardMap.containsKey(ct.min_card)) return false;
            //判断自带牌型数量
            if (cardMap.get(ct.min_card) < config.repeat_num) return false;
            return true;
        }
        //5 10 k 检查
        if (ct.config.type == 10) {
            Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
            //判断是否存在
            if (!cardMap.containsKey(5)) return false;
            if (!cardMap.containsKey(10)) return false;
            if (!cardMap.containsKey(13)) return false;
            return true;
        }
        // When attached cards are allowed and this play empties the hand, fewer attached cards than
        // the full count are allowed.
        if (config.with_card_num > 0 && size == left_count) {
            // Example: with repeat_num 3, with_card_num 2 and len 2, tem_size is 10, so a final
            // play of 8 cards passes because 6 ≤ 8 ≤ 10.
            if (size < len * config.repeat_num || size > tem_size) return false;
        } else if (tem_size != size) return false;

        int min_card = ct.min_card;
        int max_card = min_card + len - 1;
        if (len > 1) {
            if (max_card > 15) return false;//2 - A
        }
        Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
        for (int i = min_card; i <= max_card; i++) {
            //判断是否存在
            if (!cardMap.containsKey(i)) return false;
            //判断自带牌型数量
            if (cardMap.get(i) < config.repeat_num) return false;
        }
        return true;
    }


    /**
     * 比较两个 CardGroup  返回 other 是否比 banker 大
     *
     * @param banker     玩家牌型
     * @param other      对方牌型
     * @param roomConfig 房间配置
     */
    public static final boolean tryCompete(CardGroup banker,
                                           CardGroup other, ITObject roomConfig) {
        int bankerCradType = banker.config.type;
        int otherCradType = other.config.type;
        //ps 炸弹和5 10 k赋值最大
        if (bankerCradType != 8
                && bankerCradType != 10
                && otherCradType == 10) return true;
        if (bankerCradType != 8
                && otherCradType == 8) return true;

        if (bankerCradType != otherCradType) return false;
        if (otherCradType == 8) {
            if (other.len > banker.len) return true;
            if (other.len == banker.len && other.min_card > banker.min_card)
                return true;
            if (other.len == banker.len && other.min_card < banker.min_card)
                return false;
        } else if (otherCradType == 10) {
            return false;
        } else {
            if (other.min_card > banker.min_card) {
                if (other.len == banker.len) return true;
                else if (other.len != banker.len) return false;
            }
        }
        return false;
    }


    /**
     * 查找一个大于 other 的牌型（在 cardInhand 中查找）
     */
    public static final extend.pk.CardGroup tryBig(List<CardObj> cardInhand,
                                                   CardGroup other) {
        List<CardObj> card_list = new ArrayList<>();
        int size = cardInhand.size();
        CardConfig config = other.config;
        Map<Integer, List<CardObj>> cardMap = null;
        int len = other.len;
        // A bomb of length L is L + 3 cards of one rank, not a run of L ranks.
        if (config.type == 8 && len > 1) return selectZha(CardUtil.getCardListMap(cardInhand), other, null);
        if (size >= len * config.repeat_num) {
            int min_card = other.min_card + 1;
            int max_card = min_card + len - 1;
            // A run of several ranks must end at rank 14 or below.
            if (len <= 1 || max_card <= 14) {//2 - A
                int count = 0;
                cardMap = CardUtil.getCardListMap(cardInhand);
                int max = 15;
                if (len > 1) {
                    max = 14;
                }
                for (int i = min_card; i <= max; i++) {
                    List<CardObj> list = cardMap.get(i);
                    if (!cardMap.containsKey(i) || list.size() < config.repeat_num) {
                        count = 0;
                        card_list.clear();
                    } else {
                        // A rank with four or more cards counts as a gap unless other is itself a
                        // bomb, so runs are not built from bomb cards.
                        if (other.config.type == 8 || list.size() < 4) {
                            for (int k = 0; k < config.repeat_num; k++)
                                card_list.add(list.get(k));
                            if (++count == len) {
                                CardGroup ct = new CardGroup();
                                ct.config = other.config;
                                ct.card_list = card_list;
                                ct.len = len;
                                ct.min_card = card_list.get(0).cardMod;
                                if (config.with_card_num > 0) {
                                    // 查找一个可以带出的单排或者对子
                                    List<CardObj> tem_list = new ArrayList<>();
                                    tem_list.addAll(cardInhand);
                                    CardUtil.removeCard(tem_list, card_list);
                                    int rcard_size = 0;//ps 主要刻画是否有炸弹
                                    for (int k = 0; k < tem_list.size(); k++) {
                                        int card = tem_list.get(k).cardMod;
                                        // tem_list1 comes from the full-hand map, so its size is
                                        // that rank's count in the whole hand.
                                        List<CardObj> tem_list1 = cardMap.get(card);
                                        //ps 避免拆炸弹
                                        if (tem_list1.size() >= 4) {
                                            CardUtil.removeCard(tem_list, tem_list1);
                                            rcard_size += 4;
                                        }
                                    }
                                    int with_card_size = config.with_card_num * len;
                                    // If no bomb rank was removed, with_card_size is capped at the
                                    // remainder, so the test below cannot fail.
                                    if (rcard_size == 0) {
                                        with_card_size = tem_list.size() < with_card_size ? tem_list.size() : with_card_size;
                                    }
                                    if (tem_list.size() < with_card_size) {
                                        // break leaves the rank loop, so the bomb search below is
                                        // tried next.
                                        break;
                                    }
                                    for (int k = 0; k < with_card_size; k++) {
                                        card_list.add(tem_list.get(k));
                                    }
                                }
                                return ct;
                            }
                        } else {
                            // 不拆炸弹
                            count = 0;
                            card_list.clear();
                        }
                    }
                }
            }
        }
        // 没有可用牌型时 找一个炸弹
        if (other.config.type != 8 && cardInhand.size() >= 4) {
            if (cardMap == null) cardMap = CardUtil.getCardListMap(cardInhand);
            for (Map.Entry<Integer, List<CardObj>> entry : cardMap.entrySet()) {
                int card = entry.getKey();
                List<CardObj> list = entry.getValue();
                if (list.size() >= 4) {
                    CardGroup ct = new CardGroup();
                    ct.config = CardConfig.ZHA;
                    ct.card_list = list;
                    ct.len = 1 + list.size() - 4;
                    ct.min_card = card;
                    return ct;
                }
            }
        }
        return null;
    }


    /**
     * Returns true when the hand has exactly four cards of rank 3, or exactly one card of rank 15
     * together with exactly three of rank 14; getOrDefault counts a missing rank as 0.
     */
    public static boolean checkStartSpring(List<CardObj> cardInhand) {
        boolean bRet = false;
        Map<Integer, Integer> cardMap = CardUtil.getCardNumMap(cardInhand);
        //ps 检查是不是四个3
        if (cardMap.getOrDefault(3, 0) == 4) {
            bRet = true;
        }

        if (cardMap.getOrDefault(15, 0) == 1 && cardMap.getOrDefault(14, 0) == 3) {
            bRet = true;
        }
        return bRet;
    }


    /**
     * The body is empty, so running the class as a program does nothing.
     */
    public static void main(String[] args) {

    }


}
