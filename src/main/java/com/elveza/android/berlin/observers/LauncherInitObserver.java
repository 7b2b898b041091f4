/*
 * Runs the home screen's start-up and tear-down work from its lifecycle events. On create it
 * starts background maintenance with a one-time shortcut, memory monitoring and logging, the
 * startup initializer, clipboard monitoring, a possible push-permission prompt and the integral
 * manager. On each resume it syncs server time until that succeeds, starts the message counter and
 * registers or refreshes push. On destroy it resets and stops those services. Across events it
 * shares the host activity, the server-time and push flags, and a handler that persists the server
 * date.
 */
package com.elveza.android.berlin.observers;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.berlin.ui.view.PushOnNotifyDialog;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventFacade;
import com.elveza.android.message.MessageCountService;
import com.elveza.android.module.launcher.internal.clipboard.ClipboardMonitor;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.push.LauncherPushHelper;
import com.elveza.android.module.launcher.internal.splash.AppStartupInitializer;
import com.elveza.android.module.launcher.internal.testing.NSM_MemoryAndSystemActivity;
import com.elveza.android.push.PushManager;
import com.elveza.android.sdk.net.socket.protocol.p5023.ServerTimeProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ShortcutUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.AppConfig;
import com.elveza.config.PushConfig;
import com.elveza.home.config.HomeConfigLifecycle;
import com.elveza.launcher.BaseLauncherLifeObserver;
import com.elveza.launcher.LauncherCallback;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.ahb.AhbSwitchManager;
import com.elveza.threadpool.EMThreadFactory;

/**
 * 启动功能实现类
 */
public class LauncherInitObserver extends  BaseLauncherLifeObserver  {

    private static final String TAG = LauncherInitObserver.class.getSimpleName();
    private Activity activity;

