package com.elveza.android.weibo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP GET for the weibo bind screens (token exchange and user info).
 */
final class WeiboHttp {

	private static final int TIMEOUT = 15000;

	private WeiboHttp() {
	}

	/**
	 * Fetches url with params (a query string, may be null or empty) appended and returns the
	 * body as UTF-8 text; null when the request fails or the reply is not 2xx.
	 */
	static String get(String url, String params) {
		if (params != null && params.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
