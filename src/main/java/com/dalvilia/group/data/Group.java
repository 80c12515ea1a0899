/*
 * Runs one worker thread per group that drains a task queue and pushes batched room commands and
 * member hp changes to connected sessions, at most every 2 seconds. Other threads hand work in
 * through enqueueRunnable, and tasks run one at a time on the group thread. addRoomCommand only
 * fills cmdMap, which handleBroadcast sends and then clears. Members live in userMap keyed by user
 * id, and RoomCache and GroupPlayCache hold the room and play data that is mirrored in Redis
 * sorted sets. Queued tasks run only after start, and destroy ends the loop and disconnects
 * members.
 */
package com.dalvilia.group.data;

import com.data.bean.GroupBean;
import com.data.bean.GroupPlayBean;
import com.data.cache.AccountCache;
import com.data.cache.GroupCache;
import com.data.cache.GroupPlayCache;
import com.dalvilia.group.Global;
import com.dalvilia.group.Router;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.StringUtil;
import com.taurus.core.util.Utils;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;

public class Group implements Runnable {

	public int id;
	public String group_key = "";

	// 群主的信息
	public int owner;
	/**
	 * Redis hash key of the owner's account, read in start for the diamo field.
	 */
	public String owner_session;
	public int owner_diamo;

	// 是否活跃状态
	public volatile boolean isActive = false;
	// 是否已经没有玩家,或者被解散
	public volatile boolean isDestroy = false;

	// 线程更新
	private Thread updateThread;
	/**
	 * Set in start and whenever the loop finds a queued task; it is not changed when a task
	 * completes.
	 */
	public volatile long lastTime;

	// 同步队列
	final Queue<Runnable> updateHandleList = new LinkedList<Runnable>();
	// 成员列表
	public ConcurrentMap<Integer, User> userMap = null;
	// 玩法缓存
	public GroupPlayCache playCache;
	// 房间缓存
	public RoomCache roomCache;
	// 命令缓存
	public Map<String, CommandData> cmdMap = new HashMap<String, CommandData>();

	public Group(int id) {
		this.userMap = new ConcurrentHashMap<Integer, User>();
		this.id = id;
		this.group_key = GroupCache.genKey(id);

		// If the pay_type field is missing, parseInt(null) throws and the group is not built.
		String pay_type = Redis.use("group1_db11").hget(group_key, "pay_type");
		this.playCache = new GroupPlayCache(id, Integer.parseInt(pay_type));
		this.roomCache = new RoomCache(id);
	}

	/**
	 * 启动工会线程
	 */
	public synchronized void start() {
		// start is synchronized and runs only once, so a second call, or a call after destroy,
		// starts no new thread.
		if (isActive || isDestroy) {
			return;
		}

		isActive = true;

		// 加载群主的信息
		GroupBean gb = GroupCache.getGroup(this.id);
		this.owner = gb.owner;
		this.owner_session = AccountCache.genKey(this.owner);
		String _diamo = Redis.use("group1_db0").hget(owner_session, "diamo");
		if (StringUtil.isNotEmpty(_diamo)) {
			// If the field is missing, owner_diamo stays at its previous value, which is 0 on
			// first start.
			this.owner_diamo = Integer.parseInt(_diamo);
		}

		// The thread is named after group_key and runs the run() loop below.
		updateThread = new Thread(this, group_key);
		updateThread.start();
		lastTime = System.currentTimeMillis();
	}

	/**
	 * 执行任务
	 */
	private void handleTask(Runnable tem) {
		// After destroy, any tasks still in the queue are skipped.
		if (this.isDestroy) {
			return;
		}

		try {
			tem.run();
		} catch (Throwable t) {
			Global.logger.error("[" + id + "] exception!", t);
		}

		// This flush may send right after the task; the one in run() then returns early because of
		// the 2000 ms gate.
		handleBroadcast();

	}

	private long lastSendTime;

