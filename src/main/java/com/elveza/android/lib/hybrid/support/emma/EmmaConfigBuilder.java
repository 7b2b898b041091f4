/*
 * Collects settings for an Emma bundle, with defaults for app name, bundle file and component
 * name, and turns them into a BundleConfig held by a new EmmaEngineFactory.
 */
package com.elveza.android.lib.hybrid.support.emma;

import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.hybrid.support.emma.EmmaParams.BundleConfig;

public class EmmaConfigBuilder {

    private EmmaPlugin plugin;
    private String appName;
    private String componentName;
    private String bundleName;
    private String bundleFile;

    EmmaConfigBuilder() {
        appName = "app";
        bundleFile = "index.android.bundle";
        componentName = "EMApp";
    }

    public EmmaConfigBuilder setPlugin(EmmaPlugin plugin) {
        this.plugin = plugin;
        return this;
    }

    public EmmaEngineFactory build() throws IllegalStateException {
        // With no bundle name set, the text before the first dot of the file name is used:
        // "index.android.bundle" gives "index"; a name with no dot leaves it null.
        if (bundleName == null && bundleFile != null) {
            int index = bundleFile.indexOf('.');
            if (index != -1) {
                bundleName = bundleFile.substring(0, index);
            }
        }
        BundleConfig configParams = new BundleConfig(appName, bundleFile, bundleName, componentName, plugin);
        return new EmmaEngineFactory(configParams);
    }
}
