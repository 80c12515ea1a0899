/*
 * A seated player with identity, seat, display data, score, hp and its own state machine. The
 * action timer moves an idle player into entrust and sends timer_auto to its current state.
 * Starting the timer again replaces any timer still pending.
 */
package com.game.data;

import com.game.ActionEvent;
import com.game.state.StateMachine;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;

/**
 * 房间内的玩家：座位、分数、体力、状态机与操作计时
 */
public class Player {
	public static class HpInfo {
		// 当前体力，来自圈子成员的 hp
		public long cur_hp = 0;
	}

	public int playerid;
	public Room room;
	// 账号 key
	public String session_id;
	// 当前连接，掉线时为 null
	public Session sender;
	public int seat;
	public int nextSeat;
	public String nick = "";
	public String portrait = "";
	public boolean ready = false;
	// 托管：计时到后由服务器代打，玩家自己的请求结束托管
	public boolean entrust = false;
	public Score score;
	public HpInfo hp;
	public StateMachine<Player> stateMachine;
	private Timer actionTimer;

	public Player(int playerid, Room table, String session_id) {
		this.playerid = playerid;
		this.room = table;
		this.session_id = session_id;
		this.score = newScore();
		this.hp = new HpInfo();
		this.stateMachine = new StateMachine<Player>(this);
	}

	protected Score newScore() {
		return new Score(this);
	}

	public boolean isEntrust() {
		return entrust;
	}

	public void sendEvent(String cmd, ITObject param) {
		TPServer.me().getController().sendEvent(cmd, param, sender);
	}

	public void hp_info(ITObject obj) {
		ITObject hp_info = TObject.newInstance();
		hp_info.putLong("cur_hp", hp.cur_hp);
		obj.putTObject("hp_info", hp_info);
	}

	public ITObject getInfo() {
		ITObject info = TObject.newInstance();
		info.putInt("playerid", playerid);
		info.putInt("seat", seat);
		info.putUtfString("nick", nick);
		info.putUtfString("portrait", portrait);
		info.putBoolean("ready", ready);
		// online is derived from sender, which onDisconnect sets to null.
		info.putBoolean("online", sender != null);
		info.putBoolean("entrust", entrust);
		hp_info(info);
		return info;
	}

	public ITObject getReloadInfo() {
		return getInfo();
	}

	public void clear() {
		ready = false;
	}

	/**
	 * 房间开启托管时计时：到时进入托管并向当前状态发 timer_auto；已托管的玩家只等 1 秒
	 */
	public void startActionTimer() {
		// Without room entrust no timer is set, and a timer that is already pending is left as it
		// is.
		if (!room.isEntrust) {
			return;
		}
		// Stopping the old timer first means only the newest one can fire; a stopped timer is
		// skipped when it comes due.
		stopActionTimer();
		// A player already in entrust waits 1000 ms; others wait room.actionTime, for example
		// 15000 ms when action_time is 15.
		actionTimer = new Timer(entrust ? 1000 : room.actionTime, timer -> {
			entrust = true;
			stateMachine.execute(ActionEvent.EVENT_TIMER_AUTO, 0, null);
		});
		room.addTimer(actionTimer);
	}

	public void stopActionTimer() {
		if (actionTimer != null) {
			// The scheduled task still runs, but Room.addTimer skips the handler once stop is set.
			actionTimer.stop = true;
			actionTimer = null;
		}
	}

	@Override
	public String toString() {
		return "player:" + playerid;
	}
}
