/*
 * Room state that moves the turn. When activeSeat is 0 it picks the banker, and otherwise it takes
 * the nextSeat of the player in the current seat. It records that seat through the controller,
 * then puts that player into the discard state.
 */
package extend.pk.room.state;

import com.game.Global;
import com.game.state.StateBase;

import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;
import extend.pk.player.state.EXPlayerDiscardState;

/**
 * 轮到下一个座位：设为当前座位并让其出牌；没有当前座位时从庄家开始
 */
public class EXRoomSetpState extends StateBase<EXRoom> {

	@Override
	public void enter(EXRoom owner) {
		int seat = owner.activeSeat == 0 ? owner.bankerSeat : owner.playerMapBySeat.get(owner.activeSeat).nextSeat;
		EXPlayer player = (EXPlayer) owner.playerMapBySeat.get(seat);
		EXMainServer.gameCtr.changeActiveSeat(owner, player.seat);
		player.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
	}
}
