/*
 * Passes each call to the current state; when no state is set, execute and toNextState do nothing.
 */
package com.game.state;

/**
 * 状态机：持有当前状态，切换时先退出旧状态再进入新状态
 */
public class StateMachine<T> {
	private final T owner;
	public StateBase<T> curState;

	public StateMachine(T owner) {
		this.owner = owner;
	}

	public void changeState(StateBase<T> state) {
		// exit runs on the old state before enter runs on the new one; changing to null only runs
		// exit.
		if (curState != null) {
			curState.exit(owner);
		}
		curState = state;
		if (curState != null) {
			curState.enter(owner);
		}
	}

	public void toNextState() {
		if (curState != null) {
			curState.toNextState(owner);
		}
	}

	public void execute(String cmd, int gid, Object param) {
		if (curState != null) {
			curState.execute(owner, cmd, gid, param);
		}
	}
}