	public void handleBroadcast() {
		long curTime = System.currentTimeMillis();
		// Throttle: at most one push every 2000 ms, e.g. a call 1500 ms after the last push does
		// nothing.
		if (curTime - lastSendTime < 2000) {
			return;
		}

		try {
			if (cmdMap.size() > 0) {
				List<Session> list = getSessionList();
				if (list.size() > 0) {
					ITArray arr = TArray.newInstance();
					ITObject param = TObject.newInstance();
					// All pending room commands go out as one event under the cmds array to every
					// connected member.
					param.putTArray("cmds", arr);
					for (Map.Entry<String, CommandData> entry : cmdMap.entrySet()) {
						CommandData cmd = entry.getValue();
						// 拼装所有房间数据
						arr.addTObject(cmd.param);
					}
					TPServer.me().getController().sendEvent(Router.FGMGR_EVT_UPDATE_ROOM, 0, param, list);
				}
			}

			List<User> u_list = null;
			synchronized (userMap) {
				u_list = new ArrayList<User>(userMap.values());
			}
			List<Object> r_list = null;

			// Sends one hget per user in a pipeline, so r_list has one reply per user in the same
			// order as u_list.
			Jedis jedis = Redis.use("group1_db10").getJedis();
			try {
				Pipeline pip = jedis.pipelined();
				for (User user : u_list) {
					pip.hget(user.gm_key, "hp");
				}
				r_list = pip.syncAndReturnAll();
			} finally {
				jedis.close();
			}

			for (int i = 0; i < u_list.size(); i++) {
				User user = u_list.get(i);
				Object obj = r_list.get(i);
				// Nothing is sent to offline users or to users with no hp value, and an unchanged
				// hp is skipped as well.
				if (StringUtil.isNotEmpty((String) obj) && user.isConnect) {
					ITObject param = TObject.newInstance();
					param.putInt("type", 1);
					try {
						long cur_hp = Long.parseLong((String) obj);
						if (cur_hp == user.hp) {
							continue;
						}
						user.hp = cur_hp;
						param.putLong("value", cur_hp);
					} catch (Exception e) {
						// If the hp is not a number, the stored hp is resent and user.hp is left
						// unchanged.
						Global.logger.error("user:" + user.sender + " hp:" + obj);
						param.putLong("value", user.hp);
					}
					TPServer.me().getController().sendEvent(Router.FGMGR_EVT_UPDATE_MEMBER, user.uid, param, user.sender);
				}
			}
		} catch (Exception e) {
			Global.logger.error("[" + id + "] exception!", e);
		}
		// cmdMap is cleared even if sending failed, so those commands are lost rather than
		// retried.
		cmdMap.clear();
		lastSendTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// Each pass runs at most one queued task, then the throttled broadcast, then sleeps 5 ms.
		while (isActive && !isDestroy) {
			try {
				if (updateHandleList.size() > 0) { // 不空，代表有数据
					lastTime = System.currentTimeMillis();
					Runnable tem = null;
					// 加锁
					synchronized (updateHandleList) {
						tem = updateHandleList.poll();// 取出第0个元素
					}
					if (tem != null) {
						try {
							handleTask(tem);
						} catch (Throwable t) {
							Global.logger.error("[" + id + "] exception!", t);
						}
					}
				}
				// 推送缓存的命令和体力变化
				handleBroadcast();
				// After destroy, the loop skips the sleep and exits on the while check.
				if (isDestroy) {
					continue;
				}
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt clears isActive, which ends the loop; start will not restart it
				// because isDestroy is not set.
				isActive = false;
				Global.logger.error("[" + id + "] thread interrupted!");
			} catch (Throwable t) {
				Global.logger.error("[" + id + "] exception!", t);
			}
		}
	}

	/**
	 * 把任务加入队列中
	 */
	public void enqueueRunnable(Runnable runnable) {
		// A null task is ignored, so poll() returning null only means the queue is empty.
		if (runnable == null) {
			return;
		}
		synchronized (updateHandleList) {
			updateHandleList.add(runnable);
		}
	}

	/**
	 * 
	 * 推送房间数据
	 */

	public void addRoomCommand(String roomid, int type, ITObject param) {
		// Commands are keyed by room id, so several changes to one room between pushes collapse
		// into one entry.
		CommandData cmd = cmdMap.get(roomid);
		if (cmd == null) {
			cmd = new CommandData();
			cmdMap.put(roomid, cmd);
		}

		cmd.setData(type, param);
	}

	/***********************************************************
	 * 群相关操作
	 ***********************************************************/

	/**
	 * 获取群信息
	 */
	public ITObject getInfo(int lev, int uid) {

		ITObject info = TObject.newInstance();
		// The group bean is read fresh on each call, while owner_diamo is the value cached in
		// start.
		GroupBean gb = GroupCache.getGroup(group_key);
		info.putBoolean("ban", gb.ban == 1);

		String joins_key = GroupCache.genJoinsKey(id);
		// The joins count is the size of the Redis set at the joins key.
		int joins = Redis.use("group1_db11").scard(joins_key).intValue();

		info.putInt("joins", joins);
		info.putInt("diamo", owner_diamo);
		info.putInt("dissolve_opt", gb.dissolve_opt);
		info.putInt("kick_opt", gb.kick_opt);
		info.putBoolean("ban_chat1", gb.ban_chat1);
		info.putBoolean("ban_chat2", gb.ban_chat2);
		info.putInt("ban_apply", gb.ban_apply);
		info.putInt("exit_opt", gb.exit_opt);
		info.putInt("option", gb.option);

		ITArray rooms = roomCache.getRoomList();
		info.putTArray("rooms", rooms);

		ITArray arrPlayList = TArray.newInstance();
		// The play list is copied into a new array before it is attached to info.
		Utils.arrayCopy(this.playCache.getPlayList(lev, uid), arrPlayList);
		info.putTArray("play_list", arrPlayList);

		return info;
	}

