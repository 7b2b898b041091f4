/*
 * Adapts the hybrid engine interface onto an EmmaEngine that is built only after the React native
 * libraries and the X5 web core are ready. loadBundle waits for the libraries, then asks the X5
 * manager to load its core and forwards its progress to the caller. startEngine builds and starts
 * the engine once the core reports ready. Activity lifecycle calls that arrive before the engine
 * exists are remembered as a state plus activity and replayed onto the new engine, while destroy
 * blocks any later start. Methods that need the engine read the volatile field once and return
 * null or false while it is absent.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.lib.emma.view.x5.X5WebViewCoreInitManager;
import com.elveza.android.lib.hybrid.core.HybridEngine;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.core.HybridView;
import com.elveza.android.lib.hybrid.support.emma.EmmaParams.BundleConfig;
import com.elveza.android.lib.hybrid.support.emma.EmmaParams.RuntimeOptions;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.elveza.android.lib.hybrid.support.react.ReactLoader;
import com.elveza.android.lib.hybrid.support.react.ReactSoException;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.ref.WeakReference;

public class EmmaAdapter implements HybridEngine {

    private final Application application;
    private final RuntimeOptions bundleOptions;
    private final BundleConfig configParams;

    private volatile EmmaEngine engine;
    /**
     * 0 means no pending lifecycle event, 1 a pending pause, 2 a pending resume; it is written
     * only while no engine exists and read by startEngine.
     */
    private int state = 0;
    /**
     * Activity of the pending event; read only when state is 1 or 2.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set by destroy so an engine is not started once the adapter is destroyed. Guarded by this.
     */
    private boolean destroyed;

    EmmaAdapter(Application application, BundleConfig configParams, RuntimeOptions bundleOptions) {
        this.application = application;
        this.configParams = configParams;
        this.bundleOptions = bundleOptions;
    }

    @Override
    public void loadBundle(final File file, final HybridOptions config, final EngineCallback callback) {
        try {
            // Blocks until the React native libraries load; on failure the caller gets a runtime
            // error and the X5 core is never requested.
            ReactLoader.getInstance().initAndWait(application);
        } catch (ReactSoException e) {
            callback.onRuntimeError(e);
            return;
        }
        EmmaLog.logInfo("x5", "EmmaAdapter initialize canLoadX5:" + QbSdk.canLoadX5(application) + " isTbsCoreInited:" + QbSdk.isTbsCoreInited());
        X5WebViewCoreInitManager.getInstance().loadX5Core(application, new X5WebViewCoreInitManager.CoreInitCallback() {

            @Override
            public void onInitStart() {
                if (callback != null) {
                    // The start of X5 core initialization reaches the caller as onLoaded, before
                    // any engine is built.
                    callback.onLoaded();
                }
            }

            @Override
            public void onDownloadProgress2(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onDownloadFinish2(boolean finish) {
                if (callback != null) {
                    callback.onLoadingChanged(finish);
                }
            }

            @Override
            public void onInstallFinish2(boolean finish) {
                if (callback != null) {
                    callback.onActiveChanged(finish);
                }
            }

            @Override
            public void onCoreReady(boolean isSuccess) {
                // The engine is started whether or not the core loaded successfully.
                startEngine(file, config, callback);
            }
        });
    }

    /**
     * Synchronized with destroy and the lifecycle methods, so the pending state cannot change
     * between building the engine and replaying onto it.
     */
    private synchronized void startEngine(File file, HybridOptions config, final EngineCallback callback) {
        if (destroyed) {
            return;
        }
        EmmaEngine emmaEngine = new EmmaEngine(application, file, config, configParams, bundleOptions, new EmmaEngine.Listener() {
            @Override
            public void onInitialized() {
                callback.onReady();
            }

            @Override
            public void onError(Throwable throwable, boolean fromLoad) {
                if(fromLoad) {
                    callback.onLoadError(throwable);
                } else {
                    callback.onRuntimeError(throwable);
                }
            }
        });
        engine = emmaEngine;
        // Replays the pending event before start: a resume that arrived during loading becomes
        // engine.resume with the stored activity, which the weak reference may yield as null if
        // collected.
        if (state == 2) {
            emmaEngine.resume(activityRef.get());
        } else if (state == 1) {
            emmaEngine.pause(activityRef.get());
        }
        emmaEngine.start();
    }

    @Override
    public synchronized void destroy() {
        // Set even when no engine exists yet, so a core that finishes loading afterwards still
        // starts nothing.
        destroyed = true;
        if (engine != null) {
            engine.destroyEngine();
            engine = null;
        }
    }

    @Override
    public HybridView createView(Context context) {
        // The field is volatile and cleared by destroy, so it is read once into a local and the
        // null check and the call see the same engine.
        EmmaEngine emmaEngine = engine;
        if (emmaEngine != null) {
            return emmaEngine.getHostInstance();
        }
        return null;
    }

    @Override
    public boolean sendEvent(String message, Bundle extras) {
        EmmaEngine emmaEngine = engine;
        return emmaEngine != null && emmaEngine.sendEvent(message, extras);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // With an engine the call goes straight through; otherwise only the latest event is kept,
        // overwriting any earlier one.
        if (engine != null) {
            engine.resume(activity);
        } else {
            state = 2;
            activityRef = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (engine != null) {
            engine.pause(activity);
        } else {
            state = 1;
            activityRef = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        if (engine != null) {
            engine.destroyActivity(activity);
        } else {
            // A destroy before the engine exists drops the pending event, so nothing is replayed.
            state = 0;
            activityRef = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        EmmaEngine emmaEngine = engine;
        return emmaEngine != null && emmaEngine.onBackPressed();
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent params) {
        EmmaEngine emmaEngine = engine;
        return emmaEngine != null && emmaEngine.onActivityResult(activity, requestCode, resultCode, params);
    }
}
