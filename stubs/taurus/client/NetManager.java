// Stand-in for the taurus framework: the client side's event queue. Client connections queue what
// happens to them (connected, failed, response, event); processEvents() hands each to its callback
// on the calling thread.
package taurus.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetManager {
	private static final Queue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();

	static void post(Runnable event) {
		events.add(event);
	}

	public static void processEvents() {
		Runnable event;
		while ((event = events.poll()) != null) {
			event.run();
		}
	}
}
