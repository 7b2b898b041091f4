/*
 * Contract for one container's loaded content: a state machine from IDLE through LOADING to READY,
 * ERROR or DESTROYED. It offers main-thread listeners for progress, options, readiness and errors,
 * an optional engine view, and hooks for back presses, activity results, events and activity
 * lifecycle.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

public interface HybridInstance {
    // State
    int STATE_IDLE = 0;    // 初始化
    int STATE_LOADING = 1; // 加载中
    int STATE_READY = 2;   // 已经就绪
    int STATE_ERROR = 3;   // 加载失败
    /**
     * Terminal state; HybridInstanceImpl ignores start() and repeated destroy() once here.
     */
    int STATE_DESTROYED = 4;

    /**
     * Empty InstanceListener, so a listener overrides only what it uses, as HybridContainer does
     * with onReady and onDestroyed.
     */
    class InstanceListenerAdapter implements InstanceListener {
        @Override
        public void onLoaded() { }

        @Override
        public void onReady(int bundleSource) { }

        @Override
        public void onOptionsChanged(HybridOptions options) { }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onLoadingChanged(boolean loading) { }

        @Override
        public void onProgress(int progress) { }

        @Override
        public void onActiveChanged(boolean active) { }

        @Override
        public void onDestroyed() {
        }
    }

    /**
     * HybridInstanceImpl sends onProgress, onLoaded, onLoadingChanged and onActiveChanged only
     * while LOADING. It sends onReady with bundleSource 1 offline, and 3 or 4 after a bundle load.
     */
    interface InstanceListener {
        @MainThread void onProgress(int progress);

        @MainThread void onLoaded();

        /**
         * 内容已经就绪
         * @param bundleSource 指定内容来源
         */
        @MainThread void onReady(int bundleSource);

        @MainThread void onOptionsChanged(HybridOptions options);

        /**
         * 遇到错误
         */
        @MainThread void onError(Throwable throwable);

        /**
         * 加载状态改变
         */
        @MainThread void onLoadingChanged(boolean loading);

        @MainThread void onActiveChanged(boolean active);

        @MainThread void onDestroyed();
    }

    @MainThread void addListener(InstanceListener listener);

    @MainThread void removeListener(InstanceListener listener);

    @MainThread void onActivityAttached(Activity activity, boolean changed);

    @MainThread void onActivityDestroyed(Activity activity);

    /**
     * May return null, as HybridInstanceImpl does before an engine exists or after it is released.
     */
    @MainThread
    @Nullable
    HybridView createEngineView(Context context);

    @MainThread int getState();

    @Nullable HybridEngine getEngine();

    @MainThread @Nullable HybridOptions getOptions();

    @MainThread void start();

    @MainThread void destroy();

    @MainThread boolean sendEvent(String name, Bundle data);

    @MainThread boolean onBackPressed();

    @MainThread boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
