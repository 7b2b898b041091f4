package com.elveza.emlive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.activity.LoginChooseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities of the process (registered from the first BaseActivity), so the live
 * module can close them all on exit or logout.
 */
public final class AppLifecycle {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static boolean registered;
    private static int startedCount;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount = Math.max(0, startedCount - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
            }
        }
    };

    private AppLifecycle() {
    }

    /**
     * Called before the activity's own onCreate, so that activity is counted too.
     */
    public static synchronized void register(Application application) {
        if (!registered && application != null) {
            application.registerActivityLifecycleCallbacks(CALLBACKS);
            registered = true;
        }
    }

    public static List<Activity> getActivities() {
        synchronized (ACTIVITIES) {
            return new ArrayList<>(ACTIVITIES);
        }
    }

    /**
     * Whether a screen of the app is visible.
     */
    public static boolean isStarted() {
        return startedCount > 0;
    }

    /**
     * Closes every open activity.
     */
    public static void exit() {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void exitApp() {
        exit();
    }

    /**
     * Clears the user's data, closes the screens and shows the login choice.
     */
    public static void logout() {
        logout(false);
    }

    /**
     * As logout, without a transition, since a reveal animation has just covered the screen.
     */
    public static void logoutAfterAnimation() {
        logout(true);
    }

    private static void logout(boolean noAnimation) {
        List<Activity> activities = getActivities();
        BaseActivity.clearUserData();
        Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top != null) {
            Intent intent = new Intent(top, LoginChooseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            top.startActivity(intent);
            if (noAnimation) {
                top.overridePendingTransition(0, 0);
            }
        }
        exit();
    }
}
