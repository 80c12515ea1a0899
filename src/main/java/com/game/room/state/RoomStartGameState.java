/*
 * Entering this state calls startGame, which marks the room as playing and saves status 1.
 */
package com.game.room.state;

import com.game.data.Room;
import com.game.state.StateBase;

/**
 * 开始游戏：所有座位坐满并准备后进入；游戏按此类注册自己的开局状态
 */
public class RoomStartGameState extends StateBase<Room> {

	@Override
	public void enter(Room owner) {
		owner.startGame();
	}
}
