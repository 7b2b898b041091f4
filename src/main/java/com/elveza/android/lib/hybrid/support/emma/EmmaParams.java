/*
 * Holds the two immutable value sets an engine is built from: the bundle config made by the
 * builder and the runtime options made for each engine.
 */
package com.elveza.android.lib.hybrid.support.emma;

import com.elveza.android.lib.emma.module.core.EmmaPlugin;

public interface EmmaParams {

    class BundleConfig {
        final String appName;
        final String bundleFile;
        final String bundleName;
        final String componentName;
        final EmmaPlugin plugin;

        BundleConfig(String appName, String bundleFile, String bundleName, String componentName, EmmaPlugin plugin) {
            this.appName = appName;
            this.bundleFile = bundleFile;
            this.bundleName = bundleName;
            this.componentName = componentName;
            this.plugin = plugin;
        }
    }

    class RuntimeOptions {
        /**
         * The factory passes the flavor here and the engine name as bundleName; the engine hands
         * name to its native context.
         */
        final String name;
        final String bundleName;
        final boolean debug;

        RuntimeOptions(String name, String bundleName, boolean debug) {
            this.name = name;
            this.bundleName = bundleName;
            this.debug = debug;
        }
    }
}
