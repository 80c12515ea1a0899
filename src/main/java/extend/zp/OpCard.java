package extend.zp;

/**
 * 胡牌时的一组牌：card1..card3（两张的组 card3 为 0），type 1 两张 2 三张，huXi 胡息，hao 好牌类型，haoCard 好牌
 */
public class OpCard {
	public int card1;
	public int card2;
	public int card3;
	public int type;
	public int huXi;
	public int hao;
	public int haoCard;
}
