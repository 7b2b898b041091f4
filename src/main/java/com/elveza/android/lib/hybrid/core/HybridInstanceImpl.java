/*
 * Default HybridInstance. start() moves IDLE to LOADING and either builds an engine straight away
 * when offline, or asks the BundleManager for the container's bundle and builds one once a file is
 * chosen. Engine creation asks each factory in turn, loads the bundle with the current options and
 * relays engine callbacks to InstanceListeners, most of them only while LOADING; onReady moves the
 * state to READY. Errors reach the HybridErrorListener and turn LOADING or READY into ERROR,
 * releasing the engine. destroy() is terminal, and activity lifecycle reaches the engine through
 * the ForegroundScope.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.elveza.android.lib.bundle.BundleListener;
import com.elveza.android.lib.bundle.BundleManager;
import com.elveza.android.lib.bundle.BundleManifest;
import com.elveza.android.lib.hybrid.core.lifecycle.ActivityTracker;
import com.elveza.android.lib.hybrid.core.lifecycle.ForegroundScope;
import com.elveza.android.lib.hybrid.core.lifecycle.MainHandler;
import com.elveza.android.lib.hybrid.core.lifecycle.ObjectPool;

import java.io.File;
import java.util.List;

class HybridInstanceImpl implements HybridInstance {
    private final Application application;
    private final List<HybridEngineFactory> engineFactories;
    private final List<ModuleProvider> plugins;
    private final String containerName;
    private final boolean offline;
    private final BundleManager bundleManager;
    private final HybridErrorListener errorListener;
    /**
     * Holds attached ActivityTrackers; createEngine reads its state and registers the listener
     * that forwards lifecycle calls to the engine.
     */
    private final ForegroundScope activityListeners = new ForegroundScope();
    private final ObjectPool<InstanceListener> instanceListeners = new ObjectPool<InstanceListener>() {
        @Override
        protected InstanceListener[] newArray(int length) {
            return new InstanceListener[length];
        }
    };

    /**
     * Set by createEngine before loadBundle and cleared only by releaseResources, which runs as
     * the state moves to ERROR or DESTROYED, so it is non-null whenever the state is READY.
     */
    private HybridEngine engine;
    /**
     * Rebuilt by setOptions while LOADING and cleared by destroy; it stays null in offline mode,
     * where no manifest arrives.
     */
    private HybridOptions options;
    private int state = STATE_IDLE;
    /**
     * Non-null while a bundle request may still lead to an engine; loadEngine clears it as engine
     * creation begins.
     */
    private BundleListener bundleListener;
    private Runnable splashTimeout;
    /**
     * Set when the engine consumes a back press or activity result, and cleared by a task posted
     * to the main handler, so further back or result dispatches before that task runs return
     * false.
     */
    private boolean backHandled;
    private Runnable backResetTask;

    HybridInstanceImpl(Application application, BundleManager bundleManager,
                       List<HybridEngineFactory> engineFactories, List<ModuleProvider> plugins,
                       HybridErrorListener errorListener, String containerName, boolean offline) {
        this.application = application;
        this.bundleManager = bundleManager;
        this.engineFactories = engineFactories;
        this.plugins = plugins;
        this.errorListener = errorListener;
        this.containerName = containerName;
        this.offline = offline;
    }

    @Override
    public int getState() {
        return state;
    }

    @Nullable
    @Override
    public HybridEngine getEngine() { return engine; }

    @Nullable
    @Override
    public HybridOptions getOptions() { return options; }

    @Nullable
    @Override
    public HybridView createEngineView(Context context) { return engine != null ? engine.createView(context) : null; }

    @Override
    public void start() {
        MainHandler.assertMainThread();

        // Only an idle instance starts, so later calls do nothing. LOADING is set before loading
        // begins because loadEngine and most notify methods check for it.
        if (state == STATE_IDLE) {
            state = STATE_LOADING;
            if (this.offline) {
                // Offline skips factory preparation and the bundle request: there is no file or
                // manifest, and bundleSource is 1.
                createEngine(null, null, 1);
            } else {
                if (engineFactories != null) {
                    for (HybridEngineFactory factory : engineFactories) {
                        factory.prepare(application, containerName);
                    }
                }
                requestBundle();
            }
        }
    }

    private final static int DELAY_SPLASH_SCREEN = 5000;

    @MainThread
    private void requestBundle() {
        bundleListener = new BundleListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(final File bundleFile, BundleManifest bundleDef, final long age) {
                setOptions(bundleDef, true);
                if (useLocalFirst(bundleDef, age)) {
                    bundleManager.addListenerToAll(this);
                    loadEngine(bundleFile, bundleDef, true);
                } else {
                    scheduleTimeout(bundleFile, bundleDef);
                }
            }

            private boolean useLocalFirst(BundleManifest bundleDef, long age) {
                // The policy match ignores case; any other policy takes the timeout path.
                if (!"local-first".equalsIgnoreCase(bundleDef.cachePolicy)) return false;
                return !isCacheExpired(bundleDef, age);
            }

            // age is used as a millisecond timestamp and cacheMaxAge as seconds. For example,
            // maxAge 600 and a file stamped 11 minutes ago give 660000 >= 600000, so the cache is
            // expired and the timeout path is taken.
            private boolean isCacheExpired(BundleManifest bundleDef, long age) {
                long maxAge = bundleDef.cacheMaxAge;
                // 不限制，使用本地缓存
                if (maxAge <= 0) return false;
                long now = System.currentTimeMillis();
                long cacheAge = now - age;
                return cacheAge >= maxAge * 1000;
            }

            @Override
            public void onReady(BundleManifest bundleManifest) {
                setOptions(bundleManifest, false);
            }

            @Override
            public void onComplete(File bundleFile, BundleManifest bundleManifest, boolean remote) {
                // Without this cancel, the fallback timer would call loadEngine again while the
                // state is still LOADING.
                cancelTimeout();
                loadEngine(bundleFile, bundleManifest, remote);

            }

            @Override
            public void onError(Throwable err) {
                cancelTimeout();
                notifyError(err, true);
            }

            private void scheduleTimeout(final File bundleFile, final BundleManifest bundleManifest) {
                splashTimeout = new Runnable() {
                    @Override
                    public void run() {
                        if (splashTimeout != null) {
                            if(bundleListener != null) bundleManager.addListenerToAll(bundleListener);
                            loadEngine(bundleFile, bundleManifest, true);
                        }
                    }
                };
                MainHandler.postDelayed(splashTimeout, DELAY_SPLASH_SCREEN);
            }

            private void cancelTimeout() {
                if (splashTimeout != null) {
                    MainHandler.removeCallbacks(splashTimeout);
                    splashTimeout = null;
                }
            }

            private void loadEngine(File file, BundleManifest definition, boolean remote) {
                // Acts only while LOADING. bundleSource is 3 when remote is true, which includes
                // the local-first and timeout paths, and 4 otherwise, for example onComplete with
                // remote false.
                if (state == STATE_LOADING) {
                    bundleListener = null;
                    createEngine(file, definition, remote ? 3 : 4);
                }
            }
        };
        this.bundleManager.load(containerName, bundleListener);
    }

    @MainThread
    private void createEngine(File file, BundleManifest definition, int bundleSource) {
        // Factories are tried in list order and the first non-null engine wins; containerGroup is
        // null offline.
        HybridEngine engineV2 = null;
        if (engineFactories != null && !engineFactories.isEmpty()) {
            String containerGroup = definition != null ? definition.group : null;
            for (HybridEngineFactory factory : engineFactories) {
                engineV2 = factory.createEngine(application, containerName, containerGroup, offline, plugins);
                if (engineV2 != null) break;
            }
        }
        if (engineV2 != null) {
            engine = engineV2;
            engineV2.loadBundle(file, options, new HybridEngine.EngineCallback() {
                @Override
                public void onProgress(int percent) {
                    notifyProgress(percent);
                }

                @Override
                public void onLoaded() {
                    notifyLoaded();
                }

                // Load errors reported by the engine go to errorListener only; the state and the
                // instance listeners are left as they are.
                @Override
                public void onLoadError(Throwable throwable) {
                    // 外部监听器
                    if (errorListener != null) {
                        errorListener.onLoadError(containerName, options, throwable);
                    }
                }

                @Override
                public void onReady() {
                    notifyReady(bundleSource);
                }

                @Override
                public void onRuntimeError(Throwable throwable) {
                    // Runtime errors go through notifyError with sync false, so errorListener gets
                    // onRuntimeError and the state moves to ERROR.
                    notifyError(throwable, false);
                }

                @Override
                public void onLoadingChanged(boolean loading) { notifyLoadingChanged(loading); }

                @Override
                public void onActiveChanged(boolean active) { notifyActiveChanged(active); }
            });
            // 同步当前Activity状态
            ActivityTracker.ScopeState scopeState = new ActivityTracker.ScopeState();
            // Brings the new engine up to date: a scope state of 2 calls onActivityResumed, 1
            // calls onActivityPaused, and anything else calls neither.
            activityListeners.fillState(scopeState);
            if (scopeState.state == 2) {
                engineV2.onActivityResumed(scopeState.activity);
            } else if (scopeState.state == 1) {
                engineV2.onActivityPaused(scopeState.activity);
            }
            // 监听Activity生命周期
            activityListeners.addListener(new ActivityTracker.ScopeListener() {
                @Override
                public void onResumed(Activity activity) {
                    // This listener stays registered after releaseResources until destroy clears
                    // listeners, hence the null checks on engine.
                    if (engine != null) engine.onActivityResumed(activity);
                }

                @Override
                public void onPaused(Activity activity) {
                    if (engine != null) engine.onActivityPaused(activity);
                }

                @Override
                public void onDestroyed(Activity activity) {
                    if (engine != null) engine.onActivityDestroyed(activity);
                }
            });
        } else {
            // No factory produced an engine, so this is reported as a load error, which moves
            // LOADING to ERROR.
            notifyError(new IllegalStateException("No supported engines"), true);
        }
    }

    @Override
    public void destroy() {
        MainHandler.assertMainThread();

        // State is set first so that later notify calls and loadEngine do nothing. Resources are
        // then released, listeners hear onDestroyed and are cleared, and activity trackers are
        // detached.
        if (this.state != STATE_DESTROYED) {
            this.state = STATE_DESTROYED;
            this.options = null;
            // 清除引擎
            releaseResources();
            // 销毁消息
            for (InstanceListener listener : instanceListeners.snapshot()) {
                listener.onDestroyed();
            }
            instanceListeners.clear();
            // activityListeners
            activityListeners.detachAll();
            activityListeners.clearListeners();
        }
    }

    @MainThread
    private void releaseResources() {
        // A pending bundle listener is passed to addListenerToAll and forgotten, the fallback
        // timer is removed, and the engine is destroyed.
        if (this.bundleListener != null) {
            this.bundleManager.addListenerToAll(this.bundleListener);
            this.bundleListener = null;
        }
        if (splashTimeout != null) {
            MainHandler.removeCallbacks(splashTimeout);
            splashTimeout = null;
        }
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }

    @Override
    public boolean sendEvent(String name, Bundle data) {
        // Only READY forwards the event; any other state returns false.
        if (this.state == STATE_READY) {
            return engine.sendEvent(name, data);
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (this.state == STATE_READY && !backHandled) {
            if (engine.onBackPressed()) {
                consumeBackPress();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Shares backHandled with onBackPressed, so a consumed result also refuses a back press
        // until the reset task runs, and the other way round.
        if (this.state == STATE_READY && !backHandled) {
            if (engine.onActivityResult(activity, requestCode, resultCode, data)) {
                consumeBackPress();
                return true;
            }
        }
        return false;
    }

    @MainThread
    private void consumeBackPress() {
        if (!backHandled) {
            backHandled = true;
            // One reset Runnable is reused; posting it to the main handler clears the flag after
            // the current message.
            if (backResetTask == null) {
                backResetTask = new Runnable() {
                    @Override
                    public void run() { backHandled = false; }
                };
            }
            MainHandler.post(backResetTask);
        }
    }

    @Override
    public void onActivityAttached(Activity activity, boolean resumed) {
        activityListeners.attach(ActivityTracker.forActivity(activity, resumed));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracker tracker = ActivityTracker.get(activity);
        if (tracker != null)
            activityListeners.detach(tracker);
    }

    void attachActivityListener(ActivityTracker listener) {
        // Trackers are ignored once destroyed, since destroy already detached everything.
        if (state != STATE_DESTROYED) {
            this.activityListeners.attach(listener);
        }
    }

    void detachActivityListener(ActivityTracker listener) {
        activityListeners.detach(listener);
    }

    @Override
    public void addListener(InstanceListener listener) {
        this.instanceListeners.add(listener);
    }

    @Override
    public void removeListener(InstanceListener listener) {
        this.instanceListeners.remove(listener);
    }

    @MainThread
    private void notifyLoaded() {
        // Like progress, loading and active changes, this is dropped outside LOADING, so none of
        // these follow onReady.
        if (state == STATE_LOADING) {
            for (InstanceListener listener : instanceListeners.snapshot()) {
                listener.onLoaded();
            }
        }
    }

    @MainThread
    private void notifyProgress(int progress) {
        if (state == STATE_LOADING) {
            for (InstanceListener listener : instanceListeners.snapshot()) {
                listener.onProgress(progress);
            }
        }
    }

    @MainThread
    private void notifyReady(int bundleSource) {
        if (state == STATE_LOADING) {
            // State turns READY before listeners run, so a listener calling getState or sendEvent
            // sees the instance ready.
            this.state = STATE_READY;
            for (InstanceListener listener : instanceListeners.snapshot()) {
                listener.onReady(bundleSource);
            }
        }
    }

    @MainThread
    private void notifyLoadingChanged(boolean loading) {
        if (state == STATE_LOADING) {
            for (InstanceListener listener : instanceListeners.snapshot()) {
                listener.onLoadingChanged(loading);
            }
        }
    }

    @MainThread
    private void notifyActiveChanged(boolean active) {
        if (state == STATE_LOADING) {
            for (InstanceListener listener : instanceListeners.snapshot()) {
                listener.onActiveChanged(active);
            }
        }
    }

    @MainThread
    private void setOptions(BundleManifest definition, boolean loading) {
        if (state == STATE_LOADING) {
            // The second argument is the inverse of loading: onProgress builds with false, and
            // onReady with true.
            HybridOptions newOptions = this.options = new HybridOptions(definition, !loading);
            for (InstanceListener listener : instanceListeners.snapshot()) {
                listener.onOptionsChanged(newOptions);
            }
        }
    }

    @AnyThread
    private void notifyError(Throwable throwable, boolean sync) {
        if (errorListener != null) {
            // errorListener is called at once on the caller's thread, before any state check, so
            // it is called whatever the instance state.
            HybridOptions opts = this.options;
            if (sync) {
                errorListener.onLoadError(containerName, opts, throwable);
            } else {
                errorListener.onRuntimeError(containerName, opts, throwable);
            }
        }
        // The state change is handed to the main thread; from IDLE, ERROR or DESTROYED it changes
        // nothing, and no instance listener hears onError.
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 加载中或就绪状态才切换为错误状态
                if (state == STATE_LOADING || state == STATE_READY) {
                    state = STATE_ERROR;
                    // The engine is released before listeners hear onError.
                    HybridInstanceImpl.this.releaseResources();
                    for (InstanceListener listener : instanceListeners.snapshot()) {
                        listener.onError(throwable);
                    }
                }
            }
        });
    }
}
