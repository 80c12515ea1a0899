package com.data.cache;

import com.data.bean.BaseBean;
import com.taurus.core.plugin.redis.Redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Beans read from redis hashes "<prefix><id>", kept by id and by key. The maps are concurrent, so
 * callers may remove entries while iterating them.
 */
public abstract class BaseCache {
	protected String prefix;
	protected String redisName;
	// hash少于fillSize个字段视为不存在
	protected int fillSize = 1;
	// 缓存的bean在readTime秒内不重新读取redis
	protected int readTime = 0;

	protected Map<Integer, BaseBean> mapById = new ConcurrentHashMap<Integer, BaseBean>();
	protected Map<String, BaseBean> mapByKey = new ConcurrentHashMap<String, BaseBean>();

	public BaseCache(String prefix, String redisName) {
		this.prefix = prefix;
		this.redisName = redisName;
	}

	protected abstract BaseBean newBean();

	public BaseBean getBean(int id) {
		return getBean(prefix + id);
	}

	/**
	 * Answers the cached bean while it is younger than readTime, else reloads it. A hash with fewer
	 * than fillSize fields, or a bean whose fillData sets del, is dropped and answers null.
	 */
	public BaseBean getBean(String key) {
		BaseBean bean = mapByKey.get(key);
		long now = System.currentTimeMillis();
		if (bean != null && now - bean.read_time < readTime * 1000L) {
			return bean;
		}
		Map<String, String> redis_map = Redis.use(redisName).hgetAll(key);
		if (redis_map == null || redis_map.size() < fillSize) {
			if (bean != null) {
				removeBean(bean);
			}
			return null;
		}
		if (bean == null) {
			bean = newBean();
		}
		bean.redis_key = key;
		bean.id = Integer.parseInt(key.substring(prefix.length()));
		bean.del = false;
		bean.fillData(redis_map);
		if (bean.del) {
			removeBean(bean);
			return null;
		}
		bean.read_time = now;
		mapById.put(bean.id, bean);
		mapByKey.put(key, bean);
		return bean;
	}

	public boolean delBean(int id) {
		return delBean(prefix + id);
	}

	/**
	 * Only flags the bean del; the owner evicts flagged beans when it rebuilds its list.
	 */
	public boolean delBean(String key) {
		BaseBean bean = mapByKey.get(key);
		if (bean == null) {
			return false;
		}
		bean.del = true;
		return true;
	}

	private void removeBean(BaseBean bean) {
		mapById.remove(bean.id);
		mapByKey.remove(bean.redis_key);
	}
}
