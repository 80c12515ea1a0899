/*
 * Holds process-wide objects: the logger, the GameController that MainServer creates, and state
 * objects registered by class that every room and player share.
 */
package com.game;

import com.game.state.StateBase;
import com.taurus.core.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局对象：日志、游戏控制器、按类注册的状态
 */
public class Global {
	public static final Logger logger = Logger.getLogger(Global.class);
	public static boolean loggerDebug = false;
	// 由 MainServer.configRoute 创建
	public static GameController gameCtr;

	/**
	 * A plain HashMap. MainServer.onStart registers the base states into it, and getState answers
	 * null for any class never registered.
	 */
	private static final Map<Class<?>, StateBase<?>> stateMap = new HashMap<Class<?>, StateBase<?>>();

	public static void registerState(Class<?> cls, StateBase<?> state) {
		stateMap.put(cls, state);
	}

	@SuppressWarnings("unchecked")
	public static <T> StateBase<T> getState(Class<?> cls) {
		return (StateBase<T>) stateMap.get(cls);
	}
}
