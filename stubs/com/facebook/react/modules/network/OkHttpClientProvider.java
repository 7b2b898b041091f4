// Stand-in for the React Native runtime's OkHttpClientProvider (React Native is not served by any registry in a matching version): the shared okhttp3 client, made by a factory when one is set.
package com.facebook.react.modules.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClient client;
    private static OkHttpClientFactory factory;

    public static void setOkHttpClientFactory(OkHttpClientFactory f) {
        factory = f;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = createClient();
        }
        return client;
    }

    public static OkHttpClient createClient() {
        return factory != null ? factory.createNewNetworkModuleClient() : createClientBuilder().build();
    }

    public static OkHttpClient.Builder createClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .cookieJar(new ReactCookieJarContainer());
    }
}
