/*
 * Command names that player timers and disconnects pass to StateMachine.execute.
 */
package com.game;

/**
 * 状态机命令：计时到、掉线
 */
public class ActionEvent {
	public static final String EVENT_TIMER_AUTO = "timer_auto";
	public static final String EVENT_OFFLINE = "offline";
}
