// Stand-in for the taurus framework: where the server reads its config.
package com.taurus.permanent.core;

public class DefaultConstants {
	/**
	 * Relative to the working folder unless made absolute before start.
	 */
	public static String SERVER_CFG_FILE = "config/taurus-permanent.xml";
}
