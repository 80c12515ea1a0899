/*
 * Caches group beans from group1_db11 through one shared instance, and keeps one GroupMemberCache
 * per group id, made on the first getMember for that group. The key builders give the group hash
 * key and its rooms, joins and mail_tip keys. clearData drops the group beans and every member
 * cache, so later lookups read redis again.
 */
package com.data.cache;

import com.data.bean.BaseBean;
import com.data.bean.GroupBean;
import com.data.bean.GroupMemberBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群缓存 group:<gid> (group1_db11), with each group's member cache.
 */
public class GroupCache extends BaseCache {

	private static GroupCache inst = new GroupCache();
	private static Map<Integer, GroupMemberCache> memberCaches = new ConcurrentHashMap<Integer, GroupMemberCache>();

	public GroupCache() {
		super("group:", "group1_db11");
	}

	@Override
	protected BaseBean newBean() {
		return new GroupBean();
	}

	public static String genKey(int groupId) {
		return "group:" + groupId;
	}

	public static String genRoomsKey(int groupId) {
		return "group:" + groupId + ":rooms";
	}

	public static String genJoinsKey(int groupId) {
		return "group:" + groupId + ":joins";
	}

	public static String genMailTipKey(int groupId) {
		return "group:" + groupId + ":mail_tip";
	}

	public static GroupBean getGroup(int groupId) {
		return (GroupBean) inst.getBean(groupId);
	}

	public static GroupBean getGroup(String key) {
		return (GroupBean) inst.getBean(key);
	}

	/**
	 * null when uid is not a member of the group.
	 */
	public static GroupMemberBean getMember(int groupId, int uid) {
		// computeIfAbsent on the concurrent map builds at most one member cache per group, even
		// when first calls for a group run in parallel. For example, getMember(7, 101) reads
		// group:7:member:101.
		return (GroupMemberBean) memberCaches.computeIfAbsent(groupId, GroupMemberCache::new).getBean(uid);
	}

	public static void clearData() {
		inst.mapById.clear();
		inst.mapByKey.clear();
		memberCaches.clear();
	}
}
