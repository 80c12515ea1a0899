/*
 * Handles two client commands, entering a group and listing who is online, and turns group change
 * notices into pushes to connected clients. Entering a group first checks a "session,token" pair
 * against Redis. joinGroup then finds or creates the Group in Global.groupMap and queues the rest
 * of the work on that group. That work loads the account, finds or creates the User, checks
 * membership, reads member fields from Redis and replies with the group's info. The room, play,
 * group, joins and mail-tip methods are called by GroupSubscriber from tasks already queued on the
 * group, and they forward each change to Group and its client sends.
 */
package com.dalvilia.group;

import com.data.bean.AccountBean;
import com.data.bean.GroupMemberBean;
import com.data.bean.GroupPlayBean;
import com.data.cache.AccountCache;
import com.data.cache.GroupCache;
import com.data.cache.GroupMemberCache;
import com.dalvilia.group.data.CommandData;
import com.dalvilia.group.data.Group;
import com.dalvilia.group.data.Room;
import com.dalvilia.group.data.User;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.routes.ActionKey;
import com.taurus.core.routes.IController;
import com.taurus.core.util.StringUtil;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import redis.clients.jedis.Jedis;

public class GroupController implements IController {

	/**
	 * The "session" parameter must be "id,token", with both parts non-empty and the token hash's
	 * "user" field in group1_db0 equal to id; otherwise code 2 is sent. For example, "abc,t1"
	 * passes only if hget(t1,"user") is "abc". An empty parameter is only logged; the request
	 * continues with an empty hash id, which joinGroup later answers with code 2.
	 */
	@ActionKey(Router.FGMGR_ENTER_GROUP)
	public void RouterJoinGroup(Session sender, ITObject params, int gid) {
		String session_id = params.getUtfString("session");
		String token = null;
		if (StringUtil.isEmpty(session_id)) {
			Global.logger.info("---------------参数session为null，参数params：{}", params);
			session_id = "";
		} else {
			String[] sourceStrArray = session_id.split(",");
			// A value without exactly one comma, such as "a,b,c" or "abc", leaves token null and
			// is rejected below.
			if (sourceStrArray.length == 2) {
				session_id = sourceStrArray[0];
				token = sourceStrArray[1];
			}
			if (!StringUtil.isNotEmpty(token) || !StringUtil.isNotEmpty(session_id)) {
				TPServer.me().getController().sendResponse(gid, 2, null, sender);
				return;
			}
			String token_session = Redis.use("group1_db0").hget(token, "user");
			if (StringUtil.isEmpty(token_session)) {
				TPServer.me().getController().sendResponse(gid, 2, null, sender);
				return;
			}
			if (!token_session.equals(session_id)) {
				TPServer.me().getController().sendResponse(gid, 2, null, sender);
				return;
			}
		}
		// The checked id becomes the session's hash id so that joinGroup can find the account;
		// joinGroup later replaces it with the member key.
		sender.setHashId(session_id);
		int groupId = params.getInt("groupId");
		Global.groupCtr.joinGroup(sender, groupId, gid);
	}

	@ActionKey(Router.FGMGR_GET_ONLINE_LIST)
	public void RouterGetOnlineList(Session sender, ITObject params, int gid) {
		// Only a session that entered a group has a user; the list is built on the group's queue.
		final User user = Global.sessionMgr.getUser(sender);
		if (user == null) {
			// Code 2 means the session has not entered any group.
			TPServer.me().getController().sendResponse(gid, 2, null, sender);
			return;
		}
		user.group.enqueueRunnable(new Runnable() {
			@Override
			public void run() {
				ITObject info = TObject.newInstance();
				info.putTArray("list", user.getOnlineList());
				user.response(info, gid, 0);
			}
		});
	}

	private static AtomicInteger invi_id = new AtomicInteger(0);

