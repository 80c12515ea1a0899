package com.data.bean;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import java.util.Map;

/**
 * 玩法 group:<gid>:play:<pid> (db11); data carries every field of the hash and the play id as a number.
 */
public class GroupPlayBean extends BaseBean {
	public ITObject data;

	public void fillData(Map<String, String> redis_map) {
		data = TObject.newInstance();
		for (Map.Entry<String, String> entry : redis_map.entrySet()) {
			data.putUtfString(entry.getKey(), entry.getValue());
		}
		data.putInt("id", id);
	}
}
