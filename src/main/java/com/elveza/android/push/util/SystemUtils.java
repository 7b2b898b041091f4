/*
 * Small Android helpers: opening shared preferences with an extra mode flag, a maker check, an
 * emptiness test, and a check whether the current process is the app's main process.
 */
package com.elveza.android.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class SystemUtils {
    public static SharedPreferences getSharedPreferences(String key, Context context, int mode) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // On SDK levels above Gingerbread the flag bit 0x0004 is ORed into whatever mode the
            // caller passed.
            mode |= 0x0004;
        }
        return context.getSharedPreferences(key, mode);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }


    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        // With no process list to check, the answer is false.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : list) {
            // The main process is the one whose name equals the package name; a process with this
            // pid but another name gives false.
            if (process.pid == myPid && mainProcessName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
