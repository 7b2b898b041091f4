/*
 * Creates EmmaAdapter engines for one BundleConfig, for the "emma" name or, when debug is enabled
 * both globally and per call, for any name. Loading the class runs the React OkHttp initializer
 * once.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.app.Application;

import com.elveza.android.lib.hybrid.core.HybridEngine;
import com.elveza.android.lib.hybrid.core.HybridEngineFactory;
import com.elveza.android.lib.hybrid.core.ModuleProvider;
import com.elveza.android.lib.hybrid.support.emma.EmmaParams.BundleConfig;
import com.elveza.android.lib.hybrid.support.emma.EmmaParams.RuntimeOptions;
import com.elveza.android.lib.hybrid.support.react.ReactLoader;
import com.elveza.android.lib.hybrid.support.react.ReactOkHttpInitializer;

import java.util.List;

public class EmmaEngineFactory implements HybridEngineFactory {

    static {
        ReactOkHttpInitializer.initialize();
    }

    /**
     * Static, so it is shared by every factory.
     */
    private static boolean debugEnabled;

    private final BundleConfig configParams;

    EmmaEngineFactory(BundleConfig configParams) {
        this.configParams = configParams;
    }

    public static void setDebug(boolean enabled) {
        EmmaEngineFactory.debugEnabled = enabled;
    }

    public static EmmaConfigBuilder createBuilder() {
        return new EmmaConfigBuilder();
    }

    @Override
    public void prepare(Application application, String name) {
        ReactLoader.getInstance().init(application);
    }

    @Override
    public HybridEngine createEngine(Application application, String flavor, String name, boolean debug, List<ModuleProvider> modules) {
        // Name "emma" always gets an adapter; name "other" gets one only when both debug flags are
        // true, and then debugEnabled drops to false, so later calls for other names return null
        // until setDebug(true) runs again.
        if ("emma".equals(name) || (debug && debugEnabled)) {
            debugEnabled = debugEnabled && "emma".equals(name);
            // RuntimeOptions receives the flavor as its name and this name as its bundleName.
            RuntimeOptions bundleOptions = new RuntimeOptions(flavor, name, debug);
            return new EmmaAdapter(application, configParams, bundleOptions);
        }
        return null;
    }
}
