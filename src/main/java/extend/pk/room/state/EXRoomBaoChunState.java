/*
 * Checks each dealt hand with CardCheck.CheckZiRanChun; the first hand that passes wins outright
 * and ends the game, while each non-banker reached before that is made the active seat and moved
 * into EXPlayerBaoChunState.
 */
package extend.pk.room.state;

import com.game.Global;
import com.game.data.Player;
import com.game.state.StateBase;

import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;
import extend.pk.player.state.EXPlayerBaoChunState;
import extend.pk.uitl.CardCheck;

import java.util.Map;

public class EXRoomBaoChunState extends StateBase<EXRoom> {
    @Override
    public void enter(EXRoom owner) {
        Global.logger.error("EXRoomBaoChunState enter");
        for (Map.Entry<Integer, Player> entry : owner.playerMapById.entrySet()) {
            EXPlayer player = (EXPlayer) entry.getValue();
            Boolean ziRanChun = CardCheck.CheckZiRanChun(player.cardInhand, owner.config);
            // Returning stops the loop, so later players are neither checked nor switched.
            if (ziRanChun) {
                player.ziranchun = 1;
                owner.ziranchunover = 1;
                over(player);
                return;
            }else {
                if(owner.bankerSeat != player.seat) {
                    EXMainServer.gameCtr.changeActiveSeat(owner, player.seat);
                    player.stateMachine.changeState(Global.getState(EXPlayerBaoChunState.class));
                }
            }
        }

    }

    /**
     * Records the winner, sets baochunstate to -1 and ends the room's game.
     */
    public void over(EXPlayer owner){
        EXRoom room = owner.getRoom();
        room.win = owner;
        room.baochunstate = -1;
        Global.logger.error("EXPlayerDiscard: over");
        room.endGame();
    }
}
