/*
 * Wraps a Context with a per-class extras store and a list of LifecycleListeners. Subclasses
 * supply the host Activity and call the dispatch methods to pass that activity's start, stop,
 * destroy and result events to each listener.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.elveza.android.lib.hybrid.core.lifecycle.ObjectPool;

import java.util.HashMap;
import java.util.Map;

public abstract class HybridContextWrapper extends ContextWrapper {
    /**
     * Keyed by the name of the class passed in, and guarded by locking the map itself.
     */
    private final Map<String, Object> extras = new HashMap<>();
    // 构建Activity的生命周期
    private final ObjectPool<LifecycleListener> lifecycleListeners = new ObjectPool<LifecycleListener>() {
        @Override
        protected LifecycleListener[] newArray(int length) {
            return new LifecycleListener[length];
        }
    };

    public HybridContextWrapper(Context base) {
        super(base);
    }

    /**
     * A null object removes the entry; for example, putExtra(Foo.class, null) makes
     * getExtra(Foo.class) return null.
     */
    public <T> void putExtra(Class<T> type, T obj) {
        String key = type.getName();
        synchronized (extras) {
            if (obj != null) extras.put(key, obj);
            else extras.remove(key);
        }
    }

    public <T> T getExtra(Class<T> type) {
        String key = type.getName();
        synchronized (extras) {
            // Unchecked cast; putExtra stores only values typed by the same class under that name.
            return (T) extras.get(key);
        }
    }

    /**
     * Same lookup as getExtra under a second name.
     */
    public <T> T getComponent(Class<T> type) {
        return getExtra(type);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        this.lifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        this.lifecycleListeners.remove(listener);
    }

    protected void dispatchStart() {
        // Each dispatch walks the array from snapshot() rather than the pool itself, calling the
        // listeners in that order.
        for (LifecycleListener listener : lifecycleListeners.snapshot()) {
            listener.onStart();
        }
    }

    protected void dispatchStop() {
        for (LifecycleListener listener : lifecycleListeners.snapshot()) {
            listener.onStop();
        }
    }

    protected void dispatchDestroy() {
        for (LifecycleListener listener : lifecycleListeners.snapshot()) {
            listener.onDestroy();
        }
    }

    protected void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (LifecycleListener listener : lifecycleListeners.snapshot()) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public abstract Activity getHostActivity();

    public interface LifecycleListener {
        void onStart();

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onStop();

        void onDestroy();
    }

    /**
     * No-op LifecycleListener, so a listener overrides only the events it needs.
     */
    public static class LifecycleAdapter implements LifecycleListener {

        @Override
        public void onStart()  {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }
    }
}
