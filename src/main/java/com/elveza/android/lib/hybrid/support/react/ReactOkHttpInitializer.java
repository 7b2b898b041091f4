/*
 * Installs the custom client factory into React Native's OkHttp client provider at most once per
 * process; the synchronized flag turns repeated or concurrent calls into no-ops.
 */
package com.elveza.android.lib.hybrid.support.react;

import com.facebook.react.modules.network.OkHttpClientProvider;

public class ReactOkHttpInitializer {

    private static boolean initialized = false;

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before the attempt, so a failure inside setupOkHttpClient is swallowed
        // and not retried.
        initialized = true;
        try {
            setupOkHttpClient();
        } catch (Throwable ignore) {
            // just not terminate;
        }
    }

    /**
     * 添加 OkHttpClientFactory
     * 如有需要可以修改 ReactOkHttpClientFactory
     */
    private static void setupOkHttpClient() {
        OkHttpClientProvider.setOkHttpClientFactory(new ReactOkHttpClientFactory());
    }

}