	/**
	 * Works in two stages. Under a lock it gets or creates the Group and stamps lastTime, which
	 * MainServer's idle sweep compares against 100 hours. Everything else runs later as a task on
	 * the group, so the reply is sent from there, not from this call.
	 */
	public void joinGroup(final Session sender, final int groupId, final int gid) {
		// 取出群，不存在就新建
		Group group = null;
		// Holding the lock makes the check-then-put one step, so two concurrent joins for a new id
		// share a single Group.
		synchronized (Global.groupMap) {
			if (Global.groupMap.containsKey(groupId)) {
				group = Global.groupMap.get(groupId);
			} else {
				group = new Group(groupId);
				Global.groupMap.put(groupId, group);
			}
			group.lastTime = System.currentTimeMillis();
		}
		// start is called on every join; a group already marked destroyed answers code 1 and
		// queues no work.
		group.start();
		if (group.isDestroy) {
			TPServer.me().getController().sendResponse(gid, 1, null, sender);
			return;
		}
		group.enqueueRunnable(new Runnable() {
			@Override
			public void run() {
				Group group = Global.groupMap.get(groupId);
				User user = null;
				AccountBean acc = null;
				// The account is looked up by the hash id set in RouterJoinGroup; a null sender or
				// an empty id is logged, and the null account then gets code 2.
				if(sender != null && StringUtil.isNotEmpty(sender.getHashId())) {
					acc = AccountCache.getAccount(sender.getHashId());					
				} else {
					if(sender != null) {
						if(StringUtil.isEmpty(sender.getHashId())) Global.logger.info("---------------session.id:" + sender.getId() + " hashId null");
				    }else {
						Global.logger.info("---------------session为null，");
					}
				}
				if(acc == null){
					TPServer.me().getController().sendResponse(gid, 2, null, sender);
					return;
				}
				int uid = acc.id;
				// 查找user,不存在就新建
				if (!group.userMap.containsKey(uid)) {
					user = new User();
					user.uid = uid;
					user.session_key = AccountCache.genKey(uid);
					user.group = group;
					user.setSender(sender);
					group.userMap.put(uid, user);
				} else {
					user = group.userMap.get(uid);
					// A returning user keeps its earlier fields and only has its session replaced.
					user.setSender(sender);
				}
				// gm_key is built once per User and reused afterwards; from here on, the session's
				// hash id is the member key, not the account id.
				if (user.gm_key == null) {
					user.gm_key = GroupMemberCache.genKey(groupId, uid);
				}
				String gm_key = user.gm_key;
				sender.setHashId(gm_key);
				// 返回给用户自己的信息
				GroupMemberBean gmb = GroupCache.getMember(groupId, uid);
				// Not a member: answers code 1, and the User leaves userMap and the session map.
				if (gmb == null) {
					user.response(null, gid, 1);
					group.userMap.remove(uid);
					Global.sessionMgr.delSession(sender);
					return;
				}
				int partnerLev = gmb.partnerLev; // 查看是否为合伙人
				int lev = gmb.lev;
				long hp = 0;
				int permission = gmb.permission;
				int ban = gmb.ban;
				int mail_tip = 0;
				int queueid = 0;
				int seeid = gmb.seeid;
				Jedis jedis10 = Redis.use("group1_db10").getJedis();
				try {
					// Long.parseLong throws NumberFormatException if the member hash has no "hp",
					// which skips the rest of this task; the finally block still closes the
					// connection.
					hp = Long.parseLong(jedis10.hget(gm_key, "hp"));
					// queueid and seeid default to 0 when the field is absent, so the bean's seeid
					// is replaced by 0 whenever Redis has no value for it.
					queueid = Integer
							.parseInt(jedis10.hget(gm_key, "queueid") == null ? "0" : jedis10.hget(gm_key, "queueid"));
					seeid = Integer
							.parseInt(jedis10.hget(gm_key, "seeid") == null ? "0" : jedis10.hget(gm_key, "seeid"));
					// 刷新登录时间
					long last_time = System.currentTimeMillis() / 1000;
					// Stored in seconds, while Group.lastTime is in milliseconds.
					jedis10.hset(gm_key, "last_time", last_time + "");

					// 设置为在线成员
					jedis10.hset(gm_key, "on_line", "1");

					String mail_tip_key = GroupCache.genMailTipKey(groupId);
					// mail_tip becomes 1 only when the user's score in the group's mail-tip sorted
					// set is above 0; a member missing from the set gives null and leaves it at 0.
					Double tem = jedis10.zscore(mail_tip_key, uid + "");
					if (tem != null && tem > 0) {
						mail_tip = 1;
					}

				} finally {
					jedis10.close();
				}
				Global.logger.info("jefeprint:" + uid + "");
				// If hash "alllook" has any value under this uid, the User's lev and the reply's
				// lev are both forced to 1 in place of the bean's lev.
				String fp = Redis.use("group1_db1").hget("alllook", uid+"");
				Global.logger.info("jefeprint fp:" + fp + "");
				user.partnerLev = partnerLev;
				if(fp != null) {
					user.lev = 1;
				}else {
					user.lev = lev;
				}
				user.hp = hp;
				user.ban = ban;

				// getInfo still receives the bean's lev, not the override applied above.
				ITObject info = group.getInfo(lev, uid);
				if(fp != null) {
					info.putInt("lev", 1); 
				}else {
					info.putInt("lev", lev); 					
				}
				
				info.putInt("partnerLev", partnerLev);
				info.putInt("permission", permission);
				info.putLong("hp", hp);
				info.putInt("mail_tip", mail_tip);
				info.putInt("queueid", queueid);
				info.putInt("seeid", seeid);
				user.response(info, gid, 0);
			}
		});

	}

