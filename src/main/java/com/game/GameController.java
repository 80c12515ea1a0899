/*
 * Handles joining, readying and disconnecting for the rooms this process hosts. A join reads the
 * account and room hashes from redis and finds the player's seat. It then builds and starts the
 * Room the first time that room is used, and hands the rest of the work to the room's own thread.
 * playerMap ties each session key to its Player, so the interceptor and onDisconnect can find it.
 * Ready and offline act through the room and player state machines.
 */
package com.game;

import com.game.data.Player;
import com.game.data.Room;
import com.game.player.state.PlayerWaitState;
import com.game.room.state.RoomStartGameState;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.routes.ActionKey;
import com.taurus.core.routes.IController;
import com.taurus.core.util.StringUtil;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;

/**
 * 加入房间、准备、掉线；游戏自己的命令在子类里
 */
public class GameController implements IController {
	// 本进程的房间，按房间 hash 的 id
	public final Map<String, Room> roomMap = new ConcurrentHashMap<String, Room>();
	// 加入房间的玩家，按 session key（账号 key）查找
	public final Map<String, Player> playerMap = new ConcurrentHashMap<String, Player>();

	/**
	 * 加入房间：参数 session 为账号 key；账号不存在 2，没有房间 11，房间已结束 1005
	 */
	@ActionKey("1002")
	public void RouterJoinRoom(Session sender, ITObject params, int gid) {
		// The session param is the account hash key in group1_db0. An empty key is answered the
		// same way as a missing account.
		String session_key = params.getUtfString("session");
		Map<String, String> account;
		Map<String, String> room_map;
		Jedis jedis = Redis.use("group1_db0").getJedis();
		try {
			account = StringUtil.isEmpty(session_key) ? null : jedis.hgetAll(session_key);
			if (account == null || account.isEmpty()) {
				sendResponse(gid, 2, null, sender);
				return;
			}
			String room_key = account.get("room");
			room_map = StringUtil.isEmpty(room_key) ? null : jedis.hgetAll(room_key);
		} finally {
			jedis.close();
		}
		if (room_map == null || StringUtil.isEmpty(room_map.get("status"))) {
			sendResponse(gid, 11, null, sender);
			return;
		}
		// Status 2 means the room finished and status 3 means it was dissolved; both are rejected.
		if (room_map.get("status").equals("2") || room_map.get("status").equals("3")) {
			sendResponse(gid, 1005, null, sender);
			return;
		}
		int playerid = Integer.parseInt(account.get("id"));
		// 座位来自房间的 players/seats
		ITArray players = TArray.newFromJsonData(room_map.get("players"));
		ITArray seats = TArray.newFromJsonData(room_map.get("seats"));
		int seat = 0;
		// players and seats are parallel arrays. For example, players [5,9] with seats [1,2] gives
		// player 9 seat 2. A seat of 0 means the player is not in this room.
		for (int i = 0; i < players.size(); i++) {
			if (players.getInt(i) == playerid) {
				seat = seats.getInt(i);
			}
		}
		if (seat == 0) {
			sendResponse(gid, 11, null, sender);
			return;
		}
		String roomid = room_map.get("id");
		Room room;
		// Locking roomMap stops two joins that arrive at once from each building and starting a
		// Room thread for the same id.
		synchronized (roomMap) {
			room = roomMap.get(roomid);
			if (room == null) {
				room = MainServer.instance.newRoom(roomid, room_map);
				roomMap.put(roomid, room);
				room.start();
			}
		}
		// The member's hp is read here on the calling thread; an empty value becomes 0 when the
		// player is created.
		String hp = Redis.use("group1_db10").hget("group:" + room.groupId + ":member:" + playerid, "hp");
		// Tagging the session with the account key lets GameInterceptor and onDisconnect find this
		// player in playerMap.
		sender.setHashId(session_key);
		final Room table = room;
		final int fseat = seat;
		// Finding or creating the player runs as a task on the room thread, in order with the
		// room's other tasks.
		room.enqueueRunnable(() -> {
			Player player = table.playerMapById.get(playerid);
			if (player != null) {
				// 重连：同一座位，回复同样的信息，并让当前状态重发
				player.sender = sender;
				playerMap.put(session_key, player);
				sendResponse(gid, 0, table.getReloadInfo(player), sender);
				if (player.stateMachine.curState != null) {
					player.stateMachine.curState.reload(player);
				}
				return;
			}
			player = MainServer.instance.newPlayer(playerid, table, session_key);
			player.seat = fseat;
			// Seats run from 1 to maxPlayers and wrap around. With 4 players, seat 4 gives a next
			// seat of 1, and seat 2 gives 3.
			player.nextSeat = fseat % table.maxPlayers + 1;
			player.nick = StringUtil.isEmpty(account.get("nick")) ? "" : account.get("nick");
			player.portrait = StringUtil.isEmpty(account.get("portrait")) ? "" : account.get("portrait");
			player.hp.cur_hp = StringUtil.isEmpty(hp) ? 0 : Long.parseLong(hp);
			player.sender = sender;
			player.stateMachine.changeState(Global.getState(PlayerWaitState.class));
			table.playerMapById.put(playerid, player);
			table.playerMapBySeat.put(fseat, player);
			playerMap.put(session_key, player);
			sendResponse(gid, 0, table.getReloadInfo(player), sender);
			// The other players are told about the newcomer; the joiner is skipped because it
			// already got the full reload info.
			table.broadCastToClient(playerid, "2001", player.getInfo());
		});
	}

	/**
	 * 准备：座位坐满且都准备后开始一局
	 */
	@ActionKey("1003")
	public void RouterReady(Session sender, ITObject params, int gid, Player owner) {
		Room room = owner.room;
		owner.ready = true;
		sendResponse(gid, 0, null, sender);
		ITObject param = TObject.newInstance();
		param.putInt("seat", owner.seat);
		room.broadCastToClient(0, "2002", param);
		// Nothing starts while a hand is in play or a seat is empty; for example, with 3 of 4
		// seats filled the method returns here.
		if (room.isplaying || room.playerMapBySeat.size() < room.maxPlayers) {
			return;
		}
		for (Player player : room.playerMapBySeat.values()) {
			if (!player.ready) {
				return;
			}
		}
		room.stateMachine.changeState(Global.getState(RoomStartGameState.class));
	}

	/**
	 * 掉线：玩家的当前状态收到 offline
	 */
	public void onDisconnect(Session session) {
		// A session that never joined has no hash id, so it is ignored.
		Player player = session.getHashId() == null ? null : playerMap.get(session.getHashId());
		if (player == null) {
			return;
		}
		player.room.enqueueRunnable(() -> {
			// Only the connection still bound to the player counts. After a reconnect has replaced
			// sender, the old session's disconnect does nothing.
			if (player.sender == session) {
				player.sender = null;
				player.stateMachine.execute(ActionEvent.EVENT_OFFLINE, 0, null);
			}
		});
	}

	public void sendResponse(int gid, int result, ITObject params, Session sender) {
		TPServer.me().getController().sendResponse(gid, result, params, sender);
	}
}
