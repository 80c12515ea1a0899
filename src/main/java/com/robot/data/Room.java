/*
 * A room keeps its players in two concurrent maps, one keyed by id and one by account key, and
 * loadRedisPlayer fills both from the room's Redis hash. start creates a single-thread executor,
 * and enqueueRunnable runs room work on it one task at a time, in submission order, on a thread
 * named after the room. destroy marks the room, optionally notifies players, empties both maps and
 * shuts the executor, after which isActive is false. Runtime fields are transient, so Gson only
 * reads roomid and room_key.
 */
package com.robot.data;

import com.data.cache.AccountCache;
import com.robot.MainServer;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 机器人房间。也由 Gson 从 robot_<id> 读出，运行时的部分都是 transient
 */
public class Room {
	// 解散房间事件
	public static final String GAME_EVT_DISMISS_ROOM = "2005";

	public String roomid;
	public String room_key;

	public transient Map<Integer, Player> playerMapById = new ConcurrentHashMap<Integer, Player>();
	public transient Map<String, Player> playerMapBySession = new ConcurrentHashMap<String, Player>();
	public transient volatile boolean isDestroy;
	// 房间线程
	private transient ExecutorService executor;

	/**
	 * Gson calls this no-arg constructor, so the transient maps still get their initialisers while
	 * executor stays null until start.
	 */
	public Room() {
	}

	public Room(String roomid, Map<String, String> redis_room_map) {
		this.roomid = roomid;
		// The Redis hash name, e.g. roomid 9401 gives room:9401.
		this.room_key = "room:" + roomid;
	}

	/**
	 * 按房间 hash 的 players、seats 入座玩家；已入座的玩家保留原对象
	 */
	public void loadRedisPlayer() {
		Map<String, String> room_map = Redis.use().hgetAll(room_key);
		// players and seats are parallel arrays: players[i] sits at seats[i], e.g. players
		// [9440,9441] with seats [1,2] puts 9441 in seat 2.
		ITArray players = TArray.newFromJsonData(room_map.get("players"));
		ITArray seats = TArray.newFromJsonData(room_map.get("seats"));
		for (int i = 0; i < players.size(); i++) {
			// Already loaded ids are skipped, so a reload after a new robot is seated keeps the
			// existing Player objects and their state machines.
			if (playerMapById.containsKey(players.getInt(i))) {
				continue;
			}
			Player player = MainServer.instance.newPlayer(players.getInt(i), this, AccountCache.genKey(players.getInt(i)));
			player.seat = seats.getInt(i);
			playerMapById.put(player.playerid, player);
			playerMapBySession.put(player.session_id, player);
		}
	}

	public ITObject getInfo() {
		ITObject info = TObject.newInstance();
		info.putUtfString("roomid", roomid);
		ITArray players = TArray.newInstance();
		for (Player player : playerMapById.values()) {
			players.addTObject(player.getInfo());
		}
		info.putTArray("players", players);
		return info;
	}

	public void start() {
		// One worker thread named robot-room-<roomid>, which is where enqueued work and
		// state-machine commands run.
		executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "robot-room-" + roomid));
	}

	public boolean isActive() {
		// False before start and after destroy's shutdown.
		return executor != null && !executor.isShutdown();
	}

	/**
	 * 在房间线程上执行
	 */
	public void enqueueRunnable(Runnable runnable) {
		// Needs start first, since executor is null until then.
		executor.execute(runnable);
	}

	// 机器人房间没有对局和战绩，留给子类
	public void endGame() {
	}

	public void saveMilitaryTotal(boolean dissmiss) {
	}

	public void clear() {
		playerMapById.clear();
		playerMapBySession.clear();
	}

	/**
	 * 销毁房间：sendEvt 时通知玩家解散，然后清空玩家并停止房间线程
	 */
	public void destroy(boolean sendEvt) {
		// Set first and volatile, so other threads see the room is going before players are told
		// and cleared.
		isDestroy = true;
		if (sendEvt) {
			for (Player player : playerMapById.values()) {
				player.sendEvent(GAME_EVT_DISMISS_ROOM, null);
			}
		}
		clear();
		// Shutdown runs tasks already queued but takes no new ones.
		executor.shutdown();
	}
}
