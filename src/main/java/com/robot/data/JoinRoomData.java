/*
 * Carries what a join needs: the room, session key, connection and GPS position.
 */
package com.robot.data;

import com.taurus.permanent.data.Session;

/**
 * 加入房间的数据
 */
public class JoinRoomData {
	public Room room;
	public String session_key;
	public Session sender;
	public String gps_pos;
}
