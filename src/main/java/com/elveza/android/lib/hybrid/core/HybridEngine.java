/*
 * Contract for an engine that loads a bundle file and reports progress, readiness and errors
 * through EngineCallback. It also takes back presses, activity results, events and activity
 * lifecycle calls from its owning instance.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public interface HybridEngine {
    /**
     * HybridInstanceImpl passes a null file and null options in offline mode.
     */
    void loadBundle(File bundleFile, HybridOptions options, EngineCallback callback);

    /**
     * 创建引擎 Engine View，可能为空
     */
    HybridView createView(Context context);

    interface EngineCallback {
        void onProgress(int progress);

        void onLoaded();

        void onReady();

        void onRuntimeError(Throwable throwable);

        void onLoadingChanged(boolean loading);

        void onActiveChanged(boolean active);

        /**
         * 加载错误
         */
        void onLoadError(Throwable throwable);
    }

    /**
     * True means consumed; HybridInstanceImpl then refuses further back and result dispatch until
     * its reset task runs.
     */
    boolean onBackPressed();

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean sendEvent(String name, Bundle data);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);

    void destroy();
}
