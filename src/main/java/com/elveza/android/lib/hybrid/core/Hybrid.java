/*
 * Central entry point holding the settings from HybridBuilder and a lazily created cache of shared
 * HybridInstanceImpl objects. createPage returns a HybridPageHost bound to that cache. broadcast,
 * destroy and destroyAll post tasks to the main thread, and those tasks walk whatever instances
 * the cache holds when they run. HybridBuilder.install publishes the process-wide instance, and
 * getInstance returns null before that.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.elveza.android.lib.bundle.BundleManager;
import com.elveza.android.lib.hybrid.core.lifecycle.RefCountedCache;
import com.elveza.android.lib.hybrid.core.util.ThreadUtil;

import java.util.List;
import java.util.Map;

public class Hybrid {
    private final Application application;
    private final BundleManager bundleManager;

    private final List<HybridEngineFactory> plugins;
    private final List<ModuleProvider> providers;
    private final HybridErrorListener hooks;

    private final int maxSize;
    private final int ttl;


    Hybrid(Application application, BundleManager bundleManager, List<HybridEngineFactory> plugins,
           List<ModuleProvider> hybridModules, HybridErrorListener handler, int poolSize, int ttl) {
        this.application = application;
        this.bundleManager = bundleManager;
        this.plugins = plugins;
        this.providers = hybridModules;
        this.hooks = handler;
        this.maxSize = poolSize;
        this.ttl = ttl;
    }


    /**
     * Volatile so an instance installed on one thread is seen by readers on other threads without
     * locking.
     */
    private static volatile Hybrid instance;

    static void setInstance(Hybrid instance) {
        Hybrid.instance = instance;
    }

    public static Hybrid getInstance() {
        return instance;
    }

    public static HybridBuilder newBuilder() {
        return new HybridBuilder();
    }


    /**
     * Always creates the cache, so broadcast and destroy do nothing until some page has been
     * created; the page itself acquires nothing until its start is called.
     */
    public HybridInstance createPage(String url, boolean debug) {
        InstanceCache cache = getCache(true);
        return new HybridPageHost(cache, url, debug);
    }

    public void broadcast(final String action, final Bundle extras) {
        // Passing false creates no cache, so if no page was ever created the broadcast is dropped.
        final InstanceCache cache = getCache(false);
        if (cache != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, HybridInstanceImpl> instances = cache.getInstances();
                    for (HybridInstanceImpl instance : instances.values()) {
                        if (instance != null) {
                            instance.sendEvent(action, extras);
                        }
                    }
                }
            });
        }
    }


    public void destroyAll() {
        destroyMatching(null, true);
    }

    public void destroy(String url) {
        destroyMatching(url, false);
    }

    /**
     * With matchesAll true the url is ignored and every non-null instance is destroyed; otherwise
     * only the entry stored under exactly that string is destroyed, and an unknown key does
     * nothing.
     */
    private void destroyMatching(final String url, final boolean matchesAll) {
        final InstanceCache cache = getCache(false);
        if (cache != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, HybridInstanceImpl> instances = cache.getInstances();
                    if (matchesAll) {
                        for (HybridInstanceImpl instance : instances.values()) {
                            if (instance != null) {
                                instance.destroy();
                            }
                        }
                    } else {
                        HybridInstanceImpl instance = instances.get(url);
                        if (instance != null) {
                            instance.destroy();
                        }
                    }
                }
            });
        }
    }


    private InstanceCache instances;

    /**
     * Synchronized so concurrent first callers share one cache; with create false it returns null
     * before the first createPage.
     */
    private synchronized InstanceCache getCache(boolean create) {
        if (create && instances == null) {
            instances = new InstanceCache();
        }
        return instances;
    }

    /**
     * Non-static so create can read the outer configuration fields; maxSize and ttl come from the
     * builder.
     */
    private class InstanceCache extends RefCountedCache<HybridInstanceImpl, HybridPageHost.CacheKey> {
        InstanceCache() {
            super(maxSize, ttl);
        }

        @Override
        protected HybridInstanceImpl create(String key, HybridPageHost.CacheKey factoryArgs) {
            // Ignores the key string and builds the instance from the name and debug flag in the
            // CacheKey passed by HybridPageHost.start.
            return new HybridInstanceImpl(application, bundleManager, plugins, providers, hooks, factoryArgs.name, factoryArgs.debug);
        }

        @Override
        protected void destroy(HybridInstanceImpl instance) {
            instance.destroy();
        }

        // Instances that are destroying or destroyed are no longer reusable
        @Override
        protected boolean checkStatus(HybridInstanceImpl instance, int referenceCount) {
            // The reference count is not consulted; only the instance state decides.
            switch (instance.getState()) {
                case 3:
                case 4:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Evaluated once at class initialization from the running SDK level.
     */
    public static final boolean isJellyBeanOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
}