    /* 服务器时间校准相关 */
    private boolean serverTimeSynced = false;
    /**
     * The handler is bound to the looper of the thread that constructed the observer. The socket
     * callback posts here so the write happens on that thread.
     */
    private Handler serverTimeHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            String log_date = msg.getData().getString("log_date");
            // 保存时间
            SharedPreferences sp = activity.getSharedPreferences("log_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("log_date", log_date);
            editor.commit();
        }
    };
    /**
     * Set after the first push start, so later resumes only refresh the registration.
     */
    private boolean pushRegistered;

    public LauncherInitObserver(Activity activity, Lifecycle lifecycle) {
        super(lifecycle);
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger2.info(TAG, "onCreate");
        /* 1、创建快捷方式。*/
        createShortcut();

        NSM_MemoryAndSystemActivity.startMemoryMonitor();

        NSM_MemoryAndSystemActivity.startFullLog();

        LogEventFacade.recordFirstInstall(AppUtil2.getChannelId());

        // The startup initializer runs on its own thread, so onCreate does not wait for it.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                AppStartupInitializer.getInstance().init();
            }
        });

        // A failing clipboard monitor is only printed, so the remaining start-up steps still run.
        try {
            //支持剪切板
            ClipboardMonitor.init(AppContextHolder.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        showPushWarning();

        ModuleRouter.getService(H5Host.class).getIntegralManager().start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger2.info(TAG, "onResume");
        // Runs on every resume but sends a request only until a response has been received.
        syncServerTime();

        // 启动定时更新消息数目服务。
        startMessageCount();

        // 根据闪屏是否显示决定如何启动push
        Activity current = activity;
        // If the home screen still shows its veil, push is not registered on this resume; an empty
        // callback is set instead, and a later resume that finds no veil registers it. Any other
        // host activity registers at once.
        if(current instanceof HomeActivity) {
            HomeActivity home = (HomeActivity)current;
            if(!home.shouldShowVeil()) {
                Logger2.info(TAG, "should not show veil and start push");
                registerPush();
            } else {
                Logger2.info(TAG, "show veil and wait for start push");
                home.setVeilListener(new LauncherCallback() { });
            }
        } else {
            registerPush();
        }
    }

    private void registerPush() {
        // The first call starts push with the current account's info. Later calls update the
        // registration only when PushManager reports a changed notification status.
        if(!pushRegistered) {
            PushManager.startPush(activity, LauncherPushHelper.buildPushInfo(AccountManager.currentAccount));
            pushRegistered = true;
        } else {
            if (PushManager.isNotificationStatusChanged()) {
                PushManager.updateRegistration(LauncherPushHelper.buildPushInfo(AccountManager.currentAccount));
            }
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The base class's teardown runs first, before the launcher services are shut down.
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");

        // Releases startup state, the home configuration and the function manager singleton, then
        // prunes expired cache entries.
        AppStartupInitializer.getInstance().onExit();
        HomeConfigLifecycle.destroyAll();
        HomeFunctionManager.getInstance().resetInstance();
        CommonCache.clearExpired();

        // 停止消息数目定时更新服务。
        stopMessageCount();

        ModuleRouter.getService(H5Host.class).getIntegralManager().stop();
    }

    /* 1、创建快捷方式。*/
    public void createShortcut() {
        // All of this runs off the calling thread: database maintenance, switch initialisation and
        // the shortcut check.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                StockDataBaseHelper.getInstance().runMaintenance();

                AhbSwitchManager.init(activity);
            /* 以下内容为创建快捷方式代码块 */
                //给APP创建图标快捷方式
                SharedPreferences sharedPref = activity.getSharedPreferences("addShortcut", Context.MODE_PRIVATE);
                boolean hasShortCut = sharedPref.getBoolean("hasShortCut", false);
                // The flag is written before the shortcut is requested, so a failed or deleted
                // shortcut is never created again.
                if (!hasShortCut) {
                    // 记录已创建快捷方式，仅创建一次，创建过后，即便删除，也不再重复创建
                    sharedPref.edit().putBoolean("hasShortCut", true).commit();
                    Intent shortCutIntent = new Intent(Intent.ACTION_MAIN);
                    shortCutIntent.setClassName(activity, MainActivity.class.getName());
                    shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // The shortcut targets MainActivity as a launcher entry with the app's
                    // shortcut name and icon.
                    ShortcutUtil.addShortcutIfAbsent(activity, activity.getString(R.string.short_cut_name), shortCutIntent, R.drawable.icon);
                }
            }
        });
    }

    /*2、启动定时更新消息数目服务 */
    private void startMessageCount() {
        // Exceptions from starting or stopping the counter are printed and swallowed, so the
        // lifecycle callbacks continue past them.
        try {
            MessageCountService.startCounting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMessageCount() {
        try {
            MessageCountService.stopCounting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能: 同步服务器时间
     */

    private void syncServerTime() {
        // serverTimeSynced is set only inside the response callback, so a resume before the first
        // response arrives sends another request.
        if (!serverTimeSynced) {
            SocketRequestBuilder.create(new ServerTimeProtocol(), "HomeActivity-P5023[ForServerTime]").setRequestData(
                    new TypedDataMap()).setCallback(new JobCallback2() {
                @Override
                public void run(final Job job) {
                    // Server date and time are read as ints and handed to TimeManager. The date is
                    // also forwarded to serverTimeHandler to be saved.
                    TypedDataMap params = job.getResponse();
                    serverTimeSynced = true;
                    int serverDate = params.get(ServerTimeProtocol.SERVER_DATE).intValue();
                    int serverTime = params.get(ServerTimeProtocol.SERVER_TIME).intValue();
                    TimeManager.setServerTime(serverDate, serverTime);

                    // 记录时间
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("log_date", String.valueOf(serverDate));
                    msg.setData(bundle);
                    serverTimeHandler.sendMessage(msg);
                }
            }).build().start();
        }
    }


    /**
     * Asks the user to turn notifications on, but only when the user has not chosen never to be
     * reminded, the remote warning switch is on and notifications are disabled. The dialog then
     * appears on the first check, or once at least 30 days have passed since the last reminder and
     * at least 7 since the notification bar last appeared.
     */
    private void showPushWarning() {
        //返回系统通知状态
        NotificationManagerCompat notification = NotificationManagerCompat.from(this.activity);
        // 用于存储上次提示时间
        Long lastRemindTime = PrefsHelper.getLong("last_remind_time", 0L);
        // 用于存储上次打开通知栏时间
        Long lastAppearTime = PrefsHelper.getLong("notify_bar_last_appear_time", 0L),
                currTime = System.currentTimeMillis(),
                distance,
                distance2;
        // 86400000 ms is one day, so the divisions give whole days. For example, 45 days after the
        // last reminder and 10 after the bar appeared, distance is 45 and distance2 is 10, and the
        // dialog is shown.
        distance = (currTime - lastRemindTime) / 86400000;
        distance2 = (currTime - lastAppearTime) / 86400000;

        if (!PrefsHelper.getBoolean("never_remind", false) // 用户没有主动勾选 不再提醒
                && PushConfig.isWarningForPushOff.get()// 开启界面提醒开关
                && !notification.areNotificationsEnabled()) { // 关闭状态
            // When the current main config equals the test config, the same thresholds count
            // seconds, so a tester sees the dialog again after 30 seconds.
            if (AppConfig.mainConfigUrl.getCurrentConfig().main.equals(AppConfig.mainConfigUrl.getTestConfig().main)) {
                // 测试环境按秒计算间隔
                distance = (currTime - lastRemindTime) / 1000;
                distance2 = (currTime - lastAppearTime) / 1000;
            }

            // A zero lastRemindTime means no reminder has been recorded and shows the dialog
            // regardless of distance2. A zero lastAppearTime makes distance2 very large.
            if (lastRemindTime == 0 || (distance2 >= 7 && distance >= 30)) {
                PushOnNotifyDialog pushOnNotifyDialog = new PushOnNotifyDialog(activity, PushConfig.warningForPushOffContent.get());
                pushOnNotifyDialog.setListener(new PushOnNotifyDialog.PushOnNotifyListener() {
                    @Override
                    public void onConfirm() {
                        Tracking.newEvent("tc.open", (View) null).send();
                        // Opens this app's system details page, where notifications can be
                        // enabled.
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        //注意就是"package",这个需要和上面获取的一致。
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        activity.startActivity(intent);

                        //记录提示时间
                        PrefsHelper.putLong("last_remind_time", System.currentTimeMillis());
                    }

                    @Override
                    public void onNeverRemind() {
                        Tracking.newEvent("tc.refuse", (View) null).send();
                        //一遍只要为true 另外值将永远不会是false
                        PrefsHelper.putBoolean("never_remind", true);
                    }

                    @Override
                    public void onDelete() {
                        Tracking.newEvent("tc.close", (View) null).send();
                        //记录提示时间
                        PrefsHelper.putLong("last_remind_time", System.currentTimeMillis());
                    }
                });
                pushOnNotifyDialog.show();
                // The appearance is tracked right after show, whichever button is pressed later.
                Tracking.newEvent("tc.appear", (View) null).send();

            }

        }
    }
}
