/*
 * Makes a player pass: after a one-second room timer, or at once if the player is entrusted, it
 * calls the game controller's pass, then puts the player back to waiting and moves the room to its
 * step state.
 */
package extend.pk.player.state;

import com.game.Global;
import com.game.data.Timer;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;

import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;
import extend.pk.room.state.EXRoomSetpState;

public class EXPlayerPassState extends StateBase<EXPlayer>{

	private void pass(EXPlayer owner){
		EXMainServer.gameCtr.pass(owner);
		toNextState(owner);
	}
	
	@Override
	public void enter(EXPlayer owner) {
		EXRoom room = owner.getRoom();
		if(!owner.entrust){
			// 非托管时延迟一秒再过牌
			Timer passTimer = new Timer(1000, timer -> pass(owner));
			room.addTimer(passTimer);
		}else{
			pass(owner);
		}
	}

	@Override
	public void exit(EXPlayer owner) {
		owner.stopActionTimer();
	}
	
	@Override
	public void toNextState(EXPlayer owner) {
		owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
		// Control goes back to the room state machine for its next step.
		owner.room.stateMachine.changeState(Global.getState(EXRoomSetpState.class));
	}
}
