/*
 * Gives each player's round log two counters, wins and xi-fen, both starting at zero.
 */
package extend.pk;

import com.game.data.Score;

public class EXScore extends Score {
	/**
	 * 胜局
	 */
	public static final int WIN = 1;
	/**
	 * 惜分
	 */
	public static final int XI_FEN = 2;
	
	public EXScore(EXPlayer player) {
		super(player);
	}

	@Override
	protected void initLog() {
		round_log.put(WIN, 0);
		round_log.put(XI_FEN, 0);
	}
	
}
