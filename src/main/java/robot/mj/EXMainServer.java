/*
 * Robot server for the mahjong game. On start it runs the base startup, logs the launch, then
 * calls registerState and loadRobots in that order. Its factory methods make the framework create
 * EXRoom, EXPlayer and EXGameController instances.
 */
package robot.mj;

import com.robot.GameController;
import com.robot.MainServer;
import com.robot.data.Player;
import com.robot.data.Room;

import java.util.Map;

public class EXMainServer extends MainServer {
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("机器人已启动");
		registerState();
		loadRobots();
	}

	private final void loadRobots() {
		System.out.println("load Robots");

	}
	
	private final void registerState() {
	}
	
	/**
	 * The Redis room map is handed straight to the EXRoom constructor.
	 */
	public Room newRoom(String roomid, Map<String, String> redis_room_map) {
		return new EXRoom(roomid, redis_room_map);
	}

	public Player newPlayer(int playerid, Room room, String session_id) {
		return new EXPlayer(playerid, room, session_id);
	}
	
	protected GameController newController() {
		return new EXGameController();
	}
}
