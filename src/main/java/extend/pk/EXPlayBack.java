/*
 * Records a game replay. The constructor adds the deck's remaining card count to the base info.
 * Per-player info gains hand cards, total score and hp data. The add methods append OutCard, pass,
 * newindex and result entries through the base addCommand.
 */
package extend.pk;

import com.game.data.BasePlayBack;
import com.game.data.Player;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import extend.pk.uitl.CardUtil;

public class EXPlayBack extends BasePlayBack {

    public EXPlayBack(EXRoom room) {
        // init base info
        super(room);
        // The count is read once, when the playback is built, so later draws from the deck do not
        // change it.
        info.putInt("left_card", room.card.getCount());
    }

    @Override
    protected ITObject getPlayerInfo(Player p) {
        EXPlayer player = (EXPlayer) p;
        // original data
        ITObject obj = super.getPlayerInfo(player);
        // append data
        ITArray cardInhand = CardUtil.toTArray(player.cardInhand);
        obj.putTArray("hand_card", cardInhand);
        // This stores the running total_score, not a per-round figure.
        obj.putInt("score", player.score.total_score);
        player.hp_info(obj);
        return obj;
    }

    /**
     * cmd: 'OutCard', data: the played card group
     */
    public void addOutCardCommand(int seat, CardGroup ct) {
        // The false flag is passed to CardGroup's own serializer, and its result becomes the
        // command payload.
        ITObject cmdData = ct.toObject(false);
        addCommand("OutCard", seat, cmdData);
    }

    /**
     * cmd: 'pass', data: {}
     */
    public void addPassCommand(int seat) {
        ITObject cmdData = TObject.newInstance();
        addCommand("pass", seat, cmdData);
    }

    /**
     * cmd: 'newindex', index: 0, data: {}
     */
    public void addNewRoundCommand() {
        ITObject cmdData = TObject.newInstance();
        // Round markers are always logged under seat 0 with an empty payload.
        addCommand("newindex", 0, cmdData);
    }

    /**
     * cmd: 'result'
     */
    public void addResultCommand(int seat, ITObject cmdData) {
        // The caller builds the result payload, and it is stored as given.
        addCommand("result", seat, cmdData);
    }
}
