package com.data.bean;

import java.util.Map;

/**
 * A bean loaded from one redis hash. The cache sets redis_key and id (the number after the key
 * prefix), then calls fillData; del marks a bean the cache should drop.
 */
public abstract class BaseBean {
	public int id;
	public String redis_key;
	public boolean del = false;
	// 上次从redis读取的时间(毫秒)
	public long read_time;

	public abstract void fillData(Map<String, String> redis_map);

	/**
	 * A missing or empty field reads as 0.
	 */
	protected static int getInt(Map<String, String> redis_map, String field) {
		String v = redis_map.get(field);
		return (v == null || v.length() == 0) ? 0 : Integer.parseInt(v);
	}
}
