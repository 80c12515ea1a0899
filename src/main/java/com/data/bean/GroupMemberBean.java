/*
 * Fills a group member bean from its redis hash. Every field goes through getInt, so a missing or
 * empty value reads as 0.
 */
package com.data.bean;

import java.util.Map;

/**
 * 群成员 group:<gid>:member:<uid> (db10)
 */
public class GroupMemberBean extends BaseBean {
	public int lev;
	public int partnerLev;
	public int permission;
	public int ban;
	public int seeid;

	public void fillData(Map<String, String> redis_map) {
		lev = getInt(redis_map, "lev");
		partnerLev = getInt(redis_map, "partnerLev");
		permission = getInt(redis_map, "permission");
		ban = getInt(redis_map, "ban");
		seeid = getInt(redis_map, "seeid");
	}
}
