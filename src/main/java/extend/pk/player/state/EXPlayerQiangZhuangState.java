/*
 * Asks a player whether to rob the banker and records the answer in qiangZhuang. A decline passes
 * command 1016 to the room state machine so the search moves on. A positive answer makes this seat
 * the banker and steps the room. A timeout or entrust counts as a decline.
 */
package extend.pk.player.state;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITObject;

import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.room.state.EXRoomSetpState;

public class EXPlayerQiangZhuangState extends StateBase<EXPlayer> {

	@Override
	public void enter(EXPlayer owner) {
		// A player who has already answered is not asked again: the active seat is cleared and the
		// room steps on.
		if(owner.qiangZhuang != -1){
			owner.getRoom().activeSeat = 0;
			owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
			owner.getRoom().stateMachine.changeState(Global.getState(EXRoomSetpState.class));
			return;
		}
		// 提示玩家是否抢庄
		if(!owner.isEntrust()){
			EXMainServer.gameCtr.qiangZhuangTipEvent(owner, 0);
		}
		
		owner.startActionTimer();
	}

	@Override
	public void reload(EXPlayer owner) {
		EXMainServer.gameCtr.qiangZhuangTipEvent(owner, 1);
		owner.startActionTimer();
	}
	
	
	@Override
	public void exit(EXPlayer owner) {
		owner.stopActionTimer();
	}

	private void _action(EXPlayer owner, int id, int gid) {
		owner.qiangZhuang = id;
		owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
		
		// Negative ids are recorded but change neither the room nor the banker.
		if(id == 0){
			// 处理下一个玩家 继续找地主
			owner.getRoom().stateMachine.execute("1016", gid, null);
		}else if(id >0){
			// 地主已经确定 修改房间状态 地主字段
			owner.getRoom().activeSeat = 0;
			owner.getRoom().bankerSeat = owner.seat;
			EXMainServer.gameCtr.qiangZhuangEvent(owner);
			owner.getRoom().stateMachine.changeState(Global.getState(EXRoomSetpState.class));
		}
	}
	
	@Override
	public void execute(EXPlayer owner, String cmd, int gid, Object param) {
		super.execute(owner, cmd, gid, param);
		if (cmd.equals("1016")) {
			ITObject netParam = (ITObject) param;
			int id = netParam.getInt("qiang_zhuang");
			_action(owner, id, gid);
		}else if ((!cmd.equals("timer_auto")) && (!cmd.equals("entrust"))) {
			if (cmd.equals("offline")) {
				owner.startActionTimer();
			}
		}else{
			_action(owner, 0, gid);
		}
	}
	
}
