// Stand-in for the taurus framework: an ordered list of values carried as JSON on the wire.
package com.taurus.core.entity;

public interface ITArray {
	void addInt(int value);
	void addUtfString(String value);
	void addTObject(ITObject value);

	Integer getInt(int index);
	String getUtfString(int index);
	ITObject getTObject(int index);
	Object get(int index);
	void add(Object value);

	void clear();
	int size();
	String toJson();
}
