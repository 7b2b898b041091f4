/*
 * Holds the configuration shared by bundle loading (context, cache directory, manifest source,
 * verifier, HTTP clients, executors and fetch listener) and a registry of one BundleLoader per
 * bundle id. A process-wide instance can be installed and read statically. The public load, update
 * and listener methods hand off to BundleLoader's static entry points, passing this manager, while
 * resolve reads the cached state for an id directly.
 */
package com.elveza.android.lib.bundle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BundleManager {

    /**
     * Volatile, so an instance installed on one thread is seen by getInstance on others; it is
     * null until setInstance is called.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BundleManager instance;

    private final Context context;
    private final File cacheDir;
    private final ManifestProvider manifest;
    private final BundleVerifier strategy;
    private final DualHttpClient callFactory;
    private final BundleExecutors retryPolicy;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * A plain HashMap guarded by lock. holderFor, removeHolder and allHolders take no lock
     * themselves, so they need it held through lockHolders.
     */
    private final Map<String, BundleLoader> holders = new HashMap<String, BundleLoader>();
    private final FetchListener listener;

    /* package */ BundleManager(Context context, File cacheDir, ManifestProvider manifest, BundleVerifier strategy,
                                DualHttpClient callFactory, BundleExecutors retryPolicy, FetchListener listener) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.manifest = manifest;
        this.strategy = strategy;
        this.callFactory = callFactory;
        this.retryPolicy = retryPolicy;
        this.listener = listener;
    }

    /* package */
    static void setInstance(BundleManager instance) {
        BundleManager.instance = instance;
    }

    public static BundleManager getInstance() {
        return instance;
    }

    /**
     * Builder is helpful in configuring and create a {@link BundleManager} without too many arguments.
     * @param ctx the app context
     * @return the new builder
     */
    public static BundleManagerBuilder builder(Context ctx) {
        return new BundleManagerBuilder(ctx);
    }

    /* package */
    Context getContext() {
        return context;
    }

    /* package */
    File getCacheDir() {
        return cacheDir;
    }

    /* package */
    ManifestProvider getManifest() {
        return manifest;
    }

    /* package */
    BundleVerifier getStrategy() {
        return strategy;
    }

    /* package */
    DualHttpClient getCallFactory() {
        return callFactory;
    }

    /* package */
    BundleExecutors getRetryPolicy() {
        return retryPolicy;
    }

    /* package */
    FetchListener getListener() {
        return listener;
    }

    /**
     * Syncs the cache for id and returns its file info. It returns null when there is no cached
     * state or when any Throwable occurs, which is logged instead of thrown.
     */
    @Nullable
    public BundleFileInfo resolve(String id) {
        BundleFileInfo result = null;
        try {
            BundleCache cacheStore = new BundleCache(this, id);
            cacheStore.sync2();

            BundleCache.BundleState cache = cacheStore.getState();
            if (cache != null) {
                result = new BundleFileInfo(cache.dist, cache.manifest, cache.lastModified);
            }
        } catch (Throwable e) {
            BundleLogger.logException("Failed to resolve cache: " + id, e);
        }

        return result;
    }

    @Nullable
    public BundleFileInfo getBundleFileInfo(String id) {
        return resolve(id);
    }

    public void load(String id, BundleListener listener) {
        BundleLoader.requestLoad(this, id, listener);
    }

    public void update(String id, boolean lazy) {
        BundleLoader.requestUpdate(this, id, lazy);
    }
    
    public void addListenerToAll(BundleListener listener) {
        BundleLoader.addCallbackToAll(this, listener);
    }

    public void addListener(BundleListener listener) {
        BundleLoader.addCallback(this, listener);
    }

    /* package */
    Lock lockHolders() {
        // Acquires the lock before returning it, so the caller owns it and must unlock it. Because
        // it is reentrant, the same thread may call this again as long as it unlocks as many
        // times.
        lock.lock();
        return lock;
    }

    /* package */
    BundleLoader holderFor(String id) {
        // Creates and registers a loader on first request, so repeated calls for one id return the
        // same loader until removeHolder is called.
        BundleLoader holder = holders.get(id);
        if (holder == null) {
            holder = new BundleLoader(this, id);
            holders.put(id, holder);
        }
        return holder;
    }

    /* package */
    void removeHolder(String id) {
        holders.remove(id);
    }

    /* package */
    Collection<BundleLoader> allHolders() {
        // This is the live map view, not a copy, and it changes as holders are added or removed.
        return holders.values();
    }

    public void clearCache() {
        // Deletes the whole cache directory and everything under it.
        BundleUtils.deleteRecursively(cacheDir);
    }
}
