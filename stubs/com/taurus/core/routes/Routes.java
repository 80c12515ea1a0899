// Stand-in for the taurus framework: binds each @ActionKey method of a controller to its command.
package com.taurus.core.routes;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Routes {
	private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
	private Interceptor interceptor;

	/**
	 * The interceptor serves every action whose method is not (Session, ITObject, int).
	 */
	public void addInterceptor(Interceptor interceptor) {
		this.interceptor = interceptor;
	}

	public Routes add(String prefix, IController controller) {
		for (Method m : controller.getClass().getMethods()) {
			ActionKey key = m.getAnnotation(ActionKey.class);
			if (key == null) {
				continue;
			}
			m.setAccessible(true);
			actions.put(prefix + key.value(), new Action(controller, m,
					m.getParameterCount() == 3 ? null : interceptor));
		}
		return this;
	}

	public Action getAction(String key) {
		return actions.get(key);
	}
}
