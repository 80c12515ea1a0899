// Stand-in for the taurus framework: hands each dispatched event to the listeners of its name.
package com.taurus.core.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
	private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<String, List<IEventListener>>();

	public void addEventListener(String name, IEventListener listener) {
		listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<IEventListener>()).add(listener);
	}

	public void dispatchEvent(Event evt) {
		List<IEventListener> list = listeners.get(evt.getName());
		if (list == null) {
			return;
		}
		for (IEventListener l : list) {
			l.handleEvent(evt);
		}
	}
}
