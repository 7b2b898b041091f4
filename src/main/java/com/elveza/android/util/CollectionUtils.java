/*
 * Returns true for a null collection or for one with no elements.
 */
package com.elveza.android.util;

import java.util.Collection;

public class CollectionUtils {
	public static boolean isEmpty(Collection col) {
		return col == null || col.size() == 0;
	}
}
