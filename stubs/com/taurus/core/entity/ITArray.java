// Stand-in for the taurus framework: an ordered list of values carried as JSON on the wire.
package com.taurus.core.entity;

public interface ITArray {
	void addInt(int value);
	void addLong(long value);
	void addBoolean(boolean value);
	void addUtfString(String value);
	void addTObject(ITObject value);
	void addTArray(ITArray value);

	Integer getInt(int index);
	Long getLong(int index);
	Boolean getBoolean(int index);
	String getUtfString(int index);
	ITObject getTObject(int index);
	ITArray getTArray(int index);
	Object get(int index);
	void add(Object value);

	Object remove(int index);
	void clear();
	int size();
	String toJson();
}
