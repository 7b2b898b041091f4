package com.elveza.android.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.util.AppContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 返回栈: screens that are left for another push a Bundle naming themselves ("back2": class
 * name; "needClean": true drops the older entries first). goBack finishes the current screen and
 * re-opens the entry below it with that Bundle as extras. It also keeps the open activities (from
 * its first use on) so that one can be looked up or finished by class name.
 */
public class ActivityNavigator {

    public static final String KEY_BACK = "back2";
    public static final String KEY_NEED_CLEAN = "needClean";

    private static final LinkedList<Bundle> BACK_STACK = new LinkedList<>();
    private static final List<WeakReference<Activity>> OPEN = new ArrayList<>();
    private static boolean watching;

    private ActivityNavigator() {
    }

    // ---------------------------------------------------------------- back stack

    public static synchronized void setBackTarget(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.getBoolean(KEY_NEED_CLEAN, false)) {
            BACK_STACK.clear();
        }
        BACK_STACK.push(bundle);
    }

    public static void setBackBundle(Bundle bundle) { setBackTarget(bundle); }
    public static void saveGoBack(Bundle bundle) { setBackTarget(bundle); }
    public static void pushBackState(Bundle bundle) { setBackTarget(bundle); }
    public static void setGoBackBundle(Bundle bundle) { setBackTarget(bundle); }
    public static void saveGoBackInfo(Bundle bundle) { setBackTarget(bundle); }
    public static void setBackParams(Bundle bundle) { setBackTarget(bundle); }
    public static void saveBackState(Bundle bundle) { setBackTarget(bundle); }
    public static void setGoBackExtras(Bundle bundle) { setBackTarget(bundle); }
    public static void setBackExtras(Bundle bundle) { setBackTarget(bundle); }
    public static void saveBackBundle(Bundle bundle) { setBackTarget(bundle); }
    public static void setExtras(Bundle bundle) { setBackTarget(bundle); }
    public static void setBackInfo(Bundle bundle) { setBackTarget(bundle); }
    public static void saveBackTarget(Bundle bundle) { setBackTarget(bundle); }
    public static void setReturnBundle(Bundle bundle) { setBackTarget(bundle); }

    public static synchronized void clearStack() {
        BACK_STACK.clear();
    }

    public static void clearHistory() { clearStack(); }

    /** After a logout no screen of the old session is gone back to. */
    public static void onLogout(Activity activity) { clearStack(); }

    /**
     * Finishes the activity and opens the screen below it on the back stack (entries that name
     * the activity itself are skipped).
     */
    public static void goBack(Activity activity) {
        Bundle target;
        synchronized (ActivityNavigator.class) {
            String self = activity.getClass().getName();
            while (!BACK_STACK.isEmpty() && self.equals(BACK_STACK.peek().getString(KEY_BACK))) {
                BACK_STACK.pop();
            }
            target = BACK_STACK.isEmpty() ? null : BACK_STACK.pop();
        }
        open(activity, target);
        activity.finish();
    }

    /** Finishes the activity and goes back to the entry of className, dropping those above it. */
    public static void backTo(Activity activity, String className) {
        Bundle target = null;
        synchronized (ActivityNavigator.class) {
            while (!BACK_STACK.isEmpty()) {
                Bundle b = BACK_STACK.pop();
                if (className.equals(b.getString(KEY_BACK))) {
                    target = b;
                    break;
                }
            }
        }
        if (target == null) {
            target = new Bundle();
            target.putString(KEY_BACK, className);
        }
        open(activity, target);
        activity.finish();
    }

    public static void goBackTo(Activity activity, String className) { backTo(activity, className); }

    private static void open(Context context, Bundle target) {
        String className = target == null ? null : target.getString(KEY_BACK);
        if (className == null || className.length() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtras(target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- open activities

    private static synchronized void watch() {
        if (watching || !(AppContextHolder.getContext() instanceof Application)) {
            return;
        }
        watching = true;
        ((Application) AppContextHolder.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (OPEN) {
                    OPEN.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (OPEN) {
                    Iterator<WeakReference<Activity>> it = OPEN.iterator();
                    while (it.hasNext()) {
                        Activity a = it.next().get();
                        if (a == null || a == activity) {
                            it.remove();
                        }
                    }
                }
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    /** Starts keeping the open activities; the application calls it at start. */
    public static void init() {
        watch();
    }

    private static List<Activity> open(String className) {
        watch();
        List<Activity> found = new ArrayList<>();
        synchronized (OPEN) {
            for (WeakReference<Activity> ref : OPEN) {
                Activity a = ref.get();
                if (a != null && !a.isFinishing() && a.getClass().getName().equals(className)) {
                    found.add(a);
                }
            }
        }
        return found;
    }

    public static boolean isActivityOpen(String className) {
        return !open(className).isEmpty();
    }

    public static void finishActivity(String className) {
        for (Activity a : open(className)) {
            a.finish();
        }
    }

    public static void closeActivity(String className) { finishActivity(className); }
}
