/*
 * Sends each request from a joined session to its room's thread. There it clears the player's
 * entrust flag, then invokes the action with the Player as a fourth argument and logs any
 * exception the action throws. Requests from sessions with no player are dropped.
 */
package com.game;

import com.game.data.Player;
import com.taurus.core.routes.Action;
import com.taurus.core.routes.IController;
import com.taurus.core.routes.Interceptor;
import com.taurus.permanent.data.Session;

/**
 * 找到发送者的玩家，在其房间线程上以 (Session, ITObject, int, Player) 调用动作；玩家自己的请求结束托管
 */
public class GameInterceptor implements Interceptor {

	@Override
	public void intercept(Action action, IController controller, Object... args) throws Exception {
		Session sender = (Session) args[0];
		// 未加入房间的连接没有玩家，请求不处理
		Player owner = sender.getHashId() == null ? null : Global.gameCtr.playerMap.get(sender.getHashId());
		if (owner == null) {
			return;
		}
		owner.room.enqueueRunnable(() -> {
			owner.entrust = false;
			try {
				action.invoke(args[0], args[1], args[2], owner);
			} catch (Exception e) {
				Global.logger.error(e);
			}
		});
	}
}
