/*
 * Supplies React Native's network module with an OkHttp client built from the provider's default
 * builder. Its cookie jar container ignores every attempt to install a cookie jar, so no cookie
 * jar can be plugged into the client.
 */
package com.elveza.android.lib.hybrid.support.react;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

class ReactOkHttpClientFactory implements OkHttpClientFactory {

    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        return OkHttpClientProvider.createClientBuilder()
                // disable cookie jar
                .cookieJar(new NoopCookieJarContainer())
                .build();
    }

    private static class NoopCookieJarContainer extends ReactCookieJarContainer {
        @Override
        public void setCookieJar(CookieJar cookieJar) {
            // noop
        }
    }

}
