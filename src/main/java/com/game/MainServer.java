/*
 * Base class for a game server. configRoute stores the instance, builds the controller and routes
 * every action through GameInterceptor. onStart registers the shared wait and start states and
 * forwards session_disconnect events to the controller. Subclasses supply the rooms, players and
 * controller.
 */
package com.game;

import com.game.data.Player;
import com.game.data.Room;
import com.game.player.state.PlayerWaitState;
import com.game.room.state.RoomStartGameState;
import com.taurus.core.routes.Extension;
import com.taurus.core.routes.Routes;
import com.taurus.permanent.TPServer;
import com.taurus.permanent.data.Session;

import java.util.Map;

/**
 * 游戏服务：由子类建房间、玩家与控制器，注册基础状态与路由
 */
public abstract class MainServer extends Extension {
	public static MainServer instance;

	@Override
	public void configRoute(Routes routes) {
		// instance must be set before any join is handled, because RouterJoinRoom calls
		// instance.newRoom and instance.newPlayer.
		instance = this;
		Global.gameCtr = newController();
		routes.addInterceptor(new GameInterceptor());
		routes.add("", Global.gameCtr);
	}

	@Override
	public void onStart() {
		Global.registerState(PlayerWaitState.class, new PlayerWaitState());
		Global.registerState(RoomStartGameState.class, new RoomStartGameState());
		TPServer.me().getEventManager().addEventListener("session_disconnect",
				evt -> Global.gameCtr.onDisconnect((Session) evt.getParameter("session")));
	}

	public abstract Room newRoom(String roomid, Map<String, String> redis_room_map);

	public abstract Player newPlayer(int playerid, Room room, String session_id);

	protected abstract GameController newController();
}
