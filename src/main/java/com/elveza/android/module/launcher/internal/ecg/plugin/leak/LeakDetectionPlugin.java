package com.elveza.android.module.launcher.internal.ecg.plugin.leak;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.HandlerThread;

import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.plugin.EcgPlugin;
import com.elveza.android.module.launcher.internal.ecg.plugin.PluginEvent;
import com.google.gson.JsonObject;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Leak detection: each destroyed activity is watched through a weak reference; when it is still
 * reachable after several garbage collections it is reported as a leak event.
 */
public final class LeakDetectionPlugin extends EcgPlugin {

    private static final String TAG = "LeakDetection";

    private static final long CHECK_DELAY = 5000;

    /**
     * Checks (each after a GC) before an activity counts as leaked.
     */
    private static final int MAX_CHECKS = 3;

    private final ReferenceQueue<Activity> queue = new ReferenceQueue<>();

    private HandlerThread thread;
    private RetryTaskExecutor executor;
    private boolean watching;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            watch(activity);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (watching) {
            return;
        }
        watching = true;
        thread = new HandlerThread("ecg-leak");
        thread.start();
        executor = new RetryTaskExecutor(CHECK_DELAY, thread);
        EcgManager.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!watching) {
            return;
        }
        watching = false;
        EcgManager.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        executor.cancel();
        thread.quit();
    }

    private void watch(Activity activity) {
        if (executor == null) {
            return;
        }
        final WeakReference<Activity> reference = new WeakReference<>(activity, queue);
        final String name = activity.getClass().getName();
        executor.submit(new RetryTaskExecutor.Task() {
            private int checks;

            @Override
            public Status getStatus() {
                if (reference.get() == null) {
                    return Status.DONE;
                }
                if (++checks < MAX_CHECKS) {
                    Runtime.getRuntime().gc();
                    System.runFinalization();
                    return Status.RETRY;
                }
                reportLeak(name);
                return Status.DONE;
            }
        });
        // drop references already collected
        while (queue.poll() != null) {
        }
    }

    private void reportLeak(String activityName) {
        EcgManager.getLogger().warn(TAG, "leaked activity: " + activityName);
        JsonObject content = new JsonObject();
        content.addProperty("leak", activityName);
        PluginEvent event = new PluginEvent();
        event.setContent(content);
        onEvent(event);
    }
}
