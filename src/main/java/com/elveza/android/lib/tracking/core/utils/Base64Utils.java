package com.elveza.android.lib.tracking.core.utils;

import android.util.Base64;

public class Base64Utils {

	/**
	 * Base64 without line breaks, for HTTP headers. Null gives null.
	 */
	public static String encodeBase64(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
