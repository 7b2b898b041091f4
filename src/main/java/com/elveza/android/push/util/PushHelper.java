/*
 * Static helpers for the push layer: dispatching parsed messages, vendor checks, product metadata,
 * per-user flags, foreground detection, and choosing between a notification and an in-app
 * broadcast. routeMessage joins these: it asks isInForeground, reads the message's show type and
 * then calls EmNotification or sendLocalBroadcast. flagScope is shared state set by
 * PushMessenger.registerUid and used by both flag methods.
 */
package com.elveza.android.push.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.EmNotification;
import com.elveza.android.push.PushDispatcher;
import com.elveza.android.push.model.Payload;

import java.util.List;

public class PushHelper {
    public static void dispatchMessage(Context context, IPushMessage message, @NonNull Payload payload) {
        // A null message is ignored; dispatch errors are printed and not thrown to the caller.
        if (message == null) return;
        try {
            PushDispatcher.dispatch(context, message, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOnePlus() {
        return "OnePlus".equalsIgnoreCase(Build.MANUFACTURER) || "OnePlus".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppoOrOnePlus() {
        return isOppo() || isOnePlus();
    }

    public static boolean isHeytapPush(Context context) {
        try {
            // Catching Throwable also covers errors raised when the vendor SDK classes cannot be
            // loaded; those return false.
            return isOppoOrOnePlus() && com.heytap.mcssdk.PushManager.isSupportPush(context);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 0 on other makers, the versionCode of the account package when found, and -1 when it
     * is missing or the lookup throws.
     */
    public static int getHuaweiVersion(Context context) {
        try {
            if (!isHuawei()) return 0;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (info != null) return info.versionCode;
        } catch (Exception e) {
        }
        return -1;
    }

    public static void sendLocalBroadcast(Context context, IPushMessage msg) {
        Intent intent = new Intent("com.elveza.android.berlin.pm");
        // Limiting the intent to this package and sending it through LocalBroadcastManager keeps
        // it inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_message", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static int productVersionCache = 0;

    public static int getProductVersion(Context context) {
        // 0 means not loaded yet, so a stored metadata value of 0 is read again on each call.
        if (productVersionCache != 0) return productVersionCache;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing metadata, a missing key or a missing package all give 102.
            productVersionCache = ai.metaData == null ? 102 : ai.metaData.getInt("com.elveza.android.berlin.productVersion", 102);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            productVersionCache = 102;
        }
        return productVersionCache;
    }

    /**
     * Empty until registerUid sets it, so flags read before then use the empty scope.
     */
    public static String flagScope = "";

    public static boolean isFlagSet(String name) {
        return PushFlag.isFlagEnabled(flagScope, name);
    }

    public static void setFlag(String name, boolean enabled) {
        PushFlag.setFlag(flagScope, name, enabled);
    }

    public static boolean isInForeground(Context context) {
        try {
            // A locked screen counts as background even when the app is on top.
            if (isKeyguardLocked(context)) return false;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.processName.equals(context.getPackageName())) {
                    // Any entry for this package's process name that is not foreground ends the
                    // check with false.
                    if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false;
                    }
                }
            }

            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks == null || tasks.size() == 0) {
                return false;
            }
            ComponentName topActivity = tasks.get(0).topActivity;
            ComponentName baseActivity = tasks.get(0).baseActivity;
            String packageName = context.getPackageName();
            // The top task must both start and end in this package; a top activity whose class
            // name contains "com.elveza.emlive" still counts as background.
            if (packageName.equals(baseActivity.getPackageName()) && packageName.equals(topActivity.getPackageName())) {
                if (topActivity.getClassName().contains("com.elveza.emlive")) return false;
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static final boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    public static String getDeviceId(@NonNull Context context) {
        String deviceId = "";
        try {
            // Takes the part before "__" from the unique id, so "abc12__3" gives "abc12"; errors
            // give "".
            deviceId = DeviceIdentity.getUniqueId(context).split("__")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Replaces escaped "&amp;" with '&'.
     *
     * @param content the input string
     */
    public static String unescapeAmp(String content) {
        // Null or empty input is returned unchanged; for example "a&amp;b" gives "a&b".
        return !TextUtils.isEmpty(content) && content.contains("&amp;") ? content.replaceAll("&amp;", "&") : content;
    }

    /**
     * distribute message according to its show type
     */
    public static void routeMessage(Context ctx, IPushMessage message) {
        boolean inForeground = PushHelper.isInForeground(ctx);
        String showType = message.showType();
        // An empty show type is treated as "0", which takes the default branch.
        if (TextUtils.isEmpty(showType)) {
            showType = "0";
        }
        switch (showType) {
            case "1":
                EmNotification.getInstance().notifyPM(message);
                break;
            // Show type "2" only notifies in background; in foreground nothing is shown.
            case "2":
                if (!inForeground) {
                    EmNotification.getInstance().notifyPM(message);
                }
                break;
            // Default: in foreground the app receives a local broadcast instead of a notification.
            default:
                if (inForeground) {
                    PushHelper.sendLocalBroadcast(ctx, message);
                } else {
                    EmNotification.getInstance().notifyPM(message);
                }
                break;
        }
    }
}
