/*
 * Creates React hosts for the hybrid engine layer. It chooses a developer host or a bundle host
 * from the debug flag and the engine type, and passes along the packages, configurer and names
 * gathered by ReactFactoryBuilder.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Application;

import com.elveza.android.lib.hybrid.core.HybridEngine;
import com.elveza.android.lib.hybrid.core.HybridEngineFactory;
import com.elveza.android.lib.hybrid.core.ModuleProvider;
import com.facebook.react.ReactPackage;

import java.util.List;

public class ReactHostFactory implements HybridEngineFactory {
    static {
        ReactOkHttpInitializer.initialize();
    }

    private final List<ReactPackage> packages;
    private final ReactContextConfigurer configurer;
    private final String moduleName;
    private final String bundleFileName;
    private final String componentName;

    public static ReactFactoryBuilder builder() {
        return new ReactFactoryBuilder();
    }

    public ReactHostFactory(
            List<ReactPackage> packages,
            ReactContextConfigurer configurer,
            String bundleFileName,
            String moduleName,
            String componentName
    ) {
        this.packages = packages;
        this.configurer = configurer;
        this.bundleFileName = bundleFileName;
        this.moduleName = moduleName;
        this.componentName = componentName;
    }

    @Override
    public void prepare(Application application, String engineType) {
        // ReactLoader is initialized here at prepare time; loadBundle later calls initAndWait on
        // the same loader.
        ReactLoader.getInstance().init(application);
    }

    @Override
    public HybridEngine createEngine(
            Application application,
            String name,
            String type,
            boolean isDebug,
            List plugins
    ) {
        // The raw plugin list is passed on unchecked as ModuleProvider entries.
        return createHost(application, name, type, isDebug, plugins);
    }

    public ReactHost createHost(
            Application application,
            String name,
            String type,
            boolean isDebug,
            List<ModuleProvider> plugins
    ) {
        // Debug takes precedence over type: any debug call gets a DevReactHost. Otherwise a type
        // of rn in any case, such as RN, gives a BundleReactHost, and anything else, including
        // null, gives null.
        if (isDebug) {
            return new ReactHost.DevReactHost(application, name, moduleName, componentName, packages, plugins, configurer);
        } else if (type != null && type.equalsIgnoreCase("rn")) {
            return new ReactHost.BundleReactHost(application, bundleFileName, componentName, packages, plugins, configurer);
        }
        return null;
    }
}
