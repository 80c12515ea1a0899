/*
 * Named integer counters kept in insertion order, so toTObject writes keys in the order they were
 * first stored; get answers 0 for a missing name and add counts up from there.
 */
package extend.pk;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 总结算的统计：按名字记的整数
 */
public class SettleLog {
	private final Map<String, Integer> log = new LinkedHashMap<String, Integer>();

	public void put(String key, int value) {
		log.put(key, value);
	}

	public int get(String key) {
		return log.getOrDefault(key, 0);
	}

	public void add(String key) {
		// The first add of a new name stores 1; the next stores 2.
		log.put(key, get(key) + 1);
	}

	public ITObject toTObject() {
		ITObject obj = TObject.newInstance();
		for (Map.Entry<String, Integer> entry : log.entrySet()) {
			obj.putInt(entry.getKey(), entry.getValue());
		}
		return obj;
	}
}
