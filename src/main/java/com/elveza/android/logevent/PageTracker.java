/*
 * Keeps a snapshot of app state for crash reports. Lifecycle callbacks record the last created or
 * started activity name. The record methods keep a comma-separated list of the last seven visible
 * fragment names, and trackEvent stores the last event key. getStatusJson combines these with the
 * Tracking session id into one JSON string. registerLifecycle must be called once with the
 * Application, or the activity entry stays "".
 */
package com.elveza.android.logevent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.JsonUtil2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 全局页面跟踪
 *
 */
public class PageTracker {

    /**
     * Atomic so that a crash report built on another thread sees the latest name set by the
     * lifecycle callbacks.
     */
    private static final AtomicReference<String> currentActivity = new AtomicReference<>("");

    /**
     * Each name is followed by a comma, for example "HomeFragment,NewsFragment,". StringBuffer
     * synchronizes each single call, but not the append-then-trim sequence as a whole.
     */
    private static final StringBuffer fragmentQueue = new StringBuffer();

    private static final AtomicReference<String> currentEventKey = new AtomicReference<>("");

    public static void registerLifecycle(Application application) {

        // Only the created and started callbacks update the name, so returning to an activity that
        // starts again also updates it.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity != null) {
                    currentActivity.set(activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity != null) {
                    currentActivity.set(activity.getClass().getSimpleName());
                }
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

            }
        });
    }

    /**
     * Shared by both record methods and counts entries up to 7. After that, each new append
     * removes the oldest name. Trace: with 7 names stored, an eighth append gives 8; indexOf finds
     * the first comma, and delete removes that name and its comma, leaving 7 again.
     */
    private static int fragmentCount = 0;
    /**
     * 记录可见的Fragment
     *
     * @param fragment 目标fragment对象
     */
    public static void recordFragment(Fragment fragment) {
        // A null fragment fails isFragmentVisible and is not recorded.
        if (isFragmentVisible(fragment)) {
            fragmentQueue.append(fragment.getClass().getSimpleName()).append(",");
            if (fragmentCount < 7) {
                fragmentCount++;
            } else {
                // 只保留最新的7个
                int p = fragmentQueue.indexOf(",");
                if (p > 0) {
                    fragmentQueue.delete(0, p + 1);
                }
            }
        }
    }

    /**
     * 记录可见的Fragment
     *
     * @param fragment 目标fragment对象
     * @param hidden   为true时不记录
     */
    public static void recordFragmentIfVisible(Fragment fragment, boolean hidden) {
        // This checks only the hidden flag passed in, not whether any parent fragment is hidden.
        if (fragment == null || hidden) {
            return;
        }

        fragmentQueue.append(fragment.getClass().getSimpleName()).append(",");
        if (fragmentCount < 7) {
            fragmentCount++;
        } else {
            // 只保留最新的7个
            int p = fragmentQueue.indexOf(",");
            if (p > 0) {
                fragmentQueue.delete(0, p + 1);
            }
        }
    }

    /**
     * 判断传入的Fragment及其父Fragment是否都可见
     *
     * @param fragment 目标fragment对象
     * @return true：可见
     */
    private static boolean isFragmentVisible(Fragment fragment) {
        // 栈深度20
        boolean visible = false;
        // Checks the fragment and at most 19 ancestors and stops at the first hidden one. For
        // example, a visible child with a hidden parent gives false. A null fragment never enters
        // the loop and gives false.
        for (int depth = 0; depth < 20 && fragment != null; depth++) {
            visible = !fragment.isHidden();
            if (!visible) {
                // 某个父容器不可见则直接break
                break;
            }
            fragment = fragment.getParentFragment();
        }
        return visible;
    }

    /**
     * 记录上次的点击事件
     *
     * @param eventKey 事件点击key
     */
    static void setCurrentEventKey(String eventKey) {
        currentEventKey.set(eventKey);
    }

    public static String getStatusJson() {
        // LinkedHashMap keeps the keys in insertion order: a, f_queue, f_visible, e.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", currentActivity.get());
        params.put("f_queue", fragmentQueue.toString());
        // The value stored under "f_visible" is the Tracking session id.
        params.put("f_visible", Tracking.getSessionId());
        params.put("e", currentEventKey.get());
        return JsonUtil2.toJson(params);
    }
}
