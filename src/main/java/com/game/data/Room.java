/*
 * Holds one room's settings, seated players and game lifecycle, built from the room hash. Each
 * room has one daemon thread that runs queued Runnables in order, and timers and requests are
 * queued onto it, so its tasks never overlap. startGame marks the room as playing and copies the
 * seated players into this hand's map. endGame applies hand scores to hp and returns players to
 * waiting. It then either clears the room for the next hand or ends it through saveMilitaryTotal,
 * which stops the thread and removes the room from the controller.
 */
package com.game.data;

import com.game.Global;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateMachine;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.StringUtil;
import com.taurus.permanent.TPServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;

/**
 * 房间：由房间 hash 构建（构造只读 map），玩家、状态机与计时器都在房间自己的线程上运行
 */
public class Room {
	public String roomid;
	public String room_key;
	public int groupId = 0;
	public int status = 0; // 0 等待 1 游戏中 2 结束 3 解散
	public int round = 0; // 已打完的局数
	public int maxRound = 0;
	public int maxPlayers = 0;
	public ITObject config; // 房间选项
	public ITObject hpData; // 体力倍数等，可为空

	public final Map<Integer, Player> playerMapById = new HashMap<Integer, Player>();
	public final Map<Integer, Player> playerMapBySeat = new HashMap<Integer, Player>();
	// 本局参与的玩家
	public Map<Integer, Player> playerMapByPlaying = new HashMap<Integer, Player>();

	public int bankerSeat = 0;
	public int activeSeat = 0;
	public boolean isplaying = false;
	public volatile boolean isDestroy = false;
	// 是否开启托管计时，操作时间来自选项 action_time（秒）
	public boolean isEntrust = false;
	public int actionTime = 20 * 1000;
	public int endType = 0; // 1 打完 2 解散
	public BasePlayBack playBackData;
	public StateMachine<Room> stateMachine;

	private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

	public Room(String roomid, Map<String, String> redis_room_map) {
		this.roomid = roomid;
		this.room_key = "room:" + roomid;
		String str = redis_room_map.get("status");
		this.status = StringUtil.isEmpty(str) ? 0 : Integer.parseInt(str);
		str = redis_room_map.get("round");
		this.round = StringUtil.isEmpty(str) ? 0 : Integer.parseInt(str);
		// times and maxPlayers have no default; if either is missing, parseInt throws and the room
		// is not built.
		this.maxRound = Integer.parseInt(redis_room_map.get("times"));
		this.maxPlayers = Integer.parseInt(redis_room_map.get("maxPlayers"));
		str = redis_room_map.get("group");
		this.groupId = StringUtil.isEmpty(str) ? 0 : Integer.parseInt(str);
		str = redis_room_map.get("options");
		this.config = StringUtil.isEmpty(str) ? TObject.newInstance() : TObject.newFromJsonData(str);
		str = redis_room_map.get("hpData");
		this.hpData = StringUtil.isEmpty(str) ? null : TObject.newFromJsonData(str);
		if (config.containsKey("action_time")) {
			// action_time is in seconds; for example, 15 becomes 15000 ms, replacing the 20000
			// default.
			this.actionTime = config.getInt("action_time") * 1000;
		}
		this.stateMachine = new StateMachine<Room>(this);
	}

	/**
	 * 启动房间线程，依次执行排队的任务
	 */
	public void start() {
		Thread thread = new Thread(() -> {
			// isDestroy is checked after each task and after each poll of up to one second, so the
			// thread ends soon after saveMilitaryTotal.
			while (!isDestroy) {
				try {
					Runnable task = queue.poll(1, TimeUnit.SECONDS);
					if (task != null) {
						task.run();
					}
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					Global.logger.error(e);
				}
			}
		}, "room-" + roomid);
		thread.setDaemon(true);
		thread.start();
	}

	public void enqueueRunnable(Runnable task) {
		queue.add(task);
	}

