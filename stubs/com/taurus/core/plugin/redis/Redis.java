// Stand-in for the taurus framework: the configured Jedis pools, one per Redis name (host, port, db).
package com.taurus.core.plugin.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Protocol;

public class Redis {
	private static final Map<String, Redis> caches = new ConcurrentHashMap<String, Redis>();
	private static volatile Redis main;

	private final JedisPool pool;

	private Redis(JedisPool pool) {
		this.pool = pool;
	}

	/**
	 * Adds a named pool; the first one added is the one Redis.use() answers.
	 */
	public static synchronized void addCache(String name, String host, int port, int db) {
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxTotal(64);
		Redis redis = new Redis(new JedisPool(config, host, port, Protocol.DEFAULT_TIMEOUT, null, db));
		caches.put(name, redis);
		if (main == null) {
			main = redis;
		}
	}

	public static Redis use() {
		return main;
	}

	public static Redis use(String name) {
		return caches.get(name);
	}

	public Jedis getJedis() {
		return pool.getResource();
	}

	public String hget(String key, String field) {
		try (Jedis jedis = getJedis()) {
			return jedis.hget(key, field);
		}
	}

	public Long hset(String key, String field, String value) {
		try (Jedis jedis = getJedis()) {
			return jedis.hset(key, field, value);
		}
	}

	public Map<String, String> hgetAll(String key) {
		try (Jedis jedis = getJedis()) {
			return jedis.hgetAll(key);
		}
	}

	public Long scard(String key) {
		try (Jedis jedis = getJedis()) {
			return jedis.scard(key);
		}
	}

	public Long zadd(String key, double score, String member) {
		try (Jedis jedis = getJedis()) {
			return jedis.zadd(key, score, member);
		}
	}

	public Long zrem(String key, String... members) {
		try (Jedis jedis = getJedis()) {
			return jedis.zrem(key, members);
		}
	}

	/**
	 * Blocks while subscribed.
	 */
	public void subscribe(JedisPubSub pubSub, String... channels) {
		try (Jedis jedis = getJedis()) {
			jedis.subscribe(pubSub, channels);
		}
	}

	public void unsubscribe(JedisPubSub pubSub) {
		if (pubSub.isSubscribed()) {
			pubSub.unsubscribe();
		}
	}
}
