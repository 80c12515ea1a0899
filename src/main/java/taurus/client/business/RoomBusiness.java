/*
 * Lets a robot session join a room and dismisses rooms, keeping loaded rooms in tableMap. joinRoom
 * finds the room key in the session's Redis hash and locks that key. It then checks the room
 * status and reuses the cached Room, or builds one from JSON stored under robot_<id> in the
 * group1_db0 pool. Finally it hands a JoinRoomData to the game controller. Every rejection answers
 * the sender with a numeric code through MainServer.
 */
package taurus.client.business;

import com.google.gson.Gson;
import com.robot.Global;
import com.robot.MainServer;
import com.robot.data.JoinRoomData;
import com.robot.data.Room;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.plugin.redis.RedisLock;
import com.taurus.core.util.StringUtil;
import com.taurus.permanent.data.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;

public class RoomBusiness {

	/**
	 * Keyed by the room hash's id field, not by the Redis room key. joinRoom adds entries and
	 * dismissRoom removes them.
	 */
	public ConcurrentHashMap<String, Room> tableMap = new ConcurrentHashMap<String, Room>();

	public RoomBusiness() {
	}

	public  void joinRoom(final Session sender, final String session_key, final int gid, String gps_pos) {
		Jedis jedis = Redis.use().getJedis();
		try
		{
			if (!jedis.exists(session_key))
			{
				MainServer.instance.sendResponse(gid, 2, null, sender);
				return;
			}
			String room_key = jedis.hget(session_key, "room");
			if (StringUtil.isEmpty(room_key))
			{
				MainServer.instance.sendResponse(gid, 11, null, sender);
				return;
			}
			Map<String, String> room_map = null;
			// The lock keeps the status check, the cache fill and the join as one step for other
			// holders of this key.
			RedisLock lock = new RedisLock(room_key, jedis);
			try
			{
				lock.lock();
				room_map = jedis.hgetAll(room_key);
				String status = room_map.get("status");
				if (StringUtil.isEmpty(status))
				{
					// A room hash with no status is treated as gone: the seat is dropped and code
					// 11 is sent.
					Global.gameCtr.delRoomSeat(session_key, room_key);
					MainServer.instance.sendResponse(gid, 11, null, sender);
					return;
				}
				if (status.equals("3") || status.equals("2"))
				{
					Global.gameCtr.delRoomSeat(session_key, room_key);
					MainServer.instance.sendResponse(gid, 1005, null, sender);
					return;
				}
				String room_id = room_map.get("id");
				Room room = null;
				if (tableMap.containsKey(room_id))
				{
					room = tableMap.get(room_id);
					// A cached room marked destroyed gets code 1 and stays in the map.
					if (room.isDestroy)
					{
						MainServer.instance.sendResponse(gid, 1, null, sender);
						return;
					}
				}
				else
				{
					Jedis jedis0 = Redis.use("group1_db0").getJedis();
					Gson gson = new Gson();
					String json;
					try
					{
						json = jedis0.get("robot_" + room_id);
					}
					finally
					{
						jedis0.close();
					}
					System.out.println("json:" + json);
					// If the key is missing, json is null and Gson returns null. The next call
					// then throws, which ends in code 500.
					room = gson.fromJson(json, Room.class);
					System.out.println("room:" + room);
					room.loadRedisPlayer();
					tableMap.put(room_id, room);
					room.start();
				}
				if (!room.isActive())
				{
					room.start();
				}
				sender.setHashId(session_key);
				JoinRoomData jrd = new JoinRoomData();
				jrd.room = room;
				jrd.session_key = session_key;
				jrd.sender = sender;
				jrd.gps_pos = gps_pos;
				Global.gameCtr.joinRoom(jrd, gid);
			}
			finally
			{
				// This runs on every path, the early returns above included.
				lock.unlock(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception becomes code 500, and the outer finally still closes the pooled
			// connection.
			MainServer.instance.sendResponse(gid, 500, null, sender);
		}
		finally
		{
			jedis.close();
		}
	}

	/**
	 * The room must already be in tableMap, because its room_key is read with no null check.
	 */
	public void dismissRoom(String roomid, boolean sendEvt) {
		Room room = tableMap.get(roomid);
		Jedis jedis0 = Redis.use("group1_db0").getJedis();
		RedisLock lock = new RedisLock(room.room_key, jedis0);
		try
		{
			lock.lock();
			room.destroy(sendEvt);
			tableMap.remove(roomid);
		}
		finally
		{
			lock.unlock();
		}
	}
}
