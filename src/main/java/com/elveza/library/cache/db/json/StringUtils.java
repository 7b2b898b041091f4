/*
 * Null, empty and whitespace-only tests for strings; isBlank trims and then calls isEmpty, so "
 * \t" counts as blank.
 */
package com.elveza.library.cache.db.json;

public class StringUtils {

	public StringUtils() {
	}

	public static boolean isBlank(String str) {
		return isEmpty(str == null ? str : str.trim());
	}

	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}

}
