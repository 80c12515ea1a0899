/*
 * Per-group cache of Room beans that keeps a client-facing list of room data objects. updateRoom
 * rebuilds the list from the in-memory beans and drops deleted ones. getRoomList serves a copy for
 * 10 seconds, then reloads the rooms from the group's Redis sorted set, rewriting each score and
 * pruning entries that are gone or scored 0.
 */
package com.dalvilia.group.data;

import com.data.bean.BaseBean;
import com.data.cache.BaseCache;
import com.data.cache.GroupCache;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.Utils;

import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;

public class RoomCache extends BaseCache {

	private int groupId;
	private ITArray rooms;
	private long last_time;

	protected RoomCache(int groupId) {
		super("room:", "group1_db0");
		this.groupId = groupId;
		this.fillSize = 6;
		this.readTime = 1;
		this.rooms = TArray.newInstance();
	}

	@Override
	protected BaseBean newBean() {
		return new Room();
	}

	/**
	 * Deleted beans are removed from both the id map and the key map while the list is rebuilt.
	 */
	public final void updateRoom() {
		rooms.clear();
		Set<Map.Entry<Integer, BaseBean>> set = mapById.entrySet();
		for (Map.Entry<Integer, BaseBean> entry : set) {
			Room room = (Room) entry.getValue();
			if (room.del == false) {
				rooms.addTObject(room.data);
			} else {
				mapById.remove(room.id);// 删除
				mapByKey.remove(room.redis_key);// 删除
			}
		}
	}

	/**
	 * 获取房间信息列表
	 */
	public final ITArray getRoomList() {
		// Within 10 s of the last reload, callers get a copy of the cached list, which
		// Group.updateRoom may have rebuilt since.
		if (System.currentTimeMillis() - last_time < 10000) {
			ITArray arr = TArray.newInstance();
			Utils.arrayCopy(rooms, arr);
			return arr;
		}

		this.rooms.clear();
		// The timestamp is set before Redis is read, so the next 10 s of calls return this list
		// whatever the read yields.
		last_time = System.currentTimeMillis();
		String grooms_key = GroupCache.genRoomsKey(groupId);


		double max = 2000000.0; 
		Jedis jedis11 = Redis.use("group1_db11").getJedis();
		try {
		// Only members scored 100000 to 2000000 are read, e.g. a room with priority 51103
		// (groupPlayId 5) is not included.
		Set<String> rooms = jedis11.zrangeByScore(grooms_key, 100000.0, max);
		for (String tem : rooms) {
			Room room = (Room) getBean(tem);
			// Members whose room no longer loads are removed from the sorted set.
			if (room == null) {
				jedis11.zrem(grooms_key, tem);
				continue;
			}
			room.del = false;
			// The score is rewritten with the room's current priority.
			jedis11.zadd(grooms_key, room.priorityValue, tem);
			this.rooms.addTObject(room.data);
		}
		
		// Removes members scored 0, which is the priority of rooms with status 2 or 3.
		jedis11.zremrangeByScore(grooms_key, 0.0, 0.0);
		
		} finally {
			jedis11.close();
		}

		ITArray arr = TArray.newInstance();
		Utils.arrayCopy(this.rooms, arr);

		return arr;
	}
}
