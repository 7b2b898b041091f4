/*
 * Configures the shared HTTP client and the log level, then forwards server start, stop and status
 * queries to NetManager. init assigns NetManager.httpClient. With a null client it builds one with
 * 30-second read, write and connect timeouts; otherwise it builds a new client from the given
 * client's builder.
 */
package com.elribex.kaihu;

import android.util.Log;

import com.elribex.kaihu.logger.LogHelper;
import com.elribex.kaihu.net.NetManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class KaihuSDK {
    public static void init(OkHttpClient customHttpClient, boolean isDebug) {
        NetManager.httpClient = customHttpClient == null ? new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build() : customHttpClient.newBuilder().build();
        // In debug mode, debug messages are printed too. Otherwise only the WARN-level calls from
        // LogHelper pass the threshold.
        LogHelper.setLevel(isDebug ? Log.DEBUG : Log.WARN);
    }

    public static boolean isServerConnected() {
        return NetManager.isSocketReady();
    }

    public static boolean startServer(String host, String userId) {
        return NetManager.connect(host, userId);
    }

    public static boolean stopServer() {
        return NetManager.disconnect();
    }
}
