/*
 * Tracks a player's hand and total scores. resetRound zeroes the hand score and log, then calls
 * initLog, which subclasses can override to seed entries.
 */
package com.game.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 玩家分数：本局分、总分、本局分类记录
 */
public class Score {
	public int round_score = 0;
	public int total_score = 0;
	public Map<Integer, Integer> round_log = new HashMap<Integer, Integer>();

	public Score(Player owner) {
		initLog();
	}

	protected void initLog() {
	}

	public void resetRound() {
		round_score = 0;
		round_log.clear();
		initLog();
	}
}
