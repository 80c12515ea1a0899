/*
 * Handles join requests for robot players by passing them to the room business object. A join is
 * finished by binding the session and position to the room's player, recording the player in
 * playerMap and answering with the room info. delRoomSeat removes the room field from an account
 * hash in the default redis.
 */
package com.robot;

import com.robot.data.JoinRoomData;
import com.robot.data.Player;
import com.taurus.core.entity.ITObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.routes.ActionKey;
import com.taurus.core.routes.IController;
import com.taurus.permanent.data.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;

public class GameController implements IController {
	// 加入房间的玩家，按 session key（账号 key）查找
	public final Map<String, Player> playerMap = new ConcurrentHashMap<String, Player>();

	public GameController() {
	}

	/**
	 * 加入房间：参数 session 为账号 key，pos 为位置
	 */
	@ActionKey("1002")
	public void RouterJoinRoom(Session sender, ITObject params, int gid) {
		MainServer.instance.roomBusiness.joinRoom(sender, params.getUtfString("session"), gid, params.getUtfString("pos"));
	}

	/**
	 * 删除账号的房间座位
	 */
	public void delRoomSeat(String session_key, String room_key) {
		Jedis jedis = Redis.use().getJedis();
		try {
			jedis.hdel(session_key, "room");
		} finally {
			jedis.close();
		}
	}

	public void joinRoom(JoinRoomData jrd, int gid) {
		Player player = jrd.room.playerMapBySession.get(jrd.session_key);
		// 房间载入后才入座的机器人：重新读房间的玩家再找
		if (player == null) {
			jrd.room.loadRedisPlayer();
			player = jrd.room.playerMapBySession.get(jrd.session_key);
		}
		player.sender = jrd.sender;
		player.gps_pos = jrd.gps_pos;
		// GameInterceptor looks players up in this map by the sender's hash id.
		playerMap.put(jrd.session_key, player);
		MainServer.instance.sendResponse(gid, 0, jrd.room.getInfo(), jrd.sender);
	}
}
