/*
 * Sends one blocking HTTP request described by an IH5Req and returns the body text, or NET_ERROR
 * on any failure. makeConnection opens and configures the connection and, for POST, writes the
 * body at once. getResp then checks the status, unwraps gzip when declared, reads the text and
 * disconnects. Both methods are static and share only the two timeout fields.
 */
package com.elveza.android.imessage.h5.net;

import android.text.TextUtils;

import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.net.IH5Req;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * HttpURLConnection请求
 */
public class EMH5HttpClient {
	/**
	 * Returned by getResp for an empty URL, a non-200 status or an I/O error; EmH5Request compares
	 * responses against this exact text to decide success.
	 */
	public static final String NET_ERROR = "0999";

	/**
	 * Both timeouts are in milliseconds: 300000 gives a 300 s read limit and 100000 a 100 s
	 * connect limit.
	 */
	private static int mReadTimeOut = 300000;// 返回超时时间
	private static int mTimeOut = 100000;// 链接超时时间

	/**
	 * 发送请求，失败时返回NET_ERROR
	 */
	public static String getResp(IH5Req h5Req) {
		String str = null;
		HttpURLConnection conn = makeConnection(h5Req);

		if (conn != null) {
			InputStream is = null;
			try {
				int code = conn.getResponseCode();
				// Any other status, such as 404 or 500, leaves str null so the caller gets
				// NET_ERROR; a 200 with an empty body returns an empty string instead.
				if (code == HttpURLConnection.HTTP_OK) {
					String contentType = conn.getContentType();
					String contentEncoding = conn.getContentEncoding();
					H5Logger.log("ContentEncoding:" + contentEncoding + " "
							+ "ContentType:" + contentType);

					StringBuffer strBuffer = new StringBuffer();
					is = conn.getInputStream();
					if (contentEncoding != null
							&& contentEncoding.equals("gzip")) {
						is = new GZIPInputStream(is);
					}

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "utf-8"));

					String line = "";
					// readLine drops line terminators, so lines are joined with no separator: a
					// body of two lines "a" and "b" comes back as "ab".
					while ((line = reader.readLine()) != null) {
						line = new String(line.getBytes(), "utf-8");
						strBuffer.append(line);
					}
					H5Logger.log("resp:" + strBuffer.toString());
					str = strBuffer.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
				H5Logger.log("req error:" + e.toString());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				conn.disconnect();
			}
		}
		if (str != null) {
			return str;
		} else {
			return EMH5HttpClient.NET_ERROR;
		}
	}

	/**
	 * connection初始化
	 */
	private static HttpURLConnection makeConnection(IH5Req h5Req) {
		HttpURLConnection conn = null;
		String urlPath = h5Req.getUrl();

		if (TextUtils.isEmpty(urlPath)) {
			return null;
		}
		H5Logger.log("req url:" + h5Req.getUrl());
		if (!urlPath.startsWith("http")) {
			urlPath = "http://" + urlPath;
		}

		OutputStream out = null;
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("charset", "UTF-8");
			conn.setRequestProperty("user-agent", "android");
			Hashtable<String, String> headers = h5Req.getHeaders();
			if (headers != null) {
				// Caller headers are set after the defaults, so a caller key equal to one of them
				// replaces its value.
				for (Enumeration<String> e = headers.keys(); e
						.hasMoreElements();) {
					String key = e.nextElement();
					String value = headers.get(key);
					conn.setRequestProperty(key, value);
					H5Logger.log("req setHeader   key:" + key + " value:" + value);
				}
			}

			conn.setConnectTimeout(mTimeOut);
			conn.setReadTimeout(mReadTimeOut);
			// POST bodies are written here, so the request is already sent before getResp asks for
			// the response code; other requests go out as GET when getResponseCode runs.
			if (h5Req.getReqMethod() == IH5Req.ReqMethod.POST) {
				conn.setRequestProperty("connection", "keep-alive");
				// 发送POST请求必须设置如下两行
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				out = conn.getOutputStream();
				out.write(h5Req.getBody());
				out.flush();
				out.close();
			}
		} catch (MalformedURLException e) {
			conn = null;
			e.printStackTrace();
		} catch (IOException e) {
			// On I/O failure the half-open connection is dropped and null returned, which getResp
			// turns into NET_ERROR.
			if (conn != null) {
				conn.disconnect();
			}
			conn = null;
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}

		return conn;
	}

}
