/*
 * Runs a player's bao-chun choice: it prompts the player, waits for a reply or a timeout, and
 * records the choice in EXPlayer.baochun. Once every non-banker seat has chosen, the banker
 * becomes active and goes either to confirm the claimed seat or straight to discarding. A timeout
 * or entrust counts as choice 0. room.baochunSeat is shared by the whole room, and 0 there means
 * no seat has claimed yet.
 */
package extend.pk.player.state;

import com.game.Global;
import com.game.data.Player;
import com.game.player.state.PlayerWaitState;
import com.game.state.StateBase;
import com.taurus.core.entity.ITObject;

import extend.pk.Config;
import extend.pk.EXMainServer;
import extend.pk.EXPlayer;
import extend.pk.EXRoom;

import java.util.Map;

public class EXPlayerBaoChunState extends StateBase<EXPlayer> {

	@Override
	public void enter(EXPlayer owner) {
		Global.logger.error("EXPlayerBaoChunState enter");
		// Entrusted players get no prompt, but the action timer still runs so that the timeout
		// settles their choice.
		if(!owner.isEntrust()){
			EXMainServer.gameCtr.baoChunTipEvent(owner, 0);
		}
		
		owner.startActionTimer();
	}

	@Override
	public void reload(EXPlayer owner) {
		EXMainServer.gameCtr.baoChunTipEvent(owner, 1);
		owner.startActionTimer();
	}
	
	
	@Override
	public void exit(EXPlayer owner) {
		owner.stopActionTimer();
	}

	private void _action(EXPlayer owner, int id, int gid) {
		owner.baochun = id;
		owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));

		EXRoom room = owner.getRoom();
		int tmp = 0;
		if (id != 0) {
			if( room.baochunSeat == 0 ){
				room.baochunSeat = owner.seat;
			}else{
				// With the banker in the last seat, the newer claimant is kept when it sits nearer
				// the banker: banker 3, stored 1, owner 2 gives 2 > 1, so seat 2 is kept.
				if( room.bankerSeat == room.maxPlayers ){
					if( (room.bankerSeat - room.baochunSeat) > (room.bankerSeat - owner.seat) ){
						room.baochunSeat = owner.seat;
					}
				}else{
					// Otherwise the seat farther above the banker is kept: banker 1, stored 2,
					// owner 3 gives 1 < 2, so seat 3 is kept.
					if( (room.baochunSeat - room.bankerSeat) < (owner.seat - room.bankerSeat) ){
						room.baochunSeat = owner.seat;
					}
				}
			}
		}
		Global.logger.info("EXRoom room maxPlayers:"+room.maxPlayers);
		Global.logger.info("EXRoom room bankerSeat:"+room.bankerSeat);
		Global.logger.info("EXRoom room activeSeat:"+room.activeSeat);
		Global.logger.info("Player room nextSeat:"+owner.nextSeat);
		// tmp stays 0 only if every non-banker has a baochun other than -1; the owner's choice was
		// stored above, so it already counts here.
		for (Map.Entry<Integer, Player> entry : room.playerMapById.entrySet()) {
			EXPlayer player = (EXPlayer) entry.getValue();
			if( player.seat != room.bankerSeat ){
				Global.logger.info("baochun Player id:"+player.playerid);
				if (player.baochun == -1) {
					tmp = -1;
				}
			}
		}
		
		 Global.logger.error("EXPlayerBaoChunState id:"+id);
		if (tmp == 0) {
			// 都操作完了
			EXPlayer zjplayer = (EXPlayer) room.playerMapBySeat.get(room.bankerSeat);
			EXMainServer.gameCtr.changeActiveSeat(room, zjplayer.seat);
			// A claimed seat needs the banker's consent next; with no claim the banker starts
			// discarding.
			if(room.baochunSeat>0){
				Global.logger.info("EXPlayerBaoChunState baochunSeat:"+room.baochunSeat);
				zjplayer.stateMachine.changeState(Global.getState(EXPlayerTongYiBaoChunState.class));
			}else{
				Global.logger.info("EXPlayerBaoChunState 开牌:"+room.baochunSeat);
				zjplayer.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
			}
		}
	}
	
	private void _tyaction(EXPlayer owner, int id, int gid) {
		EXRoom room = owner.getRoom();
		
		// Declining gives bao-chun to the banker seat and lets the banker discard; agreeing lets
		// the claimed seat discard.
		if(id ==0){
			room.baochunSeat = room.bankerSeat;
			EXPlayer zjplayer = (EXPlayer) room.playerMapBySeat.get(room.bankerSeat);
			EXMainServer.gameCtr.changeActiveSeat(room, zjplayer.seat);
			zjplayer.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
		}else{
			for (Map.Entry<Integer, Player> entry : room.playerMapById.entrySet()) {
				EXPlayer player = (EXPlayer) entry.getValue();
				if( player.seat == room.baochunSeat ){
					EXMainServer.gameCtr.changeActiveSeat(room, player.seat);
					player.stateMachine.changeState(Global.getState(EXPlayerDiscardState.class));
				}
			}
		}
		owner.stateMachine.changeState(Global.getState(PlayerWaitState.class));
	}
	
	@Override
	public void execute(EXPlayer owner, String cmd, int gid, Object param) {
		super.execute(owner, cmd, gid, param);
		Global.logger.error("EXPlayerBaoChunState cmd: "+cmd);
		if (cmd.equals(Config.GAME_EVT_USER_BAO_CHUN_REQ)) {
			ITObject netParam = (ITObject) param;
			int id = netParam.getInt("baochun");
			_action(owner, id, gid);
		} else if (cmd.equals(Config.GAME_EVT_USER_BAO_CHUN_RSP)) {
			ITObject netParam = (ITObject) param;
			int id = netParam.getInt("tongyi");
			_tyaction(owner, id, gid);
		}else if ((!cmd.equals("timer_auto")) && (!cmd.equals("entrust"))) {
			if (cmd.equals("offline")) {
				owner.startActionTimer();
			}
		}else{
			_action(owner, 0, gid);
		}
	}
	
}
