// Stand-in for the taurus framework: a keyed data object carried as JSON on the wire.
package com.taurus.core.entity;

public interface ITObject {
	void putInt(String key, int value);
	void putLong(String key, long value);
	void putFloat(String key, float value);
	void putBoolean(String key, boolean value);
	void putUtfString(String key, String value);
	void putTObject(String key, ITObject value);
	void putTArray(String key, ITArray value);

	Integer getInt(String key);
	Long getLong(String key);
	Boolean getBoolean(String key);
	String getUtfString(String key);
	ITObject getTObject(String key);
	ITArray getTArray(String key);

	boolean containsKey(String key);
	int size();
	String toJson();
}
