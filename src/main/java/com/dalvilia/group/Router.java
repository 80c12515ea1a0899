/*
 * Command ids that clients send and event ids that the server pushes. Of the 110xx request ids,
 * GroupController routes 11001 and 11002; the 120xx values and the two named strings are event
 * ids.
 */
package com.dalvilia.group;

import com.taurus.core.entity.ITObject;
import com.taurus.permanent.data.Session;

public abstract class Router {

	public static final String FGMGR_ENTER_GROUP = "11001"; // command id
	public static final String FGMGR_GET_ONLINE_LIST = "11002"; // command id
	public static final String FGMGR_INVITATION = "11003"; // command id
	public static final String FGMGR_INVITATION_RESPONSE = "11004"; // command id
	/**
	 * Event ids; GroupController sends the play, joins, group and mail-tip events.
	 */
	public static final String FGMGR_EVT_UPDATE_ROOM = "12001";
	public static final String FGMGR_EVT_DEL_PLAY = "12004";
	public static final String FGMGR_EVT_ADD_PLAY = "12005";
	public static final String FGMGR_EVT_UPDATE_PLAY = "12006";
	public static final String FGMGR_EVT_UPDATE_JOINS = "12007";
	public static final String FGMGR_EVT_UPDATE_GROUP = "12008";
	public static final String FGMGR_EVT_UPDATE_MEMBER = "12009";
	public static final String FGMGR_EVT_INVITATION = "12010";
	public static final String FGMGR_EVT_UPDATE_NET = "update_net";
	public static final String FGMGR_EVT_UPDATE_MAILTIP = "update_mail_tip";
	
	public void handel(Session sender, ITObject params, int gid) {
	}
}
