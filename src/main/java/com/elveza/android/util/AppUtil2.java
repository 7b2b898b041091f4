/*
 * Static helpers that answer app-wide questions, mostly from the application context held by
 * AppContextHolder: package name, version name and code, label, channel id, debug and product
 * flags, process name, device id and foreground state. A handler bound to the main looper lets any
 * thread post work to the UI thread. Several values are cached in static fields after the first
 * successful read. Some setters store fallback or flag values, which the readers consult only when
 * the platform lookup fails.
 */
package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil2 {
    /**
     * Created on the main looper when the class loads, so every post below runs on the UI thread,
     * whichever thread calls it.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String channelId = null;

    /**
     * 获取应用英文名
     */
    public static String getAppName() {
        // Falls back to "cft" when StringResUtil cannot supply the resource string.
        return StringResUtil.getStringOrDefault(R.string.emkey_appname_en, "cft");
    }

    /**
     * 获取应用类型
     */
    public static String getAppType() {
        return StringResUtil.getStringOrDefault(R.string.emkey_apptype, "cfw");
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * A null action is dropped rather than handed to the handler.
     */
    public static void post(Runnable action) {
        if (action != null) {
            mainHandler.post(action);
        }
    }

    public static void postDelayed(Runnable action, long delayMillis) {
        if (action != null) {
            mainHandler.postDelayed(action, delayMillis);
        }
    }

    /**
     * 系统渠道号
     */
    /**
     * 从桌面小部件进入时为 true，退出应用时清除
     */
    private static boolean flagH;

    public static void setFlagH(boolean flag) {
        flagH = flag;
    }

    public static String getChannel() {
        return getChannelId();
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getAppName(Context context) {
        return getAppLabel(context);
    }

    /**
     * Returns the cached id when one is present; otherwise it reads the channel text from an asset
     * file. Only a non-empty result is cached, so an empty or missing asset yields "unknown" and
     * is read again on the next call.
     */
    public static String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        String _channelId;
        _channelId = FileUtils.readAssetText("eastmoney_channel_id.txt");
        if (TextUtils.isEmpty(_channelId)) {
            return "unknown";
        }
        channelId = _channelId;
        return _channelId;
    }


    public static String getPackageName3() {
        Context context = AppContextHolder.getContext();
        return context.getPackageName();
    }

    private static String versionNameOverride = "";
    private static int versionCodeOverride = 0;
    private static boolean debugOverride = false;

    /**
     * The value from setVersionOverride is only a fallback: it is returned when the package lookup
     * throws, and the installed version code wins otherwise. Any Throwable is swallowed, including
     * one caused by a null context.
     */
    public static int getVersionCode() {
        Context context = AppContextHolder.getContext();
        int versionCode = versionCodeOverride;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Throwable e) {
        }
        return versionCode;
    }

    /**
     * 获取应用名字
     */
    public static String getAppLabel(Context context) {
        // A label that is not a String makes the cast throw, and that exception is caught like any
        // lookup failure, so the fixed fallback label is returned instead of null.
        String label = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            label = (String) packageManager.getApplicationLabel(packageManager
                    .getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label == null ? "示例应用" : label;
    }

    /**
     * Works like getVersionCode: versionNameOverride is returned only when the lookup throws. A
     * null versionName from the package is returned unchanged.
     */
    public static String getVersionName() {
        Context context = AppContextHolder.getContext();
        String versionName = versionNameOverride;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Throwable e) {
        }
        return versionName;
    }

    public static void setVersionOverride(String versionName, int versionCode){
        versionNameOverride = versionName;
        versionCodeOverride = versionCode;
    }

    public static void setDebugOverride(boolean debug){
        debugOverride = debug;
    }


    /**
     * Reports true only while the screen is interactive and one of two conditions holds. Either
     * the top task has this package as both its base and its top activity, or a process named
     * after the package has foreground importance. Any exception, such as one from an empty task
     * list, makes it return false.
     */
    public static final boolean isAppInForeground(Context context) {
        try {
            // A screen that is off counts as background, even when this app's activity is on top.
            if (!isScreenOn(context)) {
                return false;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            //获取处于前台的应用
            List<ActivityManager.RunningTaskInfo> forTaskInfoList = am.getRunningTasks(1);
            if (context.getPackageName().equals(forTaskInfoList.get(0).baseActivity.getPackageName())
                    && context.getPackageName().equals(forTaskInfoList.get(0).topActivity.getPackageName())) {
                return true;
            }

            // Only a process whose name equals the package name is checked, so a process with a
            // suffixed name never matches.
            boolean isOpen = false;
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
            for (int i = 0; i < appProcessInfoList.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessInfoList.get(i);

                if (appProcessInfo.processName.equals(context.getPackageName())) {
                    int importance = appProcessInfo.importance;
                    if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isOpen = true;
                        break;
                    }
                }
            }
            return isOpen;
        } catch (Exception e) {
            return false;
        }
    }


    private static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;

        // isInteractive exists from API 20 (KITKAT_WATCH) onward; older devices use the deprecated
        // isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = powerManager.isInteractive();
        } else {
            //noinspection deprecation
            isScreenOn = powerManager.isScreenOn();
        }
        return isScreenOn;
    }

    /**
     * Accepts a name whose getCharWidth is 3 to 16 and which consists only of ASCII letters,
     * digits, underscore and CJK ideographs in U+4E00–U+9FA5. For example, "ab" has width 2 and
     * fails, "张三" has width 4 and passes, and "a b c" has width 5 but fails on its spaces.
     */
    public static boolean isValidNickname(String name) {
        if (name != null && !name.equals("")) {
            if (getCharWidth(name) >= 3 && getCharWidth(name) <= 16) {
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                // 过滤掉中文
                Matcher m = p.matcher(name);
                String aa = name;
                while (m.find()) {
                    String result = m.group();
                    aa = aa.replace(result, "");
                }
                p = Pattern.compile("[a-zA-Z0-9_\u4e00-\u9fa5]+");
                m = p.matcher(name);
                if (m.matches()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 计算字符串的显示长度：0x4E00到0x9EAF之间的字符计2，其他字符计1
     */
    public static int getCharWidth(String valueString) {
        char[] temp;
        // Half steps are summed in a double and doubled at the end, so the result is whole: "ab中"
        // gives 0.5 + 0.5 + 1 = 2, which is returned as 4. Each UTF-16 char is counted separately,
        // so a surrogate pair counts as two.
        double value = 0;
        temp = valueString.toCharArray();
        for (int i = 0; i < temp.length; i++) {
            if (0x4E00 <= temp[i] & temp[i] < 0x9EAF) {
                value = value + 1;
            } else {
                value = value + 0.5;
            }
        }
        return (int) (value * 2);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the held context's application info. If that throws, for example
     * on a null context, the value from setDebugFlag is used instead.
     */
    public static boolean isDebuggable() {
        try {
            Context context = AppContextHolder.getContext();
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return isDebugFlagSet();
        }
    }

    public static boolean isDebug() {
        return isDebuggable();
    }

    private static boolean debugFlag = false;

    public static void setDebugFlag(boolean enabled) {
        debugFlag = enabled;
    }

    /**
     * 是否设置了debug_flag
     */
    @Deprecated
    public static boolean isDebugFlagSet() {
        return debugFlag;
    }

    private static int productVersion = 0;

    /**
     * 从meta-data读取产品版本号，默认102
     */
    public static int getProductVersion(Context context) {
        // A stored 0 means "not read yet", so a meta-data value of 0 is looked up again on every
        // call. A missing package also yields 102.
        if (productVersion != 0) {
            return productVersion;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int value = info.metaData == null ? 102 : info.metaData.getInt("com.elveza.android.berlin.productVersion", 102);
            productVersion = value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            productVersion = 102;
        }
        return productVersion;
    }

    /**
     * Finds the entry in getRunningAppProcesses whose pid equals this process's pid. Returns null
     * when the list is null, when nothing matches, or when the call throws.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
                    .getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean customFlag = false;

    public static boolean isCustomFlag() {
        return customFlag;
    }

    public static void setCustomFlag(boolean customFlag) {
        AppUtil2.customFlag = customFlag;
    }
 
    /** The device id (DeviceIdFacade.getDeviceIdCompat). */
    /**
     * The app runs on a tablet-sized screen: its smallest width is 600 dp or more.
     */
    public static boolean isTabletMode() {
        Context context = AppContextHolder.getContext();
        // A null context yields false instead of throwing.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String getDeviceId(Context context) {
        return com.elveza.android.device.DeviceIdFacade.getDeviceIdCompat(context);
    }

    public static String getDeviceId() {
        return getDeviceId(AppContextHolder.getContext());
    }

    /** getVersionName, read through the given context. */
    public static String getAppVersionName(Context context) {
        // The name override is still the fallback here when the lookup throws.
        String versionName = versionNameOverride;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
        }
        return versionName;
    }

    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Whether the app was opened from its home-screen widget (MainThread's flag). */
    public static boolean isFromWidget() {
        return MainThread.isFromWidget();
    }

    /**
     * The activity serves as the context for isAppInForeground; its package name is the app's.
     */
    public static boolean isAppOnForeground(android.app.Activity activity) {
        return isAppInForeground(activity);
    }
}
