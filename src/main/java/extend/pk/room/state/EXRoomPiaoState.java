/*
 * Sets piaoCount to maxPlayers and moves every player into EXPlayerPiaoNiaoTipState; the room
 * ignores all messages while in this state.
 */
package extend.pk.room.state;

import com.game.Global;
import com.game.data.Player;
import com.game.state.StateBase;

import extend.pk.EXRoom;
import extend.pk.player.state.EXPlayerPiaoNiaoTipState;

import java.util.Map;

public class EXRoomPiaoState extends StateBase<EXRoom> {

    @Override
    public void enter(EXRoom owner) {
        // This is the configured seat count, not the number of players in playerMapById.
        owner.piaoCount = owner.maxPlayers;
        for (Map.Entry<Integer, Player> entry : owner.playerMapById.entrySet()) {
            Player player = entry.getValue();
            player.stateMachine.changeState(Global.getState(EXPlayerPiaoNiaoTipState.class));
        }
    }

    @Override
    public void execute(EXRoom owner, String msgId, int seat, Object object) {

    }
}
