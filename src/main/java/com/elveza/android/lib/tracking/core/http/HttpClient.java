/*
 * Sends tracking requests over HttpURLConnection and reports each outcome as text to a
 * ResponseCallback. postBytes, get and postJson queue the matching do-method on TaskExecutor's
 * shared pool. doPostBytes adds identity headers from BasicInfoEntity and can AES-encrypt the
 * body. doGet builds a query string, makes conditional requests using a Last-Modified value kept
 * in PreferenceUtils, and can Snappy-decode the reply, while doPostJson posts a JSON string. In
 * each, a 200 status sends the body to onSuccess, another status sends the error body to
 * onFailure, and a caught Throwable becomes an onFailure message.
 */
package com.elveza.android.lib.tracking.core.http;

import android.text.TextUtils;

import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.dispatch.TaskExecutor;
import com.elveza.android.lib.tracking.core.utils.Base64Utils;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.CryptoUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.iq80.snappy.Snappy;

/**
 * Each public method returns at once; the work runs on TaskExecutor's pool and results arrive
 * through ResponseCallback.
 */
public class HttpClient {
	private static volatile HttpClient instance;

	/**
	 * Double-checked locking; volatile makes the built instance visible to threads that skip the
	 * lock.
	 */
	public static HttpClient getInstance() {

		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}

