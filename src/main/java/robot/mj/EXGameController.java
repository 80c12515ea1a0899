/*
 * Maps incoming game messages to handlers through their ActionKey codes. Each handler gets the
 * sender session, the message params, the request gid and the robot player that owns the session.
 */
package robot.mj;

import com.robot.GameController;
import com.robot.data.Player;
import com.taurus.core.entity.ITObject;
import com.taurus.core.routes.ActionKey;
import com.taurus.permanent.data.Session;

public class EXGameController extends GameController {

	public EXGameController() {
		super();
	}

	@ActionKey(Config.GAME_ACTION)
	public void RouterAction(final Session sender, final ITObject params, final int gid, final Player owner) {
	}

	@ActionKey(Config.GAME_DIS_CARD)
	public void RouterDisCard(final Session sender, final ITObject params, final int gid, final Player owner) {
		// The discard request goes to the owner's state machine under the discard event name, with
		// 0 and the unchanged params.
		owner.stateMachine.execute(EXActionEvent.EVENT_DISCARD, 0, params);
	}

}
