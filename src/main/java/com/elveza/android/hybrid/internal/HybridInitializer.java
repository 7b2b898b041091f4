package com.elveza.android.hybrid.internal;

import android.app.Application;

import com.elveza.android.lib.hybrid.support.emma.EmmaInitializer;
import com.elveza.android.util.AppUtil2;

class HybridInitializer {

    /**
     * Called once from HybridModule.onCreate and sets up the hybrid engine (its image loader and
     * web views) before any hybrid page opens. WebView debugging follows the debuggable flag.
     */
    static void init(Application application) {
        EmmaInitializer.init(application, AppUtil2.isDebuggable());
    }
}
