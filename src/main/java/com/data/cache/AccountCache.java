/*
 * Caches account beans from group1_db0 under the account: prefix, all through one shared instance.
 * getAccount takes the full key, and clearData empties both lookup maps.
 */
package com.data.cache;

import com.data.bean.AccountBean;
import com.data.bean.BaseBean;

/**
 * 账号缓存 account:<uid> (group1_db0)
 */
public class AccountCache extends BaseCache {

	private static AccountCache inst = new AccountCache();

	public AccountCache() {
		super("account:", "group1_db0");
	}

	@Override
	protected BaseBean newBean() {
		return new AccountBean();
	}

	public static String genKey(int uid) {
		// Must match the prefix given to super, because BaseCache parses the id from the text
		// after that prefix.
		return "account:" + uid;
	}

	/**
	 * session is the account key, e.g. account:101.
	 */
	public static AccountBean getAccount(String session) {
		return (AccountBean) inst.getBean(session);
	}

	public static void clearData() {
		inst.mapById.clear();
		inst.mapByKey.clear();
	}
}
