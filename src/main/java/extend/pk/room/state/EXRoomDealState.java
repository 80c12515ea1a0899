/*
 * Deals a new hand, pausing first if any player has xi_pai set. In that case the room sends the
 * shuffle notice and a pool timer advances the state machine after 3000 ms; otherwise toNextState
 * runs at once. toNextState deals, builds the playback record and enters EXRoomBaoChunState when
 * baochunstate is negative.
 */
package extend.pk.room.state;

import com.game.Global;
import com.game.data.Player;
import com.game.state.StateBase;
import com.taurus.permanent.TPServer;

import extend.pk.EXMainServer;
import extend.pk.EXPlayBack;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EXRoomDealState extends StateBase<EXRoom> {

    @Override
    public void enter(final EXRoom owner) {
        boolean donghua = false;
        for (Map.Entry<Integer, Player> entry : owner.playerMapById.entrySet()) {
            EXPlayer player = (EXPlayer) entry.getValue();
            if (player.xi_pai) {
                donghua = true;
                break;
            }
        }
        if (donghua) {
            owner.notifyXiPai();
            timer(owner);

        } else {
            toNextState(owner);
        }
    }

    public static void timer(EXRoom owner) {
        final EXRoom room = owner;

        TPServer.me().getTimerPool().schedule(new Runnable() {

            @Override
            public void run() {
                if (room == null) {
                    Global.logger.error("room is null");
                    return;
                }
                // A room destroyed during the 3-second wait gets no transition.
                if (room.isDestroy) {
                    return;
                }

                // The transition is handed to the room's own runnable queue instead of being run
                // directly from the timer task.
                room.enqueueRunnable(new Runnable() {

                    @Override
                    public void run() {
                        room.stateMachine.toNextState();
                    }
                });
            }
        }, 3000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void toNextState(EXRoom owner) {
        // A banker seat no longer present in playerMapBySeat is reset to 0 before dealing.
        if (owner.bankerSeat != 0 && !owner.playerMapBySeat.containsKey(owner.bankerSeat)) {
            owner.bankerSeat = 0;
        }
        EXMainServer.gameCtr.dealCard(owner);
        owner.playBackData = new EXPlayBack(owner);
        Global.logger.error("deal room tonextstate");

        // With baochunstate zero or above, no state change is made here.
        if (owner.baochunstate < 0) {
            owner.stateMachine.changeState(Global.getState(EXRoomBaoChunState.class));
            return;
        }
    }
}
