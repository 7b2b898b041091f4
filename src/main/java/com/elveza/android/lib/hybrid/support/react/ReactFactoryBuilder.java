/*
 * Collects React packages and names for a ReactHostFactory, and fills in the module name from the
 * bundle file name when build runs.
 */
package com.elveza.android.lib.hybrid.support.react;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactFactoryBuilder {
    private final List<ReactPackage> packages = new ArrayList<>();
    private ReactContextConfigurer configurer;
    private String moduleName;
    private String bundleFileName = "index.android.bundle";
    private String componentName = "EMApp";

    /**
     * Package-private; callers obtain a builder through ReactHostFactory.builder().
     */
    ReactFactoryBuilder() {
    }

    public ReactFactoryBuilder addPackage(ReactPackage pack) {
        // Null packages are skipped rather than added.
        if (pack != null) {
            packages.add(pack);
        }
        return this;
    }

    public ReactHostFactory build() throws IllegalStateException {
        // Without an explicit module name, the text before the first dot is used:
        // index.android.bundle gives index, while a name with no dot leaves moduleName null.
        if (moduleName == null && bundleFileName != null) {
            int index = bundleFileName.indexOf('.');
            if (index != -1) {
                moduleName = bundleFileName.substring(0, index);
            }
        }
        return new ReactHostFactory(packages, configurer, bundleFileName, moduleName, componentName);
    }
}
