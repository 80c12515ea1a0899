package com.data.cache;

import com.data.bean.BaseBean;
import com.data.bean.GroupPlayBean;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.Utils;

import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;

/**
 * 一个群的玩法缓存: set group:<gid>:plays holds the play ids, each play a hash
 * group:<gid>:play:<pid> (group1_db11).
 */
public class GroupPlayCache extends BaseCache {

	private int groupId;
	private ITArray plays;

	public GroupPlayCache(int groupId, int pay_type) {
		super("group:" + groupId + ":play:", "group1_db11");
		this.groupId = groupId;
		this.plays = TArray.newInstance();
	}

	@Override
	protected BaseBean newBean() {
		return new GroupPlayBean();
	}

	/**
	 * Rebuilds the list from the cache, evicting beans flagged del.
	 */
	public final void updatePlay() {
		plays.clear();
		for (Map.Entry<Integer, BaseBean> entry : mapById.entrySet()) {
			GroupPlayBean gp = (GroupPlayBean) entry.getValue();
			if (gp.del == false) {
				plays.addTObject(gp.data);
			} else {
				mapById.remove(gp.id);
				mapByKey.remove(gp.redis_key);
			}
		}
	}

	/**
	 * 获取玩法列表: reloads the group's play set and answers a copy of every play; lev and uid do
	 * not filter it.
	 */
	public final ITArray getPlayList(int lev, int uid) {
		Set<String> pids;
		Jedis jedis11 = Redis.use(redisName).getJedis();
		try {
			pids = jedis11.smembers("group:" + groupId + ":plays");
		} finally {
			jedis11.close();
		}
		// 不在集合中的玩法标记删除
		for (BaseBean bean : mapById.values()) {
			if (!pids.contains(bean.id + "")) {
				bean.del = true;
			}
		}
		for (String pid : pids) {
			getBean(Integer.parseInt(pid));
		}
		updatePlay();
		ITArray arr = TArray.newInstance();
		Utils.arrayCopy(plays, arr);
		return arr;
	}
}
