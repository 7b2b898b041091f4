package com.elveza.android.weibo;

import com.net.download.HttpDownloader;

/**
 * Plain blocking HTTP GET for the weibo bind screens (token exchange and user info).
 */
final class WeiboHttp {

	private WeiboHttp() {
	}

	/**
	 * Fetches url with params (a query string, may be null or empty) appended and returns the
	 * body as text; null when the request fails or the reply is not 2xx.
	 */
	static String get(String url, String params) {
		if (params != null && params.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		return HttpDownloader.download(url);
	}
}
