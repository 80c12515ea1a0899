/*
 * Per-connection state for one group member, namely session, level, hp and invitation times. It
 * binds the member's current Session in the SessionManager, and only one session per member is
 * kept. Requests are answered through the member's current session, and getOnlineList returns up
 * to 9 random idle, connected members of the same group.
 */
package com.dalvilia.group.data;

import com.data.bean.AccountBean;
import com.data.cache.AccountCache;
import com.dalvilia.group.Global;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.StringUtil;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class User {
	public int uid; // 用户Id
	public String session_key;
	public int partnerLev; // 股东等级
	/**
	 * Group.getSessionListByMgr keeps only members with lev below 3.
	 */
	public int lev; // 身份 0 没有加入， 1：成员，2：管理员，3：群主

	public volatile Group group = null;
	/**
	 * These are written from session threads and read on the group thread.
	 */
	public volatile boolean isConnect = false;
	public volatile Session sender = null;

	public long hp = 0;
	public int mail_tip = 0;
	public int ban = 0;
	public int queueid = 0;
	public int seeid = 0;

	/**
	 * Member hash key; Group.handleBroadcast reads its hp field.
	 */
	public String gm_key;

	/** 这个人的上次走廊邀请时间 */
	public long last_invitation_time;
	/** 此人拒绝 走廊邀请时间 */
	public long invitation_refuse_time;
	/** 上次邀请的桌号 */
	public int last_invitation_id;
	/** 上次刷新的时间 */
	public long last_refresh_time;

	/**
	 * Cleared whenever a session is bound.
	 */
	public boolean updateOffline;

	// 在线成员
	private List<User> onlineList = new ArrayList<User>();

	/**
	 * 随机返回最多9个不在房间中的在线成员
	 */
	public ITArray getOnlineList() {
		// Between refreshes the cached members are reshuffled without checking whether they are
		// still online.
		if (System.currentTimeMillis() - last_refresh_time >= 2000) {

			this.last_refresh_time = System.currentTimeMillis();
			this.onlineList.clear();
			Collection<User> tem;
			tem = group.userMap.values();

			for (User user : tem) {
				// Skips self, offline members and members with a non-zero ban.
				if (user == this || !user.isConnect || user.ban != 0) {
					continue;
				}

				String room = Redis.use("group1_db0").hget(user.session_key, "room");
				// Members whose account hash has a room field are treated as in a room and left
				// out.
				if (StringUtil.isEmpty(room)) {
					onlineList.add(user);
				}
			}
		}

		Collections.shuffle(onlineList);
		int size = Math.min(onlineList.size(), 9);
		ITArray arr = TArray.newInstance();
		for (int i = 0; i < size; i++) {
			User u = onlineList.get(i);
			AccountBean acc = AccountCache.getAccount(u.session_key);
			ITObject obj = TObject.newInstance();
			obj.putInt("uid", acc.id);
			obj.putUtfString("nick", acc.nick);
			obj.putUtfString("portrait", acc.portrait);
			arr.addTObject(obj);
		}

		return arr;
	}

	public void setSender(Session sender) {

		// A null session only marks the user offline, and the old session reference is kept.
		if (sender == null) {
			    isConnect = false;
			return;
		}

		if (isConnect && this.sender != null && this.sender != sender) {
			// The old session is unmapped before it is disconnected, so a later
			// SessionManager.disconnect for it finds no user and leaves this user online.
			Global.sessionMgr.delSession(this.sender);
			TPServer.me().getController().disconnect(this.sender);
		}

		this.sender = sender;
		// The new session is mapped before isConnect is set, so lookups by session find this user
		// once it shows as connected.
		Global.sessionMgr.putUser(sender, this);
		isConnect = true;
		this.updateOffline = false;
	}

	public void response(ITObject params, int gid, int error) {

		 // No response is sent while offline.
		 if(!isConnect){
		 return;
		 }
		
		 if (error == 0) {
		 TPServer.me().getController().sendResponse(gid, error, uid, params,
		 this.sender);
		 } else {
		 // Error responses carry no params.
		 TPServer.me().getController().sendResponse(gid, error, uid, null,
		 this.sender);
		 }
	}

}
