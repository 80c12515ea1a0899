/*
 * Account bean extended with room-seat state, namely seat, offline time, hp and queue and see ids,
 * which getInfo writes into one reused TObject.
 */
package com.dalvilia.group.data;

import com.data.bean.AccountBean;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

public class Player extends AccountBean {
	public int seat = 0;
	public int off_time = 0;
	public long hp = 0;
	public int queueid = 0;
	public int seeid = 0;

	/**
	 * Each getInfo call overwrites and returns this same object, so a held reference sees later
	 * calls' values.
	 */
	private ITObject playerData;

	public Player() {
		playerData = new TObject();
	}

	public ITObject getInfo() {
		playerData.putInt("aid", this.id);
		playerData.putUtfString("nick", this.nick);
		playerData.putUtfString("portrait", this.portrait);
		playerData.putInt("seat", this.seat);
		playerData.putInt("off_time", this.off_time);
		playerData.putLong("hp", this.hp);
		playerData.putInt("queueid", this.queueid);
		playerData.putInt("seeid", this.seeid);
		return playerData;
	}
	
	public String toString(){
		// Returns the bean's Redis key instead of the player fields.
		return redis_key;
	}
}
