/*
 * Tracks whether the app is in the foreground from activity start and stop callbacks, and tells
 * registered listeners when that state flips. init must run once with the Application: it makes a
 * handler on the dispatcher's work thread and registers the watcher for activity and component
 * callbacks. Any activity start records its class name and marks the app foreground; a stop marks
 * it background only when ForegroundChecker says the app is no longer foreground. Notifications
 * are posted to the work thread and run while holding the listener set's lock.
 */
package com.elveza.android.module.launcher.internal.ecg;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Handler;

import com.elveza.android.lib.hybrid.core.lifecycle.ActivityLifecycleAdapter;
import com.elveza.android.module.launcher.internal.ecg.d.ForegroundChecker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 感知app前后台变化
 */
public enum EcgAppActiveInvestigator {

    INSTANCE; // 单例

    private static final String TAG = "EcgAppActiveInvestigator";

    /**
     * Guarded by its own monitor; being a HashSet, adding the same listener twice keeps one entry.
     */
    private final Set<ForegroundListener> listeners = new HashSet<>();
    private final ActivityWatcher detector = new ActivityWatcher();

    private String topActivityName = ""; // 当前前台的Activity的Name
    private boolean isForeground = false;
    private boolean isInit = false;

    private Handler handler;

    /**
     * Called from EcgManager.initialize after the manager instance is assigned, so the
     * EcgManager.getDispatcher and getLogger calls here return that instance instead of
     * re-entering initialization.
     */
    void init(Application application) {
        if (isInit) {
            EcgManager.getLogger().debug(TAG, "Already init.");
            return;
        }
        isInit = true;
        handler = new Handler(EcgManager.getDispatcher().ensureWorkThread().getLooper());
        application.registerComponentCallbacks(detector);
        application.registerActivityLifecycleCallbacks(detector);
    }

    public void addListener(ForegroundListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void setTopActivityName(Activity activity) {
        topActivityName = activity.getClass().getName();
    }

    private void dispatchForegroundChangeEvent(final boolean isForeground) {
        // Ignored before init, since the handler does not exist yet. The stored state changes at
        // this check, before the task is posted.
        if (this.isForeground != isForeground && isInit) {
            this.isForeground = isForeground;
            final String name = topActivityName;
            EcgManager.getLogger().debug(TAG, String.format("%s go %s.", name, "top"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Listeners run on the work thread under this lock, which is reentrant, so a
                    // listener that adds or removes listeners from inside onForegroundChanged
                    // would change the set while it is being iterated.
                    synchronized (listeners) {
                        for (Iterator<ForegroundListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                            ForegroundListener listener = iterator.next();
                            listener.onForegroundChanged(isForeground);
                        }
                    }

                }
            });

        }
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean isForeground);
    }

    /**
     * The three ComponentCallbacks2 methods do nothing; only activity start and stop drive the
     * foreground state.
     */
    private final class ActivityWatcher extends ActivityLifecycleAdapter implements ComponentCallbacks2 {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {

        }

        @Override
        public void onTrimMemory(int level) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivityName(activity);
            // 如果检测到有Activity显示的时候，认为调到前台了
            dispatchForegroundChangeEvent(true);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Checked before reporting background, so stopping one activity while another of the
            // app is still showing does not flip the state.
            if (!ForegroundChecker.isAppForeground(activity)) {
                dispatchForegroundChangeEvent(false);
            }
        }

    }
}
