/*
 * Starts several background checks when the activity is created and applies each answer as it
 * arrives. On create it registers on the default EventBus and schedules a login refresh and
 * app-update check through messageHandler. It then sends update, RN-upgrade, log-salvage and
 * A/B-test requests and keeps the request ID each one returns. Responses arrive as MoreEvent on
 * the main thread, and onEventMainThread tells them apart only by matching those IDs. On destroy
 * it clears the stored update flag, unregisters from the bus and drops every pending handler
 * message, so the delayed work does not run afterwards.
 */
package com.elveza.android.berlin.observers;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginRefresher;
import com.elveza.android.module.launcher.internal.appupdate.UpdateManager;
import com.elveza.android.module.launcher.internal.appupdate.UpdateHelper;
import com.elveza.android.module.launcher.internal.appupdate.UpdateUtils;
import com.elveza.android.module.launcher.internal.abtest.AbTestManager;
import com.elveza.android.module.launcher.internal.logsalvage.LogSalvageUploader;
import com.elveza.android.module.launcher.internal.logsalvage.LogSalvageUtil;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ABTestConfig;
import com.elveza.config.LogSalvageConfig;
import com.elveza.config.RnConfig;
import com.elveza.home.bean.SilenceUpdateData;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.BaseLauncherLifeObserver;
import com.elveza.launcher.bean.ABTestInfo;
import com.elveza.service.more.api.MoreApiImpl;
import com.elveza.service.more.event.MoreEvent;
import com.elveza.service.more.bean.LogSalvageInfo;
import com.elveza.service.more.bean.RNUpgradeInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LauncherUpdateObserver extends BaseLauncherLifeObserver {

    private static final String logTag = "LauncherUpdateObserver";

    /**
     * Each ID starts at 0 and is set only when its request call returns without throwing; incoming
     * events are matched against these values.
     */
    private int updateInfoRequestId, rnUpgradeRequestId, logSalvageRequestId, abTestRequestId;

    private Activity activity;

    public LauncherUpdateObserver(Activity activity, Lifecycle lifecycle) {
        super(lifecycle);
        this.activity = activity;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        Logger2.info(logTag, "onCreated");
        // 注册EventBus
        EventBus.getDefault().register(this);
        // The bus registration above happens before any request is sent, so the subscriber is in
        // place before a response can be posted.
        initOnLaunch();
        //检查更新
        try {
            // Each request has its own try, so a failure in one is logged and the others still
            // run; a failed call leaves its stored ID unchanged.
            updateInfoRequestId = MoreApiImpl.getInstance().getSilenceUpdateInfo(UpdateUtils.buildBaseParams()).requestId;
        } catch (Throwable e) {
            Logger3.write(logTag, "getUpdateInfo === Exception:" + e.getMessage());
        }
        //更新RN
        try {
            rnUpgradeRequestId = MoreApiImpl.getInstance().getRnUpgradeInfo(UpdateUtils.buildBaseParams()).requestId;
        } catch (Throwable e) {
            Logger3.write(logTag, "getRNUpgradeInfo === Exception:" + e.getMessage());
        }

        //日志打捞
        if (LogSalvageConfig.logSalvageSwitch.get()) {
            // The idle handler runs once the main queue has nothing left to do, which puts the
            // salvage check after the launch work.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    try {
                        if (LogSalvageUtil.shouldRequestSalvage()) {
                            logSalvageRequestId = MoreApiImpl.getInstance().getLogSalvageInfo(UpdateUtils.buildFullParams()).requestId;
                        }
                    } catch (Throwable e) {
                        Logger3.write(logTag, "getLogSalvageInfo === throwable:" + e.getMessage());
                    }
                    // Returning false removes the idle handler after this first run.
                    return false;
                }
            });
        }

        //AB test
        try {
            // Unlike the log-salvage switch, the A/B switch is read inside the try, so an
            // exception from the switch itself is also caught and logged.
            if (ABTestConfig.aBTestSwitch.get()) {
                abTestRequestId = MoreApiImpl.getInstance().getAbTestInfo(UpdateUtils.buildFullParams()).requestId;
            }
        } catch (Throwable e) {
            Logger3.write(logTag, "getABTestInfo === Exception:" + e.getMessage());
        }
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(logTag, "onDestroy");
        clearExistUpdateFlag();
        UpdateManager.getInstance().reportFailure();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending message and callback, including the delayed message 1
        // from initOnLaunch, so no login refresh or update check runs after destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreEvent event) {
        // The branches compare the event's requestId with the stored IDs in order and the first
        // match wins; an event that matches none is ignored.
        if (event != null && event.requestId == updateInfoRequestId) {
            try {
                // A payload of another type throws ClassCastException, and a null payload fails
                // when data.Data is read; both reach the catch, which clears the update cache.
                UpdateInfoResponse data = (UpdateInfoResponse) event.data;
                UpdateHelper.saveUpdateInfo(data);
                // A prompt is built only when the response allows an upgrade and carries its Info;
                // otherwise initUpdateCache resets the update cache.
                if (data.Data != null && data.Data.CanUpgrade && data.Data.Info != null) {
                    UpdateInfoResponse.Info it = data.Data.Info;
                    SilenceUpdateData updateData = new SilenceUpdateData();
                    updateData.setDetails(it.HintWords);
                    updateData.setMd5(it.MD5);
                    updateData.setUpGradeUrl(it.DownloadUrl);
                    updateData.setSize(UpdateUtils.formatSize(it.APKSize));
                    updateData.setVersionName(it.VersionName);
                    updateData.setDisplayHint(it.DisplayHint);
                    updateData.setStrategyType(it.StrategyType);
                    UpdateHelper.checkAndShowUpdate(activity, updateData, false);
                } else {
                    UpdateHelper.initUpdateCache();
                }
                Logger3.write(logTag, "SilenceUpdateData === data:" + JsonUtil2.toJson(data));
            } catch (Exception e) {
                Logger3.write(logTag, "MoreEvent === Exception:" + e.getMessage());
                UpdateHelper.clearUpdateCache();
            }
        } else if (event != null && event.requestId == rnUpgradeRequestId) {
            try {
                RNUpgradeInfo data = (RNUpgradeInfo) event.data;
                // Only status "1" replaces the RN upgrade config with the JSON of the payload's
                // data, and any other status leaves it as it is. An exception resets it to the
                // empty default.
                if (data != null && "1".equals(data.getStatus())) {
                    RnConfig.rnUpgradeConfigInfo.update(JsonUtil2.toJson(data.getData()));
                }
                Logger3.write(logTag, "RNUpgradeInfo === data:" + JsonUtil2.toJson(data));
            } catch (Exception e) {
                RnConfig.rnUpgradeConfigInfo.update(RnConfig.DEFAULT_EMPTY_CONFIG);
                Logger3.write(logTag, "MoreEvent === Exception:" + e.getMessage());
            }
        } else if (event != null && event.requestId == logSalvageRequestId) {
            try {
                LogSalvageInfo data = (LogSalvageInfo) event.data;
                if (data != null) {
                    // The request time is saved for any non-null payload, even when CanUpload is
                    // false.
                    PrefsHelper.putLong("lastSalvageRequestTime", System.currentTimeMillis());
                    LogSalvageInfo.Data it = data.Data;
                    if (it != null && it.CanUpload) {
                        LogSalvageUploader.getInstance().submitLogSalvage(it);
                    }
                }
                Logger3.write(logTag, "LogSalvageInfo === data:" + JsonUtil2.toJson(data));
            } catch (Throwable e) {
                // Failures here are only logged; unlike the RN and A/B branches, nothing is reset.
                Logger3.write(logTag, "MoreEvent === Exception:" + e.getMessage());
            }
        } else if (event != null && event.requestId == abTestRequestId) {
            try {
                ABTestInfo data = (ABTestInfo) event.data;
                // Status "1" passes the data to AbTestManager; if an exception is thrown, the
                // manager gets null instead.
                if (data != null && "1".equals(data.Status)) {
                    AbTestManager.getInstance().update(data.Data);
                }
                Logger3.write(logTag, "ABTestInfo === data:" + JsonUtil2.toJson(data));
            } catch (Throwable e) {
                AbTestManager.getInstance().update(null);
                Logger3.write(logTag, "MoreEvent === Exception:" + e.getMessage());
            }
        }
    }


    /**
     * 初始化操作
     */
    private void initOnLaunch() {
        Logger2.error("TAG", "@@初次进入软件的初始化操作: fromWidget=" + AppUtil2.isFromWidget());
        // When the launch is not from the widget, message 1 is sent after 1200 ms and does the
        // login refresh. From the widget, the refresh happens now and the update check, message 0,
        // is queued at once.
        if (!AppUtil2.isFromWidget()) {
            messageHandler.sendEmptyMessageDelayed(1, 1200);
        } else {
            Logger3.write(logTag, "MyApp.auLogin==>>>" + AccountManager.isAutoLogin());
            if (AccountManager.isAutoLogin()) {
                LoginRefresher.getInstance().refresh();
            }
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the observer.
     * Message 0 checks for an app update. Message 1 refreshes the login if auto-login is on and
     * then posts message 0, so both launch paths end in the update check.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    long currentTime = System.currentTimeMillis();
                    // The check runs only when the current time is past the stored
                    // "disable_update_dialog_until" value, and with nothing stored the default 0
                    // lets it run. Example: a stored time one hour ahead skips the check until
                    // that hour has passed.
                    long versionTime = PrefsHelper.getLong("disable_update_dialog_until", 0L);
                    if (currentTime > versionTime) {
                        UpdateManager.getInstance().checkUpdate(activity, AppConfigManager.getInstance().getUpgradeInfo());
                    }
                    break;
                case 1:
                    if (AccountManager.isAutoLogin()) {
                        LoginRefresher.getInstance().refresh();
                    }
                    messageHandler.sendEmptyMessage(0);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    //清除存在更新的标识
    private void clearExistUpdateFlag() {
        // Sets existUpdate to false in the "user_guide" preferences; commit writes the change
        // synchronously on the calling thread.
        SharedPreferences preferences = activity.getSharedPreferences("user_guide", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean("existUpdate", false);
        editor.commit();
    }

}
