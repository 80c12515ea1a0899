/*
 * Picks the next player to be asked about grabbing the banker, makes that seat active and moves
 * the player into EXPlayerQiangZhuangState.
 */
package extend.pk.room.state;

import com.game.Global;
import com.game.state.StateBase;

import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;
import extend.pk.player.state.EXPlayerQiangZhuangState;

public class EXRoomQiangZhuangState extends StateBase<EXRoom> {
    @Override
    public void enter(EXRoom owner) {
        EXPlayer player = null;
        // An activeSeat of 0 means no one has been asked yet, so the banker goes first; otherwise
        // the turn passes to the active player's nextSeat.
        if (owner.activeSeat == 0) {
            //先请求庄家
            player = (EXPlayer) owner.playerMapBySeat.get(owner.bankerSeat);
        } else {
            player = (EXPlayer) owner.playerMapBySeat.get(owner.activeSeat);
            player = (EXPlayer) owner.playerMapBySeat.get(player.nextSeat);
        }
        EXMainServer.gameCtr.changeActiveSeat(owner, player.seat);
        player.stateMachine.changeState(Global.getState(EXPlayerQiangZhuangState.class));

    }
}
