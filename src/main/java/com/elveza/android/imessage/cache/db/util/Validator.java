/*
 * Treats null, empty and whitespace-only strings as empty. isEmptyNotTrim does not trim.
 */
package com.elveza.android.imessage.cache.db.util;

public class Validator {

	public static boolean isEmpty(String s) {
		return isEmptyNotTrim(s != null ? s.trim() : s);
	}

	public static boolean isEmptyNotTrim(String s) {
		return s == null || "".equals(s);
	}
}
