package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用信息: AppUtil2's, with the version and package under the names these callers use.
 */
public class AppUtils extends AppUtil2 {

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }

    public static String getAppChannel() {
        return getChannelId();
    }

    public static boolean isAppForeground() {
        return isAppInForeground(AppContextHolder.getContext());
    }

    /**
     * Whether closing the current screen leaves the app's task empty (it holds one activity at
     * most), so that the app should exit and give way to the app that opened it.
     */
    public static boolean shouldExitApp() {
        try {
            ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return tasks.isEmpty() || tasks.get(0).numActivities <= 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** The class name of the activity on top of the app's task, "" when it can't be read. */
    public static String getTopActivityName() {
        try {
            ActivityManager am = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getClassName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the live screens run inside a host app rather than as their own app: true unless
     * the running Application class belongs to the live module's package.
     */
    public static boolean isEmbeddedMode() {
        Context app = AppContextHolder.getContext().getApplicationContext();
        return app == null || !app.getClass().getName().startsWith("com.elveza.emlive.");
    }
}
