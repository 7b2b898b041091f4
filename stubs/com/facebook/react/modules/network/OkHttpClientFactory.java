// Stand-in for the React Native runtime's OkHttpClientFactory (React Native is not served by any registry in a matching version).
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
