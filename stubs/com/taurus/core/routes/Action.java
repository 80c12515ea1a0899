// Stand-in for the taurus framework: one routed command, its controller method and interceptor.
package com.taurus.core.routes;

import java.lang.reflect.Method;

public class Action {
	private final IController controller;
	private final Method method;
	private final Interceptor interceptor;

	public Action(IController controller, Method method, Interceptor interceptor) {
		this.controller = controller;
		this.method = method;
		this.interceptor = interceptor;
	}

	public IController getController() {
		return controller;
	}

	public Interceptor getInterceptor() {
		return interceptor;
	}

	/**
	 * Calls the method with the given arguments.
	 */
	public void invoke(Object... args) throws Exception {
		method.invoke(controller, args);
	}
}
