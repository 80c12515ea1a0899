/*
 * Builds a replay record. The constructor snapshots the room id, round, banker seat and each
 * seated player's id, seat and nick. addCommand then appends commands in order to cmdList, which
 * was put into info under the key cmdList.
 */
package com.game.data;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import java.util.Map;

/**
 * 回放数据：开局时的房间与玩家信息，加上按顺序记录的命令
 */
public class BasePlayBack {
	protected ITObject info;
	protected ITArray cmdList;

	public BasePlayBack(Room room) {
		info = TObject.newInstance();
		info.putUtfString("roomid", room.roomid);
		info.putInt("round", room.round);
		info.putInt("banker_seat", room.bankerSeat);
		ITArray players = TArray.newInstance();
		for (Map.Entry<Integer, Player> entry : room.playerMapBySeat.entrySet()) {
			players.addTObject(getPlayerInfo(entry.getValue()));
		}
		info.putTArray("players", players);
		cmdList = TArray.newInstance();
		info.putTArray("cmdList", cmdList);
	}

	protected ITObject getPlayerInfo(Player p) {
		ITObject obj = TObject.newInstance();
		obj.putInt("playerid", p.playerid);
		obj.putInt("seat", p.seat);
		obj.putUtfString("nick", p.nick);
		return obj;
	}

	/**
	 * cmd: 命令名, index: 座位, data: 命令数据
	 */
	public void addCommand(String cmd, int seat, ITObject data) {
		ITObject obj = TObject.newInstance();
		obj.putUtfString("cmd", cmd);
		// The seat number is stored under the key index.
		obj.putInt("index", seat);
		obj.putTObject("data", data);
		cmdList.addTObject(obj);
	}
}
