/*
 * Fills a group bean from its redis hash. Each field is read through getInt, so a missing or empty
 * field becomes 0.
 */
package com.data.bean;

import java.util.Map;

/**
 * 群 group:<gid> (db11)
 */
public class GroupBean extends BaseBean {
	public int owner;
	public int ban;
	public int option;
	public int dissolve_opt;
	public int kick_opt;
	public boolean ban_chat1;
	public boolean ban_chat2;
	public int ban_apply;
	public int exit_opt;

	public void fillData(Map<String, String> redis_map) {
		owner = getInt(redis_map, "owner");
		ban = getInt(redis_map, "ban");
		option = getInt(redis_map, "option");
		dissolve_opt = getInt(redis_map, "dissolve_opt");
		kick_opt = getInt(redis_map, "kick_opt");
		// Each chat ban is true only when the stored value is exactly 1; a value of 0 or 2, or a
		// missing field, reads as false.
		ban_chat1 = getInt(redis_map, "ban_chat1") == 1;
		ban_chat2 = getInt(redis_map, "ban_chat2") == 1;
		ban_apply = getInt(redis_map, "ban_apply");
		exit_opt = getInt(redis_map, "exit_opt");
	}
}
