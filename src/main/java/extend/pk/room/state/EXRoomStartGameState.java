/*
 * Clears per-hand data on every seated player and on the room, calls startGame and moves straight
 * on to EXRoomDealState.
 */
package extend.pk.room.state;

import com.game.Global;
import com.game.data.Player;
import com.game.state.StateBase;

import extend.pk.EXPlayer;
import extend.pk.EXRoom;

import java.util.Map;

public class EXRoomStartGameState extends StateBase<EXRoom> {

    @Override
    public void enter(EXRoom owner) {
        for (Map.Entry<Integer, Player> entry : owner.playerMapBySeat.entrySet()) {
            EXPlayer player = (EXPlayer) entry.getValue();
            player.clearEx();
        }
        owner.clearEx();
        owner.startGame();
        // Entering this state continues to dealing in the same call, without waiting for input.
        toNextState(owner);
    }

    @Override
    public void toNextState(EXRoom owner) {
        owner.stateMachine.changeState(Global.getState(EXRoomDealState.class));
    }
}
