/*
 * Adapts an EmmaEngine's React runtime to the AbstractEmmaHost contract: it reports the host
 * activity and root view, and loads a script from a directory into the live bridge. The activity
 * comes from the current React context first, falling back to the one last recorded by
 * trackActivity, which is held weakly so this host does not keep it alive. Activity lookup and
 * script loading both read the engine's current React context, so before that context exists they
 * fall back or do nothing.
 */
package com.elveza.android.lib.hybrid.support.emma.bridge;

import android.app.Activity;
import android.view.ViewGroup;

import com.elveza.android.lib.emma.host.impl.AbstractEmmaHost;
import com.elveza.android.lib.hybrid.support.emma.EmmaEngine;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;

import java.io.File;
import java.lang.ref.WeakReference;

public class EmmaReactHost extends AbstractEmmaHost {

    private final EmmaEngine host;
    /**
     * Weak so a finished activity can still be collected; get() may return null afterwards.
     */
    private WeakReference<Activity> activityRef;

    public EmmaReactHost(EmmaEngine host) {
        this.host = host;
    }
    /**
     * 记录Emma当前所在的Activity
     * 切换到新的Activity时，结束上一个Activity
     *
     * @param activity 当前活动
     */
    public void trackActivity(Activity activity) {
        if (this.activityRef == null) {
            this.activityRef = new WeakReference<>(activity);
        } else {
            Activity preActivity = this.activityRef.get();
            // Compared by identity: calling again with the same activity leaves it running and
            // keeps the existing reference.
            if (preActivity != activity) {
                this.activityRef = new WeakReference<>(activity);
                if (preActivity != null && !preActivity.isFinishing()) {
                    //上一个Activity尚未结束则关掉它
                    preActivity.finish();
                }
            }
        }
    }

    @Override
    public Activity getHostActivity() {
        Activity apiCurrentActivity;
        Activity backCurrentActivity;
        ReactContext reactContext = this.host.getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            apiCurrentActivity = reactContext.getCurrentActivity();
        } else {
            apiCurrentActivity = null;
        }

        // The React context's activity wins; the tracked one is used only when there is no context
        // or it reports no activity.
        if (apiCurrentActivity != null) {
            return apiCurrentActivity;
        }

        if (this.activityRef != null) {
            backCurrentActivity = this.activityRef.get();
        } else {
            backCurrentActivity = null;
        }

        return backCurrentActivity;
    }

    @Override
    public void setRootDir(File dir) {
        String rootPath = dir.getAbsolutePath();
        // The same absolute path is given as both the file and source-URL arguments, and true
        // requests synchronous loading.
        JSBundleLoader bundleLoader = JSBundleLoader.createFileLoader(rootPath, rootPath, true);
        CatalystInstance catalystInstance = getCatalystInstance();
        // With no running React context there is no bridge to load into, so the directory is
        // silently ignored.
        if (catalystInstance == null) {
            return;
        }
        bundleLoader.loadScript((CatalystInstanceImpl) catalystInstance);
    }

    @Override
    public ViewGroup getRootView() {
        return this.host.getHostInstance().getRootView();
    }

    /**
     * Walks manager then current context, and returns null as soon as either is missing.
     */
    private CatalystInstance getCatalystInstance() {
        ReactInstanceManager instanceManager = host.getReactInstanceManager();
        if (instanceManager != null) {
            ReactContext context = instanceManager.getCurrentReactContext();
            if (context != null) {
                return context.getCatalystInstance();
            }
        }
        return null;
    }
}
