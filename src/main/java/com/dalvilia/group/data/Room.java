/*
 * Room bean filled from a Redis hash that flags itself deleted when the id is missing or the
 * status is 2 or 3. Otherwise it loads the seated players with their hp, rebuilds the
 * client-facing data object and computes the priority used as the room's sorted-set score.
 */
package com.dalvilia.group.data;

import com.data.bean.BaseBean;
import com.data.cache.GroupMemberCache;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.StringUtil;
import com.taurus.core.util.Utils;

import java.util.Map;

public class Room extends BaseBean {
	public String roomid = "";
	/**
	 * Holds the info objects of seated players and is rebuilt on every fillData.
	 */
	public final ITArray players = TArray.newInstance();
	public int maxPlayers;
	public int limitInRoom;

	public int groupPlayId;
	public int round = 0; // 当前圈数
	public int maxRound = 0; // 最大圈数
	public int status = 0; // 房间状态，2和3视为已删除
	public int open = 1; // 1:公开 0:不公开
	public int priorityValue = 1; // 优先级

	public boolean fake = false;

	public long lastTime = 0;
	/**
	 * The client-facing snapshot that RoomCache adds to room lists; setInfo refreshes it.
	 */
	public ITObject data;

	public Room() {
		data = TObject.newInstance();
	}

	private void setInfo() {
		data.putUtfString("id", roomid);
		data.putInt("round", round);
		// Clients read maxRound as times and groupPlayId as pid.
		data.putInt("times", maxRound);
		data.putInt("status", status);
		data.putInt("maxPlayers", maxPlayers);
		data.putInt("pid", groupPlayId);
		ITArray arr = TArray.newInstance();
		// The player list is copied, so plist does not change when players is cleared later.
		Utils.arrayCopy(players, arr);
		data.putTArray("plist", arr);
		data.putInt("limitInRoom", limitInRoom);
	}

	public void fillData(Map<String, String> redis_map) {
		String _id = redis_map.get("id");
		String _status = redis_map.get("status");
		// With no id the room is marked deleted and every other field is left unchanged.
		if (StringUtil.isEmpty(_id)) {
			del = true;
			return;
		}

		if (StringUtil.isNotEmpty(_status)) {
			this.status = Integer.parseInt(_status);
		}

		// Status 2 or 3 marks the room deleted before any other field is read, so data keeps its
		// previous content.
		if (status == 2 || status == 3) {
			del = true;
			return;
		}

		roomid = _id;
		id = Integer.parseInt(_id);

		// These fields are required, and a missing value makes parseInt throw.
		groupPlayId = Integer.parseInt(redis_map.get("gpid"));
		round = Integer.parseInt(redis_map.get("round"));
		maxRound = Integer.parseInt(redis_map.get("times"));
		maxPlayers = Integer.parseInt(redis_map.get("maxPlayers"));
		limitInRoom = Integer.parseInt(redis_map.get("limitInRoom"));
		open = Integer.parseInt(redis_map.get("open"));
		// Any non-empty fake value, whatever its content, makes the room fake.
		if (StringUtil.isEmpty(redis_map.get("fake"))) {
			fake = false;
		} else {
			fake = true;
		}

		// 拼装玩家数据
		loadRedisPlayer(redis_map.get("players"), redis_map.get("seats"), redis_map);
		setInfo();
		updatePriority();
	}

	/**
	 * 加载房间内玩家
	 */
	private void loadRedisPlayer(String players_json, String seats_json, Map<String, String> redis_map) {

		players.clear();
		if (StringUtil.isEmpty(players_json)) { // 若玩家信息为空，则返回
			return;
		}
		// This local array of player ids shadows the players field, and seats holds each player's
		// seat at the same index.
		ITArray players = TArray.newFromJsonData(players_json);
		ITArray seats = TArray.newFromJsonData(seats_json);

		for (int i = 0; i < players.size(); i++) {
			int player_id = players.getInt(i);
			Player player;
			// 获取缓存中的玩家数据
			player = PlayerCache.getPlayer(player_id);
			// 将对应的玩家绑定座位
			player.seat = seats.getInt(i);

			// 从缓存中获取相关信息
			Object tem = redis_map.get("net_" + player_id);
			// The net_<id> value is in milliseconds and is stored in seconds, e.g. 5000 becomes 5;
			// without it off_time is 0.
			player.off_time = tem == null ? 0 : (int) (Long.parseLong((String) tem) / 1000);

			String strGroup = redis_map.get("group");
			// Without a group field the member key is built with group 0.
			int groupId = strGroup == null ? 0 : Integer.parseInt(strGroup);
			String gm_key = GroupMemberCache.genKey(groupId, player.id);
			// Fake rooms read hp from the fake_<id> hash, while queueid and seeid still come from
			// the member hash.
			if (this.fake == true) {
				String strHp = Redis.use("group1_db10").hget("fake_" + player.id, "fake_hp");
				player.hp = (strHp == null) ? 0 : Long.parseLong(strHp);
			} else {
				String strHp = Redis.use("group1_db10").hget(gm_key, "hp");
				player.hp = (strHp == null) ? 0 : Long.parseLong(strHp);
			}

			String strQuid = Redis.use("group1_db10").hget(gm_key, "queueid");
			player.queueid = (strQuid == null) ? 0 : Integer.parseInt(strQuid);
			String strseeid = Redis.use("group1_db10").hget(gm_key, "seeid");
			player.seeid = (strseeid == null) ? 0 : Integer.parseInt(strseeid);

			this.players.addTObject(player.getInfo());
		}
	}

	/**
	 * 计算优先级
	 */
	public void updatePriority() {
		// 如果房间已销毁，优先级为0
		if (status == 2 || status == 3) {
			priorityValue = 0;
			return;
		}

		// 是否开始，未开始优先级高
		int t_status = (status == 0) ? 1 : 0;
		// 是否满员， 未满优先级高
		int t_mc = players.size() + 1;
		t_mc = (players.size() == maxPlayers) ? 0 : t_mc;
		priorityValue = (groupPlayId * 10000) + (open * 1000) + (t_status * 100) + t_mc;
	}

}
