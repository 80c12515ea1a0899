// Stand-in for the taurus framework: a named event with named parameters.
package com.taurus.core.events;

import java.util.HashMap;
import java.util.Map;

public class Event {
	private final String name;
	private final Map<String, Object> params = new HashMap<String, Object>();

	public Event(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getParameter(String key) {
		return params.get(key);
	}

	public void setParameter(String key, Object value) {
		params.put(key, value);
	}
}