	/**
	 * If Group.addRoom returns null, no ADD_ROOM command is queued for clients.
	 */
	public void addRoom(final Group group, final String roomid) {
		Room room = group.addRoom(roomid);
		if (room == null) {
			return;
		}
		// 可见，通知客户端
		group.addRoomCommand(roomid, CommandData.ADD_ROOM, room.data);
	}

	/**
	 * A DEL_ROOM command is queued whether or not the room was known to the group.
	 */
	public void delRoom(final Group group, final String roomid) {
		group.delRoom(roomid);
		// 通知客户端移除该房间
		ITObject param = TObject.newInstance();
		param.putUtfString("roomid", roomid);
		group.addRoomCommand(roomid, CommandData.DEL_ROOM, param);
	}

	public void updateRoom(final Group group, final String roomid) {
		Room room = group.updateRoom(roomid);
		// 不可见或不处于某个合法的状态
		if (room == null) {
			return;
		}
		// 不可见，通知客户端
		if (room.priorityValue == 0) {
			ITObject param = TObject.newInstance();
			param.putUtfString("roomid", roomid);
			group.addRoomCommand(roomid, CommandData.DEL_ROOM, param);
		} else {
			group.addRoomCommand(roomid, CommandData.UPDATE_ROOM, room.data);
		}
	}

	public void delPlay(final Group group, final int pid) {
		group.delPlay(pid);
		ITObject param = TObject.newInstance();
		param.putInt("pid", pid);
		group.broadCastToClient(Router.FGMGR_EVT_DEL_PLAY, param);
	}

	public void addPlay(final Group group, final int pid) {
		GroupPlayBean gp = group.addPlay(pid);
		if (gp != null) {
			group.broadCastToClient(Router.FGMGR_EVT_ADD_PLAY, gp.data);
			Global.logger.info("addPlay: -------------> " + gp.data);
		}
	}

	/**
	 * Reloads the play through Group.addPlay; it differs from addPlay only in the event id it
	 * broadcasts.
	 */
	public void updatePlay(final Group group, final int pid) {
		GroupPlayBean gp = group.addPlay(pid);
		if (gp != null) {
			group.broadCastToClient(Router.FGMGR_EVT_UPDATE_PLAY, gp.data);
			Global.logger.info("updatePlay: -------------> " + gp.data);
		}
	}

	/**
	 * Broadcasts the settings exactly as received; nothing on the Group object is changed here.
	 */
	public void updateGroup(final Group group, final String name, final int ban, final String notice, final int option,
			final int showNum) {
		ITObject param = TObject.newInstance();
		param.putUtfString("name", name);
		param.putInt("ban", ban);
		param.putUtfString("notice", notice);
		param.putInt("option", option);
		param.putInt("show_num", showNum);
		group.broadCastToClient(Router.FGMGR_EVT_UPDATE_GROUP, param);
	}

	/**
	 * Sends the pending join count only to the sessions returned by getSessionListByMgr. Nothing
	 * is sent when the count is 0 or below, or when that list is empty.
	 */
	public void updateJoins(final Group group, final int joins) {
		if (joins <= 0)
			return;
		List<Session> list = group.getSessionListByMgr();
		if (list.size() == 0) {
			return;
		}
		ITObject param = TObject.newInstance();
		param.putInt("joins", joins);
		TPServer.me().getController().sendEvent(Router.FGMGR_EVT_UPDATE_JOINS, param, list);
	}

	public void updateMember(final Group group, final int uid, final int type, final int value) {
	}

	/**
	 * Sends an empty mail-tip event to the user's current session, but only if the user is in this
	 * group's userMap.
	 */
	public void updateMailTip(final Group group, final int uid) {
		User user = group.userMap.get(uid);
		if (user != null) {
			ITObject param = TObject.newInstance();
			TPServer.me().getController().sendEvent(Router.FGMGR_EVT_UPDATE_MAILTIP, param, user.sender);
		}
	}

}
