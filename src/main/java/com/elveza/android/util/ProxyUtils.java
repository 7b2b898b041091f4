/*
 * Reads the JVM-wide http.proxyHost and http.proxyPort system properties, yielding null if a read
 * throws, and treats a proxy as set only when both are non-empty.
 */
package com.elveza.android.util;

import android.text.TextUtils;

public class ProxyUtils {

	public static String getProxyHost() {
		String host = null;
		try {
			host = System.getProperty("http.proxyHost");
		} catch (Throwable e) {

		}
		return host;
	}

	public static String getProxyPort() {
		String port = null;
		try {
			port = System.getProperty("http.proxyPort");
		} catch (Throwable e) {

		}
		return port;
	}

	public static boolean isProxySet() {
		return !TextUtils.isEmpty(getProxyHost()) && !TextUtils.isEmpty(getProxyPort());
	}
}
