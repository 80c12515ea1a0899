package com.game.player.state;

import com.game.data.Player;
import com.game.state.StateBase;

/**
 * 玩家等待状态：不在自己操作时的状态，不响应命令
 */
public class PlayerWaitState extends StateBase<Player> {
}