	/**
	 * 到时在房间线程上回调，停止的计时器不回调
	 */
	public void addTimer(Timer timer) {
		// The pool only waits out the delay. The handler runs as a queued room task, and is
		// skipped if by then the timer was stopped or the room destroyed.
		TPServer.me().getTimerPool().schedule(() -> enqueueRunnable(() -> {
			if (!timer.stop && !isDestroy) {
				timer.handler.action(timer);
			}
		}), timer.delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * 发给房间内除 playerid 外的玩家，playerid 为 0 发给所有人
	 */
	public void broadCastToClient(int playerid, String cmd, ITObject param) {
		for (Player player : playerMapById.values()) {
			// For example, passing 0 reaches every player, while passing a joiner's id skips only
			// that player.
			if (player.playerid != playerid) {
				player.sendEvent(cmd, param);
			}
		}
	}

	public ITObject getReloadInfo(Player player) {
		ITObject data = TObject.newInstance();
		data.putUtfString("roomid", roomid);
		data.putInt("round", round);
		data.putInt("times", maxRound);
		data.putInt("maxPlayers", maxPlayers);
		data.putBoolean("playing", isplaying);
		data.putInt("seat", player.seat);
		data.putInt("banker_seat", bankerSeat);
		data.putInt("active_seat", activeSeat);
		data.putTObject("options", config);
		ITArray players = TArray.newInstance();
		for (Player p : playerMapBySeat.values()) {
			players.addTObject(p.getReloadInfo());
		}
		data.putTArray("players", players);
		return data;
	}

	/**
	 * 按体力倍数放大分数
	 */
	public int multipleScore(int score) {
		if (hpData != null && hpData.containsKey("times")) {
			// For example, a score of -3 with hpData times 10 gives -30 hp.
			return score * hpData.getInt("times");
		}
		return score;
	}

	/**
	 * 本局是否为最后一局
	 */
	public boolean totalType() {
		// round counts finished hands, so with maxRound 8 the hand that starts at round 7 is the
		// last one.
		return round + 1 >= maxRound;
	}

	private void saveRoom(String field, int value) {
		Redis.use("group1_db0").hset(room_key, field, String.valueOf(value));
	}

	public void startGame() {
		isplaying = true;
		status = 1;
		// Copying the map fixes who is in this hand; endGame settles hp only for these players.
		playerMapByPlaying = new HashMap<Integer, Player>(playerMapBySeat);
		saveRoom("status", status);
	}

	/**
	 * 一局结束：体力按本局分（乘倍数）变化，发本局结算，局数加一；打满局数后发总结算，房间结束
	 */
	public void endGame() {
		isplaying = false;
		Jedis jedis = Redis.use("group1_db10").getJedis();
		try {
			for (Player player : playerMapByPlaying.values()) {
				// Each player's hp changes by the same multiplied amount both in memory and in the
				// member hash.
				int hp = multipleScore(player.score.round_score);
				player.hp.cur_hp += hp;
				jedis.hincrBy("group:" + groupId + ":member:" + player.playerid, "hp", hp);
			}
		} finally {
			jedis.close();
		}
		for (Player player : playerMapBySeat.values()) {
			player.stateMachine.changeState(Global.getState(PlayerWaitState.class));
		}
		roomResult();
		// Whether this is the last hand is decided before round is incremented. For example, with
		// maxRound 4, round 3 gives total, and then round becomes 4.
		boolean total = totalType();
		round++;
		saveRoom("round", round);
		if (total) {
			saveMilitaryTotal(false);
		} else {
			// When it is not the last hand, the room goes back to waiting and every ready flag is
			// cleared, so all players must ready again.
			status = 0;
			saveRoom("status", status);
			clear();
		}
	}

	protected void roomResult() {
	}

	/**
	 * 总结算：房间结束（打完状态 2，解散 3），房间线程停止
	 */
	public void saveMilitaryTotal(boolean dissmiss) {
		// endType is 1 for finished and 2 for dissolved; status is 2 for finished and 3 for
		// dissolved, the values RouterJoinRoom rejects.
		endType = dissmiss ? 2 : 1;
		status = dissmiss ? 3 : 2;
		saveRoom("status", status);
		// Setting isDestroy ends the room thread's loop and makes pending timers skip their
		// handlers.
		isDestroy = true;
		Global.gameCtr.roomMap.remove(roomid);
	}

	public void clear() {
		for (Player player : playerMapBySeat.values()) {
			player.clear();
		}
	}

	@Override
	public String toString() {
		return "room:" + roomid;
	}
}
