/*
 * Room subclass built from a room id and its Redis field map. Its overrides of endGame,
 * saveMilitaryTotal and clear pass straight through to the base Room.
 */
package robot.mj;

import com.robot.data.Room;

import java.util.Map;

public class EXRoom extends Room {

	public EXRoom(String roomid, Map<String, String> redis_room_map) {
		super(roomid, redis_room_map);
	}

	public void checkAction() {
	}

	protected void roomResult() {

	}

	@Override
	public void endGame() {
		super.endGame();
	}

	@Override
	public void saveMilitaryTotal(boolean dissmiss) {
		super.saveMilitaryTotal(dissmiss);

	}

	@Override
	public void clear() {
		super.clear();
	}
}
