/*
 * Server entry point for the pk variant. On start it runs the base startup, caches the framework's
 * controller as an EXGameController, and then registers room and player state instances. The
 * factory overrides make the framework build EXRoom, EXPlayer and EXGameController objects instead
 * of the base types.
 */
package extend.pk;

import com.game.GameController;
import com.game.Global;
import com.game.MainServer;
import com.game.data.Player;
import com.game.data.Room;
import com.game.room.state.RoomStartGameState;

import extend.pk.player.state.EXPlayerBaoChunState;
import extend.pk.player.state.EXPlayerDiscardState;
import extend.pk.player.state.EXPlayerPassState;
import extend.pk.player.state.EXPlayerPiaoNiaoTipState;
import extend.pk.player.state.EXPlayerTongYiBaoChunState;
import extend.pk.room.state.EXRoomBaoChunState;
import extend.pk.room.state.EXRoomDealState;
import extend.pk.room.state.EXRoomPiaoState;
import extend.pk.room.state.EXRoomSetpState;
import extend.pk.room.state.EXRoomStartGameState;

import java.util.Map;

public class EXMainServer extends MainServer {
    /**
     * This is static and is set only in onStart, so it is null before startup. The cast there
     * throws if Global.gameCtr holds any other controller type.
     */
    public static EXGameController gameCtr;

    @Override
    public void onStart() {
        super.onStart();
        // 初始化框架类
        gameCtr = (EXGameController) Global.gameCtr;

        // 注册现有状态类
        registerState();
    }

    /**
     * Each call pairs a state class key with one shared instance. The first call keys on the
     * framework's RoomStartGameState, so EXRoomStartGameState is registered in its place; the rest
     * key on their own pk classes. Because the method is private, onStart is its only caller.
     */
    private final void registerState() {
        // 注册房间状态
        Global.registerState(RoomStartGameState.class, new EXRoomStartGameState());
        Global.registerState(EXRoomSetpState.class, new EXRoomSetpState());
        Global.registerState(EXRoomDealState.class, new EXRoomDealState());
        Global.registerState(EXRoomPiaoState.class, new EXRoomPiaoState());
        Global.registerState(EXRoomBaoChunState.class, new EXRoomBaoChunState());

        // 注册玩家状态
        Global.registerState(EXPlayerDiscardState.class, new EXPlayerDiscardState());
        Global.registerState(EXPlayerPassState.class, new EXPlayerPassState());
        Global.registerState(EXPlayerPiaoNiaoTipState.class, new EXPlayerPiaoNiaoTipState());
        Global.registerState(EXPlayerBaoChunState.class, new EXPlayerBaoChunState());
        Global.registerState(EXPlayerTongYiBaoChunState.class, new EXPlayerTongYiBaoChunState());
    }

    @Override
    public Room newRoom(String roomid, Map<String, String> redis_room_map) {
        // Rooms made here receive the id and redis map unchanged, so they carry the room's stored
        // fields from the start.
        return new EXRoom(roomid, redis_room_map);
    }

    @Override
    public Player newPlayer(int playerid, Room room, String session_id) {
        // EXPlayBack.getPlayerInfo casts each Player to EXPlayer, which holds for players built by
        // this factory.
        return new EXPlayer(playerid, room, session_id);
    }

    @Override
    protected GameController newController() {
        // The cast in onStart expects Global.gameCtr to be this controller type.
        return new EXGameController();
    }
}
