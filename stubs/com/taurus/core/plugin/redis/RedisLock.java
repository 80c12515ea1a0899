// Stand-in for the taurus framework: a lock on a key, held as "<key>_lock" in Redis with a time limit.
package com.taurus.core.plugin.redis;

import java.util.UUID;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.params.SetParams;

public class RedisLock {
	private static final int EXPIRE_MS = 10000;
	private static final long WAIT_MS = 10000;

	private final String lockKey;
	private final Jedis jedis;
	private final String token = UUID.randomUUID().toString();
	private boolean locked;

	public RedisLock(String key, Jedis jedis) {
		this.lockKey = key + "_lock";
		this.jedis = jedis;
	}

	/**
	 * Waits until the key is free, at most WAIT_MS; answers whether it was taken.
	 */
	public boolean lock() {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			if ("OK".equals(jedis.set(lockKey, token, SetParams.setParams().nx().px(EXPIRE_MS)))) {
				locked = true;
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/**
	 * Frees the key and closes the connection.
	 */
	public void unlock() {
		unlock(true);
	}

	public void unlock(boolean closeJedis) {
		try {
			if (locked && token.equals(jedis.get(lockKey))) {
				jedis.del(lockKey);
			}
			locked = false;
		} finally {
			if (closeJedis) {
				jedis.close();
			}
		}
	}
}
