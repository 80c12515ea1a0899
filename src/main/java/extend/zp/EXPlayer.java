/*
 * Zipai player on top of the shared Player: hand, running huXi total, melded groups by kind, the
 * drawn card, and the split found at a win. WinCard.tryWin adds its best huXi into huXi, and
 * resetHuXi sets it back to 0.
 */
package extend.zp;

import com.game.data.Player;
import com.game.data.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class EXPlayer extends Player {
	// 手牌
	public List<Integer> cardInhand = new ArrayList<Integer>();
	// 胡息
	public int huXi;
	// 提、坎、碰、偎、吃：每组一个 int[]，[0] 是组里的第一张牌
	public List<int[]> tiGroup = new ArrayList<int[]>();
	public List<int[]> kanGroup = new ArrayList<int[]>();
	public List<int[]> pongGroup = new ArrayList<int[]>();
	public List<int[]> weiGroup = new ArrayList<int[]>();
	public List<int[]> chowGroup = new ArrayList<int[]>();
	// 摸到的牌，0 表示没有
	public int drawCard;
	// 胡牌时的分组与剩下的牌
	public Stack<OpCard> handCard = new Stack<OpCard>();
	public List<Integer> handCardEx = new ArrayList<Integer>();

	public EXPlayer(int playerid, Room table, String session_id) {
		super(playerid, table, session_id);
	}

	public void resetHuXi() {
		huXi = 0;
	}
}
