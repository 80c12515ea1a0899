/*
 * Fills an account bean's nick and portrait from its redis hash; a field that is not in the hash
 * is left null.
 */
package com.data.bean;

import java.util.Map;

/**
 * 账号 account:<uid> (db0)
 */
public class AccountBean extends BaseBean {
	public String nick;
	public String portrait;

	public void fillData(Map<String, String> redis_map) {
		nick = redis_map.get("nick");
		portrait = redis_map.get("portrait");
	}
}
