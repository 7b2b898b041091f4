/*
 * Tracks every activity of the app through one application lifecycle callback and turns
 * per-activity events into app-wide transitions. Three counters, for created, started and resumed
 * activities, rise and fall with the callbacks. Listeners are told when a counter leaves zero or
 * returns to it, such as the first start or the last stop. Created activities are also kept as
 * weak references in creation order, so finishActivitiesExcept can close the ones opened after a
 * given activity. The most recently resumed activity is exposed as the current one, and register
 * must be called before any of this state fills in.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动跟踪器
 */

public class ActivityTracker {

    /**
     * Single shared tracker; its fields are fed only by the callbacks that register installs.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Created lazily by addListener; null means no listener was ever added, so each callback
     * checks it before looping.
     */
    private List<ActivityStateListener> listeners; // 状态监听器
    /**
     * Weak references let a finished activity still be collected; the list keeps creation order,
     * which finishActivitiesExcept depends on.
     */
    private List<WeakReference<Activity>> activityRefs = new ArrayList<>(); // 弱引用列表

    /**
     * One per created activity not yet destroyed; the step from one to zero fires onLastDestroy.
     */
    private volatile int createdCount; // 创建的Activity数量
    private volatile int startedCount; // 启动的Activity数量
    private volatile int resumedCount; // 显示的Activity数量

    /**
     * Replaced on every resume and cleared only when that same activity is destroyed; a pause
     * leaves it set.
     */
    private WeakReference<Activity> currentActivity; // 前台Activity
    /**
     * Guards against installing a second callback, which would make every event count twice.
     */
    private boolean registered; // 是否注册Application回调

    /**
     * 获取活动跟踪器单例
     */
    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * 注册Activity的生命周期回调
     */
    public void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            registered = true;
        }
    }

    /**
     * 获取前台Activity
     */
    public Activity getCurrentActivity() {
        // Null both before any resume and after the referenced activity has been collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * 添加Activity状态监听器
     */
    public void addListener(ActivityStateListener listener) {
        // Null listeners are dropped; the same listener added twice receives each event twice.
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<ActivityStateListener>();
            }
            listeners.add(listener);
        }
    }

    private final void addActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        activityRefs.add(weakReference);
    }

    private final void removeActivity(Activity activity) {
        // Compares by identity and removes only the first match; the loop breaks right after the
        // removal, so iteration never continues over the changed list.
        for (WeakReference<Activity> weakReference : activityRefs) {
            if (weakReference.get() == activity) {
                activityRefs.remove(weakReference);
                break;
            }
        }
    }


    /**
     * 结束在指定Activity之后创建的所有Activity
     */
    public void finishActivitiesExcept(Activity activity) {
        // Walks the list in creation order: entries up to and including the given activity are
        // skipped, and each live entry after it is finished. With A, B, C created in that order,
        // passing A finishes B and C; passing an activity not in the list finishes nothing, and
        // cleared references are passed over.
        boolean hasFind = false;
        for (WeakReference<Activity> weakReference : activityRefs) {
            Activity infoActivity = weakReference.get();
            if (infoActivity == activity) {
                hasFind = true;
                continue;
            }
            if (infoActivity != null) {
                if (hasFind) {
                    infoActivity.finish();
                }
            }
        }
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The post-increment compares the old value, so only the change from zero to one
            // notifies listeners; the activity joins the list after they run.
            if (createdCount++ == 0) {
                if (listeners != null) {
                    for (ActivityStateListener listener : listeners) {
                        listener.onFirstCreate();
                    }
                }
            }
            logLifecycle(activity, "onActivityCreated");
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount++ == 0) {
                if (listeners != null) {
                    for (ActivityStateListener listener : listeners) {
                        listener.onFirstStart();
                    }
                }
            }
            logLifecycle(activity, "onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set before the counter check, so a listener's onFirstResume already sees this
            // activity through getCurrentActivity.
            currentActivity = new WeakReference<Activity>(activity);
            if (resumedCount++ == 0) {
                if (listeners != null) {
                    for (ActivityStateListener listener : listeners) {
                        listener.onFirstResume();
                    }
                }
            }
            logLifecycle(activity, "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pre-decrement, so listeners fire when the count drops from one to zero, that is when
            // the last resumed activity pauses.
            if (--resumedCount == 0) {
                if (listeners != null) {
                    for (ActivityStateListener listener : listeners) {
                        listener.onLastPause();
                    }
                }
            }
            logLifecycle(activity, "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedCount == 0) {
                if (listeners != null) {
                    for (ActivityStateListener listener : listeners) {
                        listener.onLastStop();
                    }
                }
            }
            // Keeps the started count from staying negative, so a stop without a matching start
            // cannot hold back the next onFirstStart.
            if (startedCount < 0) {
                startedCount = 0;
            }
            logLifecycle(activity, "onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the current one.
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }
            if (--createdCount == 0) {
                if (listeners != null) {
                    for (ActivityStateListener listener : listeners) {
                        listener.onLastDestroy();
                    }
                }
            }
            removeActivity(activity);
            logLifecycle(activity, "onActivityDestroyed");
        }

        /**
         * Empty; every lifecycle callback passes its event name here.
         */
        private void logLifecycle(Activity activity, String type) {
        }
    }

    /**
     * Activity状态监听器
     */
    public interface ActivityStateListener {
        /**
         * Each method runs in the order listeners were added; first-events fire when a counter
         * leaves zero, last-events when it returns to zero.
         */
        void onFirstStart();

        void onLastStop();

        void onLastDestroy();

        void onFirstCreate();

        void onFirstResume();

        void onLastPause();
    }

    /**
     * Activity状态监听器的空实现
     */
    public static class ActivityStateAdapter implements ActivityStateListener {
        @Override
        public void onFirstStart() {

        }

        @Override
        public void onLastStop() {

        }

        @Override
        public void onLastDestroy() {

        }

        @Override
        public void onFirstCreate() {

        }

        @Override
        public void onFirstResume() {

        }

        @Override
        public void onLastPause() {

        }
    }

}
