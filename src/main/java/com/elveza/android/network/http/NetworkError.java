package com.elveza.android.network.http;

import com.elveza.android.network.net.NetworkManager;

/**
 * 请求句柄 of one listener: sends its requests (with its time-out), and is what the listener's
 * exception callback names, so that the failed address can be read. cancel stops the deliveries.
 */
public class NetworkError {

    public static final int DEFAULT_TIMEOUT = 15000;

    private final ResponseListener listener;
    private final int timeoutMillis;
    private volatile String url;
    private volatile boolean cancelled;

    public NetworkError(ResponseListener listener) {
        this(listener, DEFAULT_TIMEOUT);
    }

    public NetworkError(ResponseListener listener, int timeoutMillis) {
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    public void sendRequest(HttpRequest request) {
        url = request.getUrl();
        cancelled = false;
        NetworkManager.getInstance().send(request, this);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The address of the last request sent. */
    public String getUrl() {
        return url;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public int getTimeout() {
        return timeoutMillis;
    }
}
