/*
 * On devices at API 21 or lower, warns the user with a toast when the app has gone to the
 * background and another app that is not whitelisted and not a system app has taken the
 * foreground. init reads two comma-separated config lists, starts a background HandlerThread and
 * registers lifecycle callbacks. Pausing a protected activity that is not finishing schedules a
 * check two seconds later on that thread, and any activity of the app resuming first cancels it.
 * The check reads the foreground package and shows the toast unless that package is the app
 * itself, whitelisted, or a system app.
 */
package com.elveza.android.berlin.startup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.elveza.android.berlin.R;
import com.elveza.android.util.EMToast;
import com.elveza.config.AntiHijackConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * 防劫持组件包的管理器。
 */
public class AntiHijackManager {

    /**
     * Created eagerly; the whole setup happens later in init.
     */
    private static final AntiHijackManager instance = new AntiHijackManager();

    /**
     * 获取单例。
     *
     * @return 单例
     */
    public static AntiHijackManager getInstance() {
        return instance;
    }

    /**
     * Called from the network setup once the interceptors are registered. The guard takes nothing
     * from the network layer: init(Application) starts it, so there is nothing left to do here.
     */
    public static void setup(Context context, boolean testEnvironment, OkHttpClient client) {
    }

    /**
     * 判断当前系统版本是否为 5.0 及以下，只有 5.0 及以下版本需要。
     *
     * @return 版本不高于 5.0
     */
    public static boolean isLegacyVersion() {
        // API 21 itself also counts as legacy.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Activity 切换到后台之后经过该时间触发防劫持检查。
     */
    private static final int DELAY_MILLIS = 2000;

    /**
     * Started only by init on legacy versions, and before the callbacks exist, so
     * scheduleHijackCheck always finds a looper.
     */
    private HandlerThread handlerThread;
    /**
     * Created on the first scheduled check and bound to handlerThread's looper, so checks run off
     * the main thread.
     */
    private Handler handler;
    /**
     * The one outstanding check; scheduling a new check replaces it, so at most one is queued at a
     * time.
     */
    private HijackCheckTask pendingCheck;

    /**
     * 强制执行该方式的 Activity 集合。
     */
    private final Set<String> protectedActivities = new HashSet<>();

    /**
     * 白名单包名集合。
     */
    private final Set<String> whiteList = new HashSet<>();

    /**
     * 初始化防劫持组件。
     *
     * @param application 全局 Application 实例
     */
    public void init(Application application) {
        // On newer versions nothing is set up: there is no thread and no callbacks, so no check is
        // ever scheduled.
        if (!isLegacyVersion()) {
            return;
        }
        final List<String> classNames = parseList(AntiHijackConfig.protectedActivities.get());
        setProtectedActivities(classNames);

        final List<String> packageNames = parseList(AntiHijackConfig.whiteList.get());
        setWhiteList(packageNames);

        handlerThread = new HandlerThread("anti-hijack");
        handlerThread.start();

        application.registerActivityLifecycleCallbacks(new HijackLifecycleCallbacks());
    }

    /**
     * Replaces the whole set under its own lock. A null argument, which parseList returns for
     * missing config, leaves the set empty.
     */
    private void setProtectedActivities(Iterable<String> iterable) {
        synchronized (protectedActivities) {
            protectedActivities.clear();
            if (iterable != null) {
                for (String item : iterable) {
                    protectedActivities.add(item);
                }
            }
        }
    }

    /**
     * Locked because isWhitelistedApp reads this set on the handler thread.
     */
    private void setWhiteList(Iterable<String> iterable) {
        synchronized (whiteList) {
            whiteList.clear();
            if (iterable != null) {
                for (String item : iterable) {
                    whiteList.add(item);
                }
            }
        }
    }

    private void showBackgroundToast(Context context) {
        // %1$s is filled with the app name resource.
        EMToast.show(String.format("\"%1$s\" 已切换至后台运行", context.getString(R.string.app_name)));
    }

    private void scheduleHijackCheck(Activity activity) {
        // The first call creates the handler. Later calls remove any earlier pending check, so
        // pausing twice within the delay restarts the two-second wait.
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        } else if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }

        pendingCheck = new HijackCheckTask(activity);
        // For example, a pause at t=0 runs the check at t=2000 ms unless an activity resumes
        // first.
        handler.postDelayed(pendingCheck, DELAY_MILLIS);
    }

    private void cancelHijackCheck() {
        // Does nothing when no check is pending. handler can still be null if no check was ever
        // scheduled.
        if (pendingCheck != null) {
            if (handler != null) {
                handler.removeCallbacks(pendingCheck);
            }
            pendingCheck = null;
        }
    }

    private class HijackLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any activity of the app resuming cancels the pending warning, whichever activity
            // scheduled it.
            cancelHijackCheck();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // A finishing activity schedules no check; the task itself also bails out if the
            // activity is finishing by the time it runs.
            if (!activity.isFinishing()) {
                boolean isProtected;
                synchronized (protectedActivities) {
                    // Matched by fully qualified class name, so the config must list names in that
                    // form.
                    isProtected = protectedActivities.contains(activity.getClass().getName());
                }
                if (isProtected) {
                    scheduleHijackCheck(activity);
                }
            }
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
    }

    private class HijackCheckTask implements Runnable {

        /**
         * Weak, so the queued check does not keep the paused activity alive during the delay.
         */
        private final WeakReference<Activity> activityRef;

        HijackCheckTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            // If the activity was collected or is finishing when the delay ends, no warning is
            // shown.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (!isWhitelistedApp(activity)) {
                showBackgroundToast(activity);
            }
        }
    }

    /**
     * Returns true (no warning) in these cases, in order: the foreground package is unknown, it is
     * this app, it is on whiteList, or it is installed as a system app. A package the
     * PackageManager cannot find falls through to false.
     */
    private boolean isWhitelistedApp(Context context) {
        String foreground = getForegroundPackage(context);
        if (foreground == null || foreground.length() == 0) {
            // 读取前台任务信息失败，忽略
            return true;
        }
        // This app still on top means it never actually left the foreground.
        if (foreground.equals(context.getPackageName())) {
            return true;
        }
        synchronized (whiteList) {
            if (whiteList.contains(foreground)) {
                return true;
            }
        }
        PackageManager pm = context.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
            // data.
            ApplicationInfo app = pm.getApplicationInfo(foreground, PackageManager.GET_UNINSTALLED_PACKAGES);
            // Tests the FLAG_SYSTEM bit of the app's flags.
            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    private static String getForegroundPackage(Context context) {
        // The task query runs only below API 21. On API 21 this returns null, which
        // isWhitelistedApp treats as unknown, so no toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for just the most recent task, which belongs to the app in front.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo info = tasks.get(0);
                if (info != null) {
                    if (info.topActivity != null) {
                        return info.topActivity.getPackageName();
                    } else if (info.baseActivity != null) {
                        return info.baseActivity.getPackageName();
                    }
                }
            }

        }
        return null;
    }

    /**
     * Splits on commas, trims each item and drops empty ones: " a.B , ,c.D" gives [a.B, c.D]. A
     * null config gives null, a blank config gives an empty list, and a string of only commas
     * splits to no elements and also gives null.
     */
    private static List<String> parseList(String config) {
        if (config != null) {
            String[] array = config.split(",");
            if (array.length != 0) {
                List<String> list = new ArrayList<>(array.length);
                for (String elem : array) {
                    elem = elem.trim();
                    if (elem.length() != 0) {
                        list.add(elem);
                    }
                }
                return list;
            }
        }
        return null;
    }
}
