/*
 * Process-wide wrapper over one OkHttp client with 10 s connect and write timeouts and a 30 s read
 * timeout; getInstance hands out the eagerly built instance, enqueue runs a request asynchronously
 * and returns its Call, and execute blocks the calling thread.
 */
package com.elveza.android.lib.empower.client;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

	public static HttpClient getInstance() {
		return INSTANCE;
	}

	private static final HttpClient INSTANCE = new HttpClient();

	private final Call.Factory httpClient;

	private HttpClient() {

		httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	}

	public Call enqueue(Request request, Callback responseCallback) {
		Call call = httpClient.newCall(request);
		call.enqueue(responseCallback);
		return call;
	}

	public Response execute(Request request) throws IOException {
		return httpClient.newCall(request).execute();
	}
}
