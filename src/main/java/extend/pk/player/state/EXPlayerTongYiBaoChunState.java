/*
 * Asks the banker whether to accept the bao-chun claim stored in room.baochunSeat. The player is
 * first set waiting. Then either the banker, now also made the bao-chun seat, or the claimant
 * becomes active and enters the discard state. The bao-chun state moves the banker here once all
 * non-banker seats have chosen and a seat has claimed.
 */
package extend.pk.player.state;

import com.game.Global;
import com.game.data.Player;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITObject;

import extend.pk.Config;
import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;

import java.util.Map;

public class EXPlayerTongYiBaoChunState extends StateBase<EXPlayer> {

	@Override
	public void enter(EXPlayer owner) {
		Global.logger.error("EXPlayerTongYiBaoChunState enter");
		if(!owner.isEntrust()){
			EXMainServer.gameCtr.tongYiBaoChunTipEvent(owner, 0);
		}
		
		owner.startActionTimer();
	}

	@Override
	public void reload(EXPlayer owner) {
		EXMainServer.gameCtr.tongYiBaoChunTipEvent(owner, 1);
		owner.startActionTimer();
	}
	
	
	@Override
	public void exit(EXPlayer owner) {
		owner.stopActionTimer();
	}
	
	private void _tyaction(EXPlayer owner, int id, int gid) {
		EXRoom room = owner.getRoom();
		// When reached from the bao-chun round the owner is the banker, so setting it waiting
		// first keeps the later move into discard from being undone.
		owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
		
		if(id ==0){
			room.baochunSeat = room.bankerSeat;
			EXPlayer zjplayer = (EXPlayer) room.playerMapBySeat.get(room.bankerSeat);
			EXMainServer.gameCtr.changeActiveSeat(room, zjplayer.seat);
			zjplayer.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
		}else{
			// The claimant is looked up by seat, so only a player whose seat matches baochunSeat
			// starts discarding.
			for (Map.Entry<Integer, Player> entry : room.playerMapById.entrySet()) {
				EXPlayer player = (EXPlayer) entry.getValue();
				if( player.seat == room.baochunSeat ){
					EXMainServer.gameCtr.changeActiveSeat(room, player.seat);
					player.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
				}
			}
		}
	}
	
	@Override
	public void execute(EXPlayer owner, String cmd, int gid, Object param) {
		super.execute(owner, cmd, gid, param);
		Global.logger.error("EXPlayerTongYiBaoChunState cmd: "+cmd);
		// A "22036" reply moves play on here; offline restarts the timer, and a timeout or entrust
		// counts as declining, with id 0.
		if (cmd.equals(Config.GAME_EVT_USER_BAO_CHUN_RSP)) {
			ITObject netParam = (ITObject) param;
			int id = netParam.getInt("tongyi");
			_tyaction(owner, id, gid);
		}else if (cmd.equals("offline")) {
			owner.startActionTimer();
		}else if (cmd.equals("timer_auto") || cmd.equals("entrust")) {
			_tyaction(owner, 0, gid);
		}
	}
	
}
