// Stand-in for the taurus framework: ITObject kept in an ordered map, read from and written to JSON.
package com.taurus.core.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

public class TObject implements ITObject {
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public static TObject newInstance() {
		return new TObject();
	}

	public static ITObject newFromJsonData(String json) {
		return fromJson(JsonParser.parseString(json).getAsJsonObject());
	}

	static TObject fromJson(JsonObject json) {
		TObject obj = new TObject();
		for (Map.Entry<String, JsonElement> e : json.entrySet()) {
			obj.map.put(e.getKey(), fromElement(e.getValue()));
		}
		return obj;
	}

	static Object fromElement(JsonElement e) {
		if (e == null || e.isJsonNull()) return null;
		if (e.isJsonObject()) return fromJson(e.getAsJsonObject());
		if (e.isJsonArray()) return TArray.fromJson(e.getAsJsonArray());
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) return p.getAsBoolean();
		if (p.isNumber()) return p.getAsNumber();
		return p.getAsString();
	}

	static JsonElement toElement(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof TObject) return ((TObject) v).toJsonObject();
		if (v instanceof TArray) return ((TArray) v).toJsonArray();
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		return new JsonPrimitive(v.toString());
	}

	JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			json.add(e.getKey(), toElement(e.getValue()));
		}
		return json;
	}

	static Integer toInt(Object v) {
		if (v == null) return null;
		if (v instanceof Number) return ((Number) v).intValue();
		if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
		return Integer.parseInt(v.toString());
	}

	static Long toLong(Object v) {
		if (v == null) return null;
		if (v instanceof Number) return ((Number) v).longValue();
		return Long.parseLong(v.toString());
	}

	static Boolean toBoolean(Object v) {
		if (v == null) return null;
		if (v instanceof Boolean) return (Boolean) v;
		if (v instanceof Number) return ((Number) v).intValue() != 0;
		return Boolean.parseBoolean(v.toString());
	}

	public void putInt(String key, int value) { map.put(key, value); }
	public void putLong(String key, long value) { map.put(key, value); }
	public void putFloat(String key, float value) { map.put(key, value); }
	public void putBoolean(String key, boolean value) { map.put(key, value); }
	public void putUtfString(String key, String value) { map.put(key, value); }
	public void putTObject(String key, ITObject value) { map.put(key, value); }
	public void putTArray(String key, ITArray value) { map.put(key, value); }

	public Integer getInt(String key) { return toInt(map.get(key)); }
	public Long getLong(String key) { return toLong(map.get(key)); }
	public Boolean getBoolean(String key) { return toBoolean(map.get(key)); }
	public String getUtfString(String key) { Object v = map.get(key); return v == null ? null : v.toString(); }
	public ITObject getTObject(String key) { return (ITObject) map.get(key); }
	public ITArray getTArray(String key) { return (ITArray) map.get(key); }

	public boolean containsKey(String key) { return map.containsKey(key); }
	public int size() { return map.size(); }
	public String toJson() { return toJsonObject().toString(); }

	@Override
	public String toString() {
		return toJson();
	}
}
