package com.elveza.android.network.net;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.http.StringResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求的发送: runs each request on a worker thread (HttpURLConnection; a body makes it a
 * POST) and hands the result to its listener on the main thread, if the listener still wants it
 * (not removed, its handler not cancelled, acceptResponse true). A CompositeRequest gets an
 * HttpResponse2, any other request a StringResponse.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<ResponseListener> removed = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<ResponseListener, Boolean>()));

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** Sends through the listener's handler (its time-out; exception names the handler). */
    public void send(final HttpRequest request, final NetworkError handler) {
        submit(request, handler.getListener(), handler, handler.getTimeout());
    }

    /** Sends for the listener; async false runs the request on the calling thread. */
    public void send(final HttpRequest request, boolean async, final ResponseListener listener) {
        removed.remove(listener);
        if (async) {
            submit(request, listener, null, NetworkError.DEFAULT_TIMEOUT);
        } else {
            run(request, listener, null, NetworkError.DEFAULT_TIMEOUT);
        }
    }

    /** No more responses go to the listener. */
    public void removeListener(ResponseListener listener) {
        if (listener != null) {
            removed.add(listener);
        }
    }

    /** The network changed: open connections are not kept for the next requests. */
    public void notifyNetworkChanged() {
        System.setProperty("http.keepAlive", "false");
    }

    private void submit(final HttpRequest request, final ResponseListener listener, final NetworkError handler, final int timeout) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetworkManager.this.run(request, listener, handler, timeout);
            }
        });
    }

    private void run(final HttpRequest request, final ResponseListener listener, final NetworkError handler, int timeout) {
        try {
            final HttpResponse3 response = execute(request, timeout);
            deliver(listener, handler, new Runnable() {
                @Override
                public void run() {
                    if (listener.acceptResponse(request)) {
                        listener.completed(response);
                    }
                }
            });
        } catch (final Exception e) {
            deliver(listener, handler, new Runnable() {
                @Override
                public void run() {
                    listener.exception(e, handler);
                }
            });
        }
    }

    private void deliver(final ResponseListener listener, final NetworkError handler, final Runnable call) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!removed.contains(listener) && (handler == null || !handler.isCancelled())) {
                    call.run();
                }
            }
        });
    }

    private static HttpResponse3 execute(HttpRequest request, int timeout) throws IOException {
        String url = request.getUrl();
        if (url == null || url.length() == 0) {
            throw new IOException("no address for " + request);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            byte[] body = request.getBody();
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = readAll(in);
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (request instanceof CompositeRequest) {
                return new HttpResponse2(request, code, data);
            }
            return new StringResponse(request, code, new String(data, request.charset));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
