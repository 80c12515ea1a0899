/*
 * Lazily created, shared AccountCache whose beans are Player objects, looked up by account id or
 * by session key.
 */
package com.dalvilia.group.data;

import com.data.bean.BaseBean;
import com.data.cache.AccountCache;

public class PlayerCache extends AccountCache {

	static PlayerCache inst;
	
	@Override
	protected BaseBean newBean() {
		// Overrides bean creation so getBean results can be cast to Player.
		return new Player();
	}
	
	public static Player getPlayer(int id) {
		if(inst == null){
			inst = new PlayerCache();
		}
		return (Player) inst.getBean(id);
	}
	
	public static Player getPlayer(String session) {
		if(inst == null){
			inst = new PlayerCache();
		}
		return (Player) inst.getBean(session);
	}

}
