/*
 * Permission flags for request checks, plus an interceptor hook whose intercept method has an
 * empty body.
 */
package com.group;

import com.taurus.core.routes.Action;
import com.taurus.core.routes.IController;
import com.taurus.core.routes.Interceptor;

public class WebInterceptor implements Interceptor {

	/**
	 * Each flag is one bit, so flags combine with OR; for example, V_SESSION | V_GROUP_MGR = 0x21.
	 */
	public static final int V_SESSION = 0x1; // 检查session
	public static final int V_GROUP = 0x2; // 检查行会成员权限
	public static final int V_GROUP_OWNER = 0x4; // 检查行会拥有者权限
	public static final int V_GROUP_PARTNER = 0x8; // 检查行会合伙人权限
	public static final int V_GROUP_PLAY = 0x10; // 检查行会玩法权限
	public static final int V_GROUP_MGR = 0x20; // 检查行会管理权限
	public static final int V_GROUP_MGR_OR_PARTNER = 0x40; // 检查行会管理或合伙人权限
	public static final int V_GROUP_CHECK_ROOM = 0x80; // 检查行会房间号
	public static final int V_GROUP_OWNER_OR_MGR_OR_PARTNER = 0x100; // 检查行会拥有者、管理或合伙人权限

	@Override
	public void intercept(Action action, IController controller, Object... args) throws Exception {
	}


}