	/**
	 * 删除房间
	 */
	public boolean delRoom(String roomid) {
		// Room cache keys and sorted-set members both use the form room:<roomid>.
		String key = "room:" + roomid;
		boolean result = false;
		// updateRoom rebuilds the cached room list only when a bean was removed; the sorted-set
		// entry is removed either way.
		if (roomCache.delBean(key)) {
			roomCache.updateRoom();
			result = true;
		}

		String grooms_key = GroupCache.genRoomsKey(id);
		Redis.use("group1_db11").zrem(grooms_key, key);
		return result;
	}

	/**
	 * 更新房间
	 */
	public Room updateRoom(String roomid) {
		String key = "room:" + roomid;
		String grooms_key = GroupCache.genRoomsKey(id);
		// getBean may reload the room; a room that is missing or already deleted gives null, and
		// its sorted-set entry is removed.
		Room room = (Room) roomCache.getBean(key);
		roomCache.updateRoom();
		if (room == null) {
			Redis.use("group1_db11").zrem(grooms_key, key);
		} else {
			// The sorted-set score is the room's priority, e.g. 51103, recomputed in
			// Room.updatePriority.
			Redis.use("group1_db11").zadd(grooms_key, room.priorityValue, key);
		}

		return room;
	}

	/**
	 * 添加指定的房间
	 */
	public Room addRoom(String roomid) {
		// Same steps as updateRoom: the room is read, the list is rebuilt, and the sorted-set
		// entry is added or removed.
		String key = "room:" + roomid;

		String grooms_key = GroupCache.genRoomsKey(id);
		Room room = (Room) roomCache.getBean(key);
		roomCache.updateRoom();
		if (room == null) {
			Redis.use("group1_db11").zrem(grooms_key, key);
		} else {
			Redis.use("group1_db11").zadd(grooms_key, room.priorityValue, key);
		}

		return room;
	}

	/**
	 * 更新玩法
	 */
	public GroupPlayBean addPlay(int pid) {
		GroupPlayBean gp = (GroupPlayBean) this.playCache.getBean(pid);
		// The cached play list is rebuilt after each lookup, whether or not the play exists.
		playCache.updatePlay();
		return gp;
	}

	/**
	 * 删除玩法
	 */
	public boolean delPlay(int pid) {
		boolean del = this.playCache.delBean(pid);
		playCache.updatePlay();
		return del;
	}

	/**
	 * 广播到所有客户端
	 */
	public void broadCastToClient(String cmd, ITObject param) {
		// Nothing is sent before start or after an interrupt, or when no member is connected.
		if (!isActive) {
			return;
		}
		List<Session> list = getSessionList();
		if (list == null || list.size() == 0) {
			return;
		}
		TPServer.me().getController().sendEvent(cmd, param, list);
	}

	/**
	 * 获取所有客户端Session
	 */
	public List<Session> getSessionList() {
		List<Session> list = new ArrayList<Session>();
		List<User> tem = null;
		// Values are copied under the map's lock so the loop runs over a snapshot.
		synchronized (userMap) {
			tem = new ArrayList<User>(userMap.values());
		}

		User user;
		for (int i = 0; i < tem.size(); i++) {
			user = tem.get(i);
			if (user.isConnect) {
				list.add(user.sender);
			}
		}
		return list;
	}

	/**
	 * 获取除群主以外的客户端Session
	 */
	public List<Session> getSessionListByMgr() {
		List<Session> list = new ArrayList<Session>();
		List<User> tem = null;
		synchronized (userMap) {
			tem = new ArrayList<User>(userMap.values());
		}

		User user;
		for (int i = 0; i < tem.size(); i++) {
			user = tem.get(i);
			// 0 不是群成员(普通用户) 1,2,都是成员.3群主
			if (user.isConnect && user.lev < 3) {
				list.add(user.sender);
			}
		}
		return list;
	}

	// 销毁工会
	public void destroy() {
		if (isDestroy) {
			return;
		}
		// Setting isDestroy first stops the run loop and handleTask before members are
		// disconnected.
		isDestroy = true;

		// The group is removed from the global registry so later lookups cannot reach it.
		Global.groupMap.remove(this.id);
		// 断开所有成员连接
		Collection<User> tem = userMap.values();
		for (User user : tem) {
			if (user.isConnect) {
				TPServer.me().getController().disconnect(user.sender);
			}
		}
	}
}
