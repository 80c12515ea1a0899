/*
 * Abstract extension that the robot server's subclass fills in. The constructor publishes the new
 * object in a static field, so other classes can reach the server. configRoute builds the
 * subclass's controller, stores it in Global.gameCtr, and routes every command to it behind a
 * GameInterceptor. The send methods hand off to the running TPServer controller. Rooms, players
 * and the controller come from the subclass's factory methods, and Room.loadRedisPlayer calls
 * newPlayer.
 */
package com.robot;

import com.robot.data.Player;
import com.robot.data.Room;
import com.taurus.core.entity.ITObject;
import com.taurus.core.routes.Extension;
import com.taurus.core.routes.Routes;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;

import java.util.Map;

import taurus.client.business.RoomBusiness;

/**
 * 机器人服务器的扩展基类：子类通过 newRoom/newPlayer/newController 创建房间、玩家和控制器
 */
public abstract class MainServer extends Extension {
	public static MainServer instance;

	// 加入房间都交给这一个 RoomBusiness，它持有已载入的房间
	public final RoomBusiness roomBusiness = new RoomBusiness();

	public MainServer() {
		// Player.sendEvent and Room.loadRedisPlayer reach the server through this field, so a
		// subclass must be constructed before they run; a later instance replaces an earlier one.
		instance = this;
	}

	@Override
	public void configRoute(Routes routes) {
		// The controller is created and made global before it is added as the handler for the
		// empty route.
		Global.gameCtr = newController();
		routes.addInterceptor(new GameInterceptor());
		routes.add("", Global.gameCtr);
	}

	public void sendResponse(int gid, int result, ITObject params, Session sender) {
		TPServer.me().getController().sendResponse(gid, result, params, sender);
	}

	public void sendEvent(String cmd, ITObject params, Session sender) {
		TPServer.me().getController().sendEvent(cmd, params, sender);
	}

	public abstract Room newRoom(String roomid, Map<String, String> redis_room_map);

	public abstract Player newPlayer(int playerid, Room room, String session_id);

	protected abstract GameController newController();
}
