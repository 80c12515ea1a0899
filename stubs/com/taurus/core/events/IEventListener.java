// Stand-in for the taurus framework: receives the events it was added for.
package com.taurus.core.events;

public interface IEventListener {
	void handleEvent(Event evt);
}
