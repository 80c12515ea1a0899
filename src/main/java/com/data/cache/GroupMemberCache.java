/*
 * Caches one group's member beans from group1_db10. The prefix holds the group id, so getBean(uid)
 * reads group:<gid>:member:<uid>.
 */
package com.data.cache;

import com.data.bean.BaseBean;
import com.data.bean.GroupMemberBean;

/**
 * 一个群的成员缓存 group:<gid>:member:<uid> (group1_db10)
 */
public class GroupMemberCache extends BaseCache {

	public GroupMemberCache(int groupId) {
		super("group:" + groupId + ":member:", "group1_db10");
	}

	@Override
	protected BaseBean newBean() {
		return new GroupMemberBean();
	}

	public static String genKey(int groupId, int uid) {
		return "group:" + groupId + ":member:" + uid;
	}
}
