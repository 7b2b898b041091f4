/*
 * Decides whether the app is in the foreground. It returns false when the screen is off. Otherwise
 * it returns true if the top running task has this package as both base and top activity, or if a
 * process named after the package has IMPORTANCE_FOREGROUND. Any exception during these checks
 * yields false.
 */
package com.elveza.android.module.launcher.internal.ecg.d;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.List;

/**
 * 功能：app前后台判断<br></br>
 */
public class ForegroundChecker {
    private static boolean isScreenOn(Context c) {
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        boolean screenOn;
        // From API 20 isInteractive is used; older versions fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = pm.isInteractive();
        } else {
            screenOn = pm.isScreenOn();
        }
        return screenOn;
    }

    public static boolean isAppForeground(Context context) {

        try {
            if (!isScreenOn(context)) {
                return false;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            // Both base and top activity must belong to this package; if not, the process list is
            // checked as a second route.
            if (context.getPackageName().equals(tasks.get(0).baseActivity.getPackageName()) &&
                    context.getPackageName().equals(tasks.get(0).topActivity.getPackageName())) {
                return true;
            }

            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                //判断app是否处于前台
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }
}
