/*
 * Holds the one pending command for a room, where a new command replaces the stored one only if
 * its type is equal or higher.
 */
package com.dalvilia.group.data;

import com.taurus.core.entity.ITObject;

public class CommandData {
	public static final int ADD_ROOM = 1; // 房间更新、添加
	public static final int UPDATE_ROOM = 2;// 临时状态 更新
	public static final int DEL_ROOM = 3; // 删除
	
	private static final String TYPE_KEY = "$ct";
	
	public ITObject param;
	public int type = ADD_ROOM; // 1:添加 2:修改 3: 删除
		
	/**
	 * Example: after setData(3, p), a later setData(2, q) is dropped and p stays with type 3;
	 * param must not be null.
	 */
	public void setData(int type, ITObject param){
		// 只接受不低于当前级别的命令
		if(type >= this.type){
			this.type = type;
			this.param = param;
			// The command type is also written into the payload under $ct.
			this.param.putInt(TYPE_KEY, type);			
		}		
	}
}
