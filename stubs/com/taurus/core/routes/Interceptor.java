// Stand-in for the taurus framework: called in place of an action whose method is not
// (Session, ITObject, int); it decides how and where the method runs.
package com.taurus.core.routes;

public interface Interceptor {
	void intercept(Action action, IController controller, Object... args) throws Exception;
}
