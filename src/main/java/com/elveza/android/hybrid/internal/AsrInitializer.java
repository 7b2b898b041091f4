/*
 * Configures the ASR SDK through AsrConfig with the application plus an app id, API key and secret
 * key, then initialises it; HybridModule calls this during module creation.
 */
package com.elveza.android.hybrid.internal;

import android.app.Application;

import com.elveza.android.lib.asr.sdk.config.AsrConfig;

class AsrInitializer {

    static void init(Application application){
        AsrConfig.with(application)
                .appId("YOUR_ASR_APP_ID")
                .apiKey("YOUR_ASR_API_KEY")
                .secretKey("YOUR_ASR_SECRET_KEY")
                .init();
    }
}
