/*
 * Tracks whether the app is in the foreground by counting activity lifecycle callbacks from one
 * callback object added to the Application. The created, started and resumed counters rise and
 * fall with each activity. A listener event fires only when a counter leaves zero or returns to
 * it, so listeners hear app-wide transitions rather than events for each activity. Resumed
 * activities are also kept as weak references in arrival order, so the most recent one can be
 * returned as the top activity. Nothing is counted until register has run.
 */
package com.elveza.android.berlin.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityLifecycleManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityLifecycleManager instance = new ActivityLifecycleManager();

    public static ActivityLifecycleManager getInstance() {
        return instance;
    }

    /**
     * Lets register add the callbacks to the Application only once; the check and the assignment
     * are not synchronized.
     */
    private boolean initialized;

    /**
     * Created on the first addListener and null until then, which is why every dispatch checks for
     * null.
     */
    private List<ActivityStateListener> listeners;
    /**
     * Counts activities between created and destroyed: onCreated fires when it goes from 0 to 1,
     * and onDestroyed fires when it returns to 0.
     */
    private volatile int createdCount;
    private volatile int startedCount;
    private volatile int resumedCount;

    /**
     * The most recently resumed activity is at the end. Because the references are weak, an
     * entry's Activity can be garbage-collected, and the entry then reads back as null.
     */
    private LinkedList<WeakReference<Activity>> resumedActivities = new LinkedList<>();

    public void register(Application application) {
        if (!initialized) {
            application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            initialized = true;
        }
    }

    /**
     * 判断App是否在前台
     *
     * @return true if the app is in foreground.
     */
    public boolean isStarted() {
        // True while at least one activity is between onStart and onStop.
        return startedCount != 0;
    }

    /**
     * 判断App是否在“前台运行”
     *
     * @return true if the app is in foreground running.
     */
    public boolean isResumed() {
        // True while at least one activity is between onResume and onPause.
        return resumedCount != 0;
    }

    /**
     * 获得当前顶部的Activity
     *
     * @return the top activity
     */
    public Activity getTopActivity() {
        // Returns null when the list is empty, and also when the last entry's Activity has already
        // been collected.
        return CollectionUtils.isEmpty(resumedActivities) ? null : resumedActivities.getLast().get();
    }

    /**
     * 添加Activity状态监听器
     *
     * @param listener 要添加的监听器
     */
    public void addListener(ActivityStateListener listener) {
        // Null listeners are ignored. A listener added twice is stored twice and hears each event
        // twice.
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            listeners.add(listener);
        }
    }

    /**
     * 移除Activity状态监听器
     *
     * @param listener 要移除的监听器
     */
    public void removeListener(ActivityStateListener listener) {
        if (listener != null && listeners != null) {
            // ArrayList.remove drops only the first match, so a listener added twice needs two
            // removals.
            listeners.remove(listener);
        }
    }

    /**
     * Matches by identity against live referents only; cleared references are skipped and stay in
     * the list.
     */
    private void removeResumedActivity(Activity activity) {
        if (CollectionUtils.isEmpty(resumedActivities)) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = resumedActivities.iterator();
        WeakReference<Activity> reference;
        while (iterator.hasNext()) {
            reference = iterator.next();
            if (reference.get() != null && activity == reference.get()) {
                // Removing through the list instead of the iterator works only because the loop
                // breaks right after.
                resumedActivities.remove(reference);
                break;
            }
        }
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Post-increment compares the old value. With nothing created yet, 0 == 0 holds, so
            // the first activity triggers onCreated and later ones only raise the count.
            if (createdCount++ == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onCreated();
                }
            }
            logLifecycleEvent(activity, "onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount++ == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onStarted();
                }
            }
            logLifecycleEvent(activity, "onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Added before the counter check, so getTopActivity already returns this activity
            // while listeners handle onResumed.
            resumedActivities.add(new WeakReference<>(activity));
            if (resumedCount++ == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onResumed();
                }
            }
            logLifecycleEvent(activity, "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Removed first, so the top activity has already changed when onPaused listeners run.
            removeResumedActivity(activity);
            // Pre-decrement compares the new value: going from 1 to 0 means the last resumed
            // activity has paused.
            if (--resumedCount == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onPaused();
                }
            }
            logLifecycleEvent(activity, "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedCount == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onStopped();
                }
            }
            // Clamps the count at zero, so a stop without a counted start leaves isStarted false;
            // the onStopped listeners fire only when the count lands exactly on 0.
            if (startedCount < 0) {
                startedCount = 0;
            }
            logLifecycleEvent(activity, "onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (--createdCount == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onDestroyed();
                }
            }
            logLifecycleEvent(activity, "onActivityDestroyed");
        }

        private void logLifecycleEvent(Activity activity, String event) {
            // Logged under a fixed tag with the activity's fully qualified class name.
            if (activity != null) {
                LogUtil.log("ActivitiesLifecycleManager", event + ": " + activity.getClass().getName());
            }
        }
    }

    /**
     * Each method fires once per transition of the matching counter at zero, not once per
     * activity.
     */
    public interface ActivityStateListener {

        void onResumed();

        void onCreated();

        void onStarted();

        void onPaused();

        void onStopped();

        void onDestroyed();
    }

    /**
     * Implements every callback as a no-op, so a subclass overrides only the events it needs.
     */
    public static class ActivityStateAdapter implements ActivityStateListener {

        @Override
        public void onResumed() {

        }

        @Override
        public void onCreated() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onDestroyed() {

        }
    }
}
