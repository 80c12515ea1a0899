// Stand-in for the taurus framework: ITArray kept in a list, read from and written to JSON.
package com.taurus.core.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class TArray implements ITArray {
	private final List<Object> list = new ArrayList<Object>();

	public static TArray newInstance() {
		return new TArray();
	}

	public static ITArray newFromJsonData(String json) {
		return fromJson(JsonParser.parseString(json).getAsJsonArray());
	}

	static TArray fromJson(JsonArray json) {
		TArray arr = new TArray();
		for (JsonElement e : json) {
			arr.list.add(TObject.fromElement(e));
		}
		return arr;
	}

	JsonArray toJsonArray() {
		JsonArray json = new JsonArray();
		for (Object v : list) {
			json.add(TObject.toElement(v));
		}
		return json;
	}

	public void addInt(int value) { list.add(value); }
	public void addUtfString(String value) { list.add(value); }
	public void addTObject(ITObject value) { list.add(value); }
	public void add(Object value) { list.add(value); }

	public Integer getInt(int index) { return TObject.toInt(list.get(index)); }
	public String getUtfString(int index) { Object v = list.get(index); return v == null ? null : v.toString(); }
	public ITObject getTObject(int index) { return (ITObject) list.get(index); }
	public Object get(int index) { return list.get(index); }

	public void clear() { list.clear(); }
	public int size() { return list.size(); }
	public String toJson() { return toJsonArray().toString(); }

	@Override
	public String toString() {
		return toJson();
	}
}
