/*
 * Static entry point to the network layer: connect rejects an empty HTTP or socket address with
 * IllegalArgumentException, stores the HTTP address in HttpUtils, then opens the socket through
 * WebSocketManager and returns its result. disconnect and isSocketReady delegate to
 * WebSocketManager.
 */
package com.elribex.kaihu.net;

import android.text.TextUtils;

import com.elribex.kaihu.net.http.HttpUtils;
import com.elribex.kaihu.net.socket.WebSocketManager;

import okhttp3.OkHttpClient;

/**
 * 网络管理
 */
public class NetManager {

    public static boolean disconnect() {
        return WebSocketManager.close();
    }

    public static boolean connect(String httpServer, String socketServer) {
        if(TextUtils.isEmpty(httpServer) || TextUtils.isEmpty(socketServer)) {
            throw new IllegalArgumentException("http server: " + httpServer + "\n"
                    + "web socket server: " + socketServer);
        }
        HttpUtils.setServer(httpServer);
        return WebSocketManager.connect(socketServer);
    }

    public static boolean isSocketReady() {
        return WebSocketManager.isConnected();
    }

    /**
     * HttpUtils uses this directly for every request, so it must be assigned before any HTTP call;
     * proxyHttpClient is built lazily from it in HttpUtils.requestUploadFile.
     */
    public static OkHttpClient httpClient;
    public static OkHttpClient proxyHttpClient;
}
