/*
 * delay is in milliseconds, as Room.addTimer schedules it; stop is volatile and is checked just
 * before the handler runs.
 */
package com.game.data;

/**
 * 房间计时器：到时在房间线程上回调，stop 后不再回调
 */
public class Timer {
	public interface ITimerHandler {
		void action(Timer timer);
	}

	public final int delay;
	public final ITimerHandler handler;
	public volatile boolean stop = false;

	public Timer(int delay, ITimerHandler handler) {
		this.delay = delay;
		this.handler = handler;
	}
}
