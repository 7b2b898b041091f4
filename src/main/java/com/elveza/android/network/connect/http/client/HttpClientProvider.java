package com.elveza.android.network.connect.http.client;

import com.elveza.android.network.log.NetworkLog;

import okhttp3.OkHttpClient;

/**
 * Hands out the app's shared OkHttpClient, the one NetworkLog builds (with its interceptors).
 */
public class HttpClientProvider {

    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    private HttpClientProvider() {
    }

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public static OkHttpClient getClient() {
        return NetworkLog.getClient();
    }
}
