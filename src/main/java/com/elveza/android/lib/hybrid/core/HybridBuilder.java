/*
 * Collects the settings for a Hybrid and checks them in build; install also publishes the result
 * as the instance returned by Hybrid.getInstance. An Application is required, while the
 * BundleManager falls back to BundleManager.getInstance(). Pool size and ttl start at 10 and
 * 300000.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Application;

import com.elveza.android.lib.bundle.BundleManager;

import java.util.ArrayList;
import java.util.List;

public class HybridBuilder {

    HybridBuilder() {
    }

    private Application application;
    private BundleManager bundleManager;

    private final List<HybridEngineFactory> plugins = new ArrayList<>();
    private final List<ModuleProvider> providers = new ArrayList<>();
    private HybridErrorListener handler;

    private int poolSize = 10;
    private int ttl = 5 * 60 * 1000;


    public HybridBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public HybridBuilder setHandler(HybridErrorListener handler) {
        this.handler = handler;
        return this;
    }


    /**
     * Null plugins are skipped; the rest keep the order in which they were added, and addProvider
     * works the same way.
     */
    public HybridBuilder addPlugin(HybridEngineFactory plugin) {
        if (plugin != null) {
            plugins.add(plugin);
        }
        return this;
    }

    public HybridBuilder addProvider(ModuleProvider provider) {
        if (provider != null) {
            providers.add(provider);
        }
        return this;
    }


    public Hybrid build() throws IllegalStateException {
        if (application == null) {
            throw new IllegalStateException("Application has not been set");
        }

        BundleManager manager = bundleManager;
        if (manager == null) {
            // The default manager is stored in the builder, so a later build reuses it without
            // another lookup.
            manager = BundleManager.getInstance();
            if (manager == null) {
                throw new IllegalStateException("Default BundleManager has not been installed");
            }
            bundleManager = manager;
        }

        return new Hybrid(application, bundleManager, plugins, providers, handler, poolSize, ttl);
    }


    public void install() throws IllegalStateException {
        // Each call builds a new Hybrid and replaces any instance installed before.
        Hybrid hybrid = build();
        Hybrid.setInstance(hybrid);
    }
}
