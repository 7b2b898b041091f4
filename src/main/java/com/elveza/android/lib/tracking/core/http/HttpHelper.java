package com.elveza.android.lib.tracking.core.http;

import java.util.Map;

public class HttpHelper {

	/**
	 * Static shortcuts; each request runs on TaskExecutor's pool and reports only through the
	 * callback.
	 */
	public static void get(String url, boolean zip, HttpClient.ResponseCallback callback) {
		// No query parameters are added.
		HttpClient.getInstance().get(url, (Map<String, String>) null, callback, zip);
	}

	public static void postBytes(String url, byte[] bytes, HttpClient.ResponseCallback callback,
			boolean zip) {
		HttpClient.getInstance().postBytes(url, bytes, callback, zip);
	}

	public static void postJson(String url, String json, HttpClient.ResponseCallback callback) {
		HttpClient.getInstance().postJson(url, json, callback);
	}

}
