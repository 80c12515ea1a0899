/*
 * A robot-side player holds its id, room, account key, seat, connection, and a state machine that
 * it owns. getInfo writes the id and seat that Room.getInfo lists, and sendEvent pushes to this
 * player's own connection through MainServer.instance.
 */
package com.robot.data;

import com.game.state.StateMachine;
import com.robot.MainServer;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.permanent.data.Session;

public class Player {
	public int playerid;
	public Room room;
	// 账号 key
	public String session_id;
	public int seat;
	// 加入房间后的连接与位置
	public Session sender;
	public String gps_pos;
	public StateMachine<Player> stateMachine;

	public Player(int playerid, Room table, String session_id) {
		this.playerid = playerid;
		this.room = table;
		this.session_id = session_id;
		// Each player gets its own state machine with itself as owner, so commands for this player
		// reach whatever state is current here.
		this.stateMachine = new StateMachine<Player>(this);
	}

	public ITObject getInfo() {
		ITObject info = TObject.newInstance();
		info.putInt("playerid", playerid);
		info.putInt("seat", seat);
		return info;
	}

	/**
	 * Goes out on the connection stored in sender; Room.destroy calls this for every seated player
	 * with the dismiss event.
	 */
	public void sendEvent(String cmd, ITObject params) {
		MainServer.instance.sendEvent(cmd, params, sender);
	}
}
