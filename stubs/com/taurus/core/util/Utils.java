// Stand-in for the taurus framework: small data helpers.
package com.taurus.core.util;

import com.taurus.core.entity.ITArray;

public class Utils {
	/**
	 * Appends every element of src to dst.
	 */
	public static void arrayCopy(ITArray src, ITArray dst) {
		for (int i = 0; i < src.size(); i++) {
			dst.add(src.get(i));
		}
	}
}
