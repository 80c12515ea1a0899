/*
 * Waits on a player's piao choice with an action timer; only a timeout or entrust ends it, which
 * sets the player waiting and decreases the room's piaoCount.
 */
package extend.pk.player.state;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;

import extend.pk.EXPlayer;

/**
 * 选择飘鸟状态
 * */

public class EXPlayerPiaoNiaoTipState extends StateBase<EXPlayer> {

	@Override
	public void enter(EXPlayer owner) {
		owner.startActionTimer();
	}

	@Override
	public void reload(EXPlayer owner) {
		owner.startActionTimer();
	}
	
	
	@Override
	public void exit(EXPlayer owner) {
		owner.stopActionTimer();
	}

	private void _action(EXPlayer owner, int id, int gid) {
		owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
		
		owner.getRoom().piaoCount--;
	}
	
	@Override
	public void execute(EXPlayer owner, String cmd, int gid, Object param) {
		super.execute(owner, cmd, gid, param);
		// Offline restarts the timer; any command other than timer_auto and entrust is left to the
		// base state.
		if ((!cmd.equals("timer_auto")) && (!cmd.equals("entrust"))) {
			if (cmd.equals("offline")) {
				owner.startActionTimer();
			}
		}else{
			_action(owner, 0, gid);
		}
	}
	
}
