/*
 * Per-page handle that implements HybridInstance by borrowing a shared HybridInstanceImpl from a
 * RefCountedCache keyed by url and debug flag. Nothing is acquired until start, so until then the
 * getters return null. start acquires the instance, replays its current options and ready state to
 * this host's listeners, and registers the activity scope and the dispatcher, through which later
 * events reach those listeners. destroy undoes that wiring, releases the reference and notifies
 * listeners; after that the host cannot start again.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.lifecycle.ActivityTracker;
import com.elveza.android.lib.hybrid.core.lifecycle.ForegroundScope;
import com.elveza.android.lib.hybrid.core.lifecycle.ObjectPool;
import com.elveza.android.lib.hybrid.core.lifecycle.RefCountedCache;
import com.elveza.android.lib.hybrid.core.util.ThreadUtil;

class HybridPageHost implements HybridInstance {

    HybridPageHost(RefCountedCache<HybridInstanceImpl, CacheKey> factory, String url, boolean debug) {
        this.factory = factory;
        this.url = url;
        this.debug = debug;
    }

    private final RefCountedCache<HybridInstanceImpl, CacheKey> factory;
    private final String url;
    private final boolean debug;

    /**
     * Set once by destroy and never cleared; afterwards start and addListener do nothing.
     */
    private boolean closed;
    /**
     * Null before the first start and again after destroy, which is why every forwarding method
     * checks it.
     */
    private HybridInstanceImpl delegate;


    @Override
    public int getState() {
        if (delegate != null) {
            return delegate.getState();
        } else if (closed) {
            // A destroyed host reports 4, one of the states InstanceCache treats as not reusable.
            return 4;
        } else {
            return 0;
        }
    }

    @Override
    @Nullable
    public HybridEngine getEngine() {
        return delegate != null ? delegate.getEngine() : null;
    }

    @Override
    public HybridOptions getOptions() {
        return delegate != null ? delegate.getOptions() : null;
    }

    @Override
    @Nullable
    public HybridView createEngineView(Context context) {
        return delegate != null ? delegate.createEngineView(context) : null;
    }

    @Override
    public void start() {
        if (!closed) {
            HybridInstanceImpl instance = delegate;
            if (instance == null) {
                CacheKey key = new CacheKey(url, debug);
                // The host itself is passed as the holder that release later drops, and the
                // CacheKey travels to InstanceCache.create as the data for building a new
                // instance.
                instance = factory.acquire(key.getKey(), this, key);
                delegate = instance;
                // Replay the state the shared instance already reached to our listeners
                HybridOptions options = instance.getOptions();
                if (options != null) {
                    dispatcher.onOptionsChanged(options);
                }
                if (instance.getState() == 2) {
                    dispatcher.onReady(2);
                }
                instance.attachActivityListener(activityTracker);
                instance.addListener(dispatcher);
            }
            // A repeated start reuses the delegate and starts it only while its state is 0, so a
            // shared instance already started by another host is left as it is.
            if (instance.getState() == 0) {
                instance.start();
            }
        }
    }

    @Override
    public void destroy() {
        ThreadUtil.assertMainThread();

        if (!closed) {
            // Set first so a nested call, such as the dispatcher's onDestroyed reaching destroy
            // again, returns at once.
            closed = true;

            HybridInstanceImpl instance = delegate;
            if (instance != null) {
                instance.detachActivityListener(activityTracker);
                instance.removeListener(dispatcher);
                delegate = null;
            }
            // Called even when start never ran, so the cache sees a release for every destroyed
            // host.
            factory.release(this);

            // Listeners hear onDestroyed once and are then dropped, so this host keeps none of
            // them alive.
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onDestroyed();
            }
            callbacks.clear();
        }
    }

    @Override
    public boolean sendEvent(String action, Bundle extras) {
        return delegate != null && delegate.sendEvent(action, extras);
    }

    @Override
    public boolean onBackPressed() {
        return delegate != null && delegate.onBackPressed();
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
                                    Intent data) {
        return delegate != null && delegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityAttached(Activity activity, boolean attached) {
        // The scope collects activities even before start, and start attaches it to the shared
        // instance.
        activityTracker.attach(ActivityTracker.forActivity(activity, attached));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracker tracker = ActivityTracker.get(activity);
        if (tracker != null) {
            activityTracker.detach(tracker);
        }
    }


    private final ForegroundScope activityTracker = new ForegroundScope();

    /**
     * Supplies typed InstanceListener arrays to the pool; each loop below iterates snapshot()
     * rather than the pool itself.
     */
    private final ObjectPool<InstanceListener> callbacks = new ObjectPool<InstanceListener>() {
        @Override
        protected InstanceListener[] newArray(int size) {
            return typedArray(size);
        }

        protected final InstanceListener[] typedArray(int size) {
            return new InstanceListener[size];
        }
    };

    // Forwards events of the shared instance to this host's listeners
    private final InstanceListener dispatcher = new InstanceListener() {
        @Override
        public void onLoaded() {
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onLoaded();
            }
        }

        @Override
        public void onProgress(int percent) {
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onProgress(percent);
            }
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onLoadingChanged(loading);
            }
        }

        @Override
        public void onActiveChanged(boolean active) {
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onActiveChanged(active);
            }
        }

        @Override
        public void onOptionsChanged(HybridOptions options) {
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onOptionsChanged(options);
            }
        }

        @Override
        public void onReady(int sourceState) {
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onReady(sourceState);
            }
        }

        @Override
        public void onError(Throwable cause) {
            for (InstanceListener callback : callbacks.snapshot()) {
                callback.onError(cause);
            }
        }

        @Override
        public void onDestroyed() {
            // When the shared instance reports destruction, this host closes too, releasing its
            // reference and informing its own listeners.
            destroy();
        }
    };

    @Override
    public void addListener(InstanceListener callback) {
        // Listeners added after destroy are ignored, while removeListener still works.
        if (!closed) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeListener(InstanceListener callback) {
        this.callbacks.remove(callback);
    }


    class CacheKey {

        CacheKey(String name, boolean debug) {
            this.name = name;
            this.debug = debug;
        }

        final String name;
        final boolean debug;

        /**
         * Built from the host's url: url page/index with debug true gives dev:page/index, and the
         * same url with debug false gives a separate entry, prod:page/index.
         */
        String getKey() {
            return debug ? "dev:" + url : "prod:" + url;
        }
    }
}
