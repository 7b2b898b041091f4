package com.elribex.connect.http.manager;

import com.elveza.android.network.connect.http.client.HttpClientProvider;

import okhttp3.OkHttpClient;

/**
 * The requests of the app's shared HTTP client as one account's session: reset, called on logout,
 * cancels the calls still queued or running for the account that left and closes the pooled
 * connections, so nothing of its session reaches the next account.
 */
public final class HttpRequestManager {

    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        OkHttpClient client = HttpClientProvider.getClient();
        if (client == null) {
            return;
        }
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
    }
}
