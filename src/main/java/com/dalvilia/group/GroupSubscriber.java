/*
 * Listens on the Redis channel "mgr_group" for JSON notices about groups and replays each notice
 * on the group it names. onMessage parses the message and looks up the Group by "gid" in
 * Global.groupMap. If that group is loaded, it queues a task that switches on "cmd" and calls the
 * matching GroupController method; notices for groups not in memory are dropped. Errors raised
 * while parsing or looking up the group are logged, and the message is discarded.
 */
package com.dalvilia.group;

import com.dalvilia.group.data.Group;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.util.Logger;

import redis.clients.jedis.JedisPubSub;

public class GroupSubscriber extends JedisPubSub {

    /**
     * MainServer subscribes its subscriber thread to this channel.
     */
    public final static String CHANNEL_NAME = "mgr_group";
    
    /**
     * Values of the "cmd" field, each matched by one case in onMessage.
     */
    private static final String CMD_UPDATE_ROOM = "update_room";
    private static final String CMD_DEL_ROOM = "del_room";
    private static final String CMD_ADD_ROOM = "add_room";
    
    private static final String CMD_DEL_PLAY = "del_play";
    private static final String CMD_ADD_PLAY = "add_play";
    private static final String CMD_UPDATE_PLAY = "update_play";
    
    private static final String CMD_DEL_GROUP = "del_group";
    private static final String CMD_UPDATE_GROUP = "update_group";

    private static final String CMD_UPDATE_JOINS = "update_joins";
    /**
     * Matched in onMessage, but the case does nothing.
     */
    private static final String CMD_UPDATE_MEMBER = "update_member";
    private static final String CMD_UPDATE_MAIL_TIP = "update_mail_tip";
    
	private Logger log = Logger.getLogger(getClass());

    private void updateRoomEvt(Group group, ITObject param) {
    		String roomid = param.getUtfString("roomid");
        Global.groupCtr.updateRoom(group, roomid);
    }
    
    private void addRoomEvt(Group group, ITObject param) {
    		String roomid = param.getUtfString("roomid");
        Global.groupCtr.addRoom(group, roomid);
    }
    
    private void delRoomEvt(Group group, ITObject param) {
    		String roomid = param.getUtfString("roomid");
    		Global.groupCtr.delRoom(group, roomid);
    }
    
    private void addPlay(Group group, ITObject param) {
    		int pid = param.getInt("pid");
        Global.groupCtr.addPlay(group, pid);
    }
    
    private void updatePlay(Group group, ITObject param) {
		int pid = param.getInt("pid");
	    Global.groupCtr.updatePlay(group, pid);
	}
    
    private void delPlay(Group group, ITObject param) {
    		int pid = param.getInt("pid");
    		Global.groupCtr.delPlay(group, pid);
    }
    
    private void updateGroup(Group group, ITObject param) {
    		String name = param.getUtfString("name");
    		// ban arrives as a boolean and is passed on as an int; for example, true becomes 1.
    		int ban = param.getBoolean("ban") ? 1 : 0;
    		String notice = param.getUtfString("notice");
   	        int option = param.getInt("option");
   	        int showNum = param.getInt("show_num");
    	    Global.groupCtr.updateGroup(group, name, ban, notice, option, showNum);
    }
    
    private void updateJoins(Group group, ITObject param) {
    		int joins = param.getInt("joins");
    		Global.groupCtr.updateJoins(group, joins);
    }
    
    private void updateMailTip(Group group, ITObject param) {
    		int uid = param.getInt("uid");
		Global.groupCtr.updateMailTip(group, uid);
    }
    
    @Override
    public void onMessage(String channel, final String message) {
        if (channel.equals(CHANNEL_NAME)) {
        	// The raw message is logged only when loggerDebug is set in the config.
        	if(Global.loggerDebug) {
        		log.info(message);
        	}
            try {
        		// Expects a JSON object with "gid" and "cmd", for example
        		// {"gid":5,"cmd":"del_room","roomid":"r1"}; which other fields are read depends on
        		// cmd.
        		ITObject data = TObject.newFromJsonData(message);
        		int groupId = data.getInt("gid");
            	final Group group = Global.groupMap.get(groupId);
            	if(group != null) {
            		// Handling is queued on the group, the same way joins and online-list requests
            		// are, instead of running on the subscriber thread.
            		group.enqueueRunnable(new Runnable() {
            			public void run() {
		        			// A cmd that matches no case is ignored.
		        			String cmd = data.getUtfString("cmd");
		        			Group group = Global.groupMap.get(groupId);
		                // 可能是destroy，或者内存释放掉了
		                switch (cmd) {
		                case CMD_UPDATE_ROOM:
		                    updateRoomEvt(group, data);
		                    break;
		                case CMD_ADD_ROOM:
		                    addRoomEvt(group, data);
		                    break;
		                case CMD_DEL_ROOM:
		                    delRoomEvt(group, data);
		                    break;
		                case CMD_ADD_PLAY:
		                    addPlay(group, data);
		                    break;
		                case CMD_UPDATE_PLAY:
		                    updatePlay(group, data);
		                    break;
		                case CMD_DEL_PLAY:
		                    delPlay(group, data);
		                    break;
		                case CMD_UPDATE_GROUP:
		                    updateGroup(group, data);
		                    break;
		                case CMD_DEL_GROUP: 
		                    // del_group destroys the group directly, without going through any
		                    // controller method.
		                    group.destroy();
		                    break;
		                case CMD_UPDATE_JOINS: 
		                    updateJoins(group, data);
		                    break;
		                case CMD_UPDATE_MEMBER:
		                	break;
		                case CMD_UPDATE_MAIL_TIP:
		                	updateMailTip(group, data);
		                	break;
		                }
            			}
            		});
            	}
            } catch (Exception e) {
            	// Only failures that happen before the task is queued reach this handler; errors
            	// inside the task occur later, on the group.
            	log.error(e);
            }
            
        }
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        // Jedis calls this once the subscription is confirmed; the message goes to standard
        // output, not to the logger.
        System.out.println(String.format("subscribe redis channel success, channel %s, subscribedChannels %d",
                channel, subscribedChannels));
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {
        System.out.println(String.format("unsubscribe redis channel, channel %s, subscribedChannels %d",
                channel, subscribedChannels));
    }

}