		return instance;
	}

	public void postBytes(final String url, final byte[] bytes, final ResponseCallback callback,
			final boolean zip) {

		// The byte array is read later on the pool thread, so callers should not change it after
		// this call.
		TaskExecutor.getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				doPostBytes(url, bytes, callback, zip);
			}
		});
	}

	public void get(final String url, final Map<String, String> params, final ResponseCallback callback, final boolean zip) {
		TaskExecutor.getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				doGet(url, params, callback, zip);
			}
		});
	}

	public void postJson(final String url, final String json, final ResponseCallback callback) {
		TaskExecutor.getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				doPostJson(url, json, callback);
			}
		});
	}

	private void doPostBytes(String url, byte[] bytes, ResponseCallback callback, boolean zip) {

		HttpURLConnection conn = null;
		try {
			URL httpUrl = new URL(url);

			if (url.startsWith("https")) {
				conn = (HttpsURLConnection) httpUrl.openConnection();
			} else {
				conn = (HttpURLConnection) httpUrl.openConnection();
			}

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Charset", "utf-8");
			// Set to the raw length first, then overwritten below when an encrypted body is sent
			// instead.
			conn.setRequestProperty("Content-Length", bytes.length + "");

			BasicInfoEntity entity = BasicInfoEntity.get();
			conn.setRequestProperty("Em-Pdid", entity.getProductId());
			conn.setRequestProperty("Em-AppVersion", entity.getAppVersion());
			conn.setRequestProperty("Em-SdkVersion", entity.getSdkVersion());
			conn.setRequestProperty("Em-Platform", "ANDROID");

			byte[] bytesAfterDeflate = null;

			// Here zip means encryption, not compression: the body is AES-encrypted with a fresh
			// random key. That key is encrypted by CryptoUtils.encryptWithBuiltInKey,
			// Base64-encoded and sent in Em-Point.
			if (zip) {
				byte[] randomKey = CryptoUtils.generateAesKey();
				bytesAfterDeflate = CryptoUtils.encryptAes(bytes, randomKey);
				// If encryption returns null, no key headers are set and the plain bytes go out
				// with their original Content-Length.
				if (bytesAfterDeflate != null) {
					conn.setRequestProperty("Content-Length", bytesAfterDeflate.length + "");
					byte[] encryptRandomKey = CryptoUtils.encryptWithBuiltInKey(randomKey);
					String encryptRandomKeyStr = Base64Utils.encodeBase64(encryptRandomKey);
					conn.setRequestProperty("Em-Point", encryptRandomKeyStr);
					conn.setRequestProperty("Em-PointVersion", "20190522");
				}
			}

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.connect();

			OutputStream out = conn.getOutputStream();

			if (zip && bytesAfterDeflate != null) {
				out.write(bytesAfterDeflate);
			} else {
				out.write(bytes);
			}

			out.close();

			// On 200 the input lines are joined without line breaks and passed to onSuccess. Other
			// statuses read the error stream the same way into onFailure, and onFinish follows
			// either.
			if (conn.getResponseCode() == 200) {
				StringBuilder resultBuilder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					resultBuilder.append(line);
				}
				if (callback != null) {
					callback.onSuccess(resultBuilder.toString());
					callback.onFinish();
				}
				reader.close();
			} else {
				InputStream is = conn.getErrorStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder resultBuilder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					resultBuilder.append(line);
				}
				if (callback != null) {
					callback.onFailure(resultBuilder.toString());
					callback.onFinish();
				}

				reader.close();
			}

		} catch (Throwable e) {
			// URL, I/O and encryption errors all end here as an onFailure text prefixed
			// "Throwable:", followed by onFinish.
			if (callback != null) {
				callback.onFailure("Throwable:" + e.getMessage());
				callback.onFinish();
			}

		}

		if (conn != null) {
			conn.disconnect();
		}
	}

	private void doGet(String url, Map<String, String> params, ResponseCallback callback, boolean zip) {

		boolean isHttps = url.startsWith("https");
		if (!url.contains("?")) {
			url += "?";
		}

		if (params != null && params.size() != 0) {

			for (Map.Entry<String, String> entry : params.entrySet()) {
				url += entry.getKey() + "=" + entry.getValue() + "&";
			}

			url = url.substring(0, url.length() - 1);
		}

		URL apiUrl = null;
		try {
			apiUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// A malformed URL here, or a failed openConnection below, returns without calling the
		// callback.
		if (apiUrl == null) {
			return;
		}

		HttpURLConnection conn = null;
		try {
			if (isHttps) {
				conn = (HttpsURLConnection) apiUrl.openConnection();
			} else {
				conn = (HttpURLConnection) apiUrl.openConnection();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (conn == null) {
			return;
		}

		// The Last-Modified value last stored for this exact URL, query included, is sent back as
		// If-Modified-Since.
		String lastModifiedTime = PreferenceUtils.getString(url + "Last-Modified", null);
		conn.setRequestProperty("If-Modified-Since", lastModifiedTime);

		conn.setConnectTimeout(30000);
		try {
			conn.connect();
			String lastModifiedTimeHeader = conn.getHeaderField("Last-Modified");

			int status = conn.getResponseCode();
			// A 304 Not Modified reply also lands here and is reported through onFailure, with any
			// error body decoded as GBK.
			if (status != 200) {

				InputStream errInputStream = conn.getErrorStream();
				StringBuilder resultBuilder = new StringBuilder();
				String line;
				if (errInputStream != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(errInputStream, "gbk"));
					while ((line = reader.readLine()) != null) {
						resultBuilder.append(line);
					}
					reader.close();
				}
				callback.onFailure(resultBuilder.toString());
			} else {
				// With zip the whole body is read as bytes, Snappy-decompressed and decoded as
				// UTF-8.
				if (!zip) {
					StringBuilder resultBuilder = new StringBuilder();
					String line;
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((line = reader.readLine()) != null) {
						resultBuilder.append(line);
					}

					callback.onSuccess(resultBuilder.toString());
					reader.close();
				} else {
					InputStream inputStream = conn.getInputStream();
					byte[] bytes = CommonUtils.readStream(inputStream);
					byte[] resultBytes = Snappy.uncompress(bytes, 0, (bytes.length - 1));
					String strResult = new String(resultBytes, "UTF-8");
					callback.onSuccess(strResult);

					inputStream.close();
				}

				// The new Last-Modified is stored only after a 200 reply, keyed by the full URL.
				if (!CommonUtils.isBlank(lastModifiedTimeHeader)) {
					PreferenceUtils.putString2(url + "Last-Modified", lastModifiedTimeHeader);
				}

			}
		} catch (Throwable e) {
			// In doGet onFinish is called only here; normal replies end after onSuccess or
			// onFailure.
			if (callback != null) {
				callback.onFailure("Throwable:" + e.getMessage());
				callback.onFinish();
			}

		}

		conn.disconnect();
	}

	/**
	 * Public and synchronous: when called directly it runs on the caller's thread, and it always
	 * returns an empty string.
	 */
	public String doPostJson(String url, String json, ResponseCallback callback) {
		HttpURLConnection connection = null;
		BufferedReader reader = null;

		try {
			URL httpUrl = new URL(url);
			if (url.startsWith("https")) {
				connection = (HttpsURLConnection) httpUrl.openConnection();
			} else {
				connection = (HttpURLConnection) httpUrl.openConnection();
			}
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("accept", "application/json");
			// The body is written only for non-empty JSON, and getBytes uses the platform default
			// charset for both the length and the content.
			if (json != null && !TextUtils.isEmpty(json)) {
				connection.setRequestProperty("Content-Length", String.valueOf(json.getBytes().length));
				OutputStream os = connection.getOutputStream();
				os.write(json.getBytes());
				os.flush();
				os.close();
			}
			if (connection.getResponseCode() == 200) {
				StringBuilder resultBuilder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					resultBuilder.append(line);
				}
				if (callback != null) {
					callback.onSuccess(resultBuilder.toString());
				}
				reader.close();
			} else {
				InputStream is = connection.getErrorStream();
				StringBuilder resultBuilder = new StringBuilder();
				String line;
				// Error bodies are decoded as GBK, while success bodies use the platform default
				// charset.
				reader = new BufferedReader(new InputStreamReader(is, "gbk"));
				while ((line = reader.readLine()) != null) {
					resultBuilder.append(line);
				}
				if (callback != null) {
					callback.onFailure(resultBuilder.toString());
				}
				reader.close();
			}
		} catch (Throwable e) {
			if (callback != null) {
				callback.onFailure("Throwable:" + e.getMessage());
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
			if (callback != null) {
				callback.onFinish();
			}
		}
		return "";
	}

	/**
	 * Subclasses implement onSuccess and onFailure; onFinish is an optional no-op hook.
	 */
	public static abstract class ResponseCallback {
		public void onFinish() {

		}

		public abstract void onSuccess(String response);

		public abstract void onFailure(String response);
	}

}
