/*
 * Every hook does nothing by default, so a state overrides only the events it handles.
 */
package com.game.state;

/**
 * 状态基类：进入、退出、转到下一状态、执行命令、重连时重发
 */
public abstract class StateBase<T> {

	public void enter(T owner) {
	}

	public void exit(T owner) {
	}

	public void toNextState(T owner) {
	}

	public void execute(T owner, String cmd, int gid, Object param) {
	}

	public void reload(T owner) {
	}
}
