/*
 * Static entry points that check EventConfig.disabled and then hand app start, first-install
 * channel and session events to LogEventDispatcher; init just sends the app start event.
 */
package com.elveza.android.logevent;

import android.app.Activity;
import android.content.SharedPreferences;

import com.elveza.android.logevent.bean.AppLogSessionInfo;

/**
 * Facade for LogEvent.
 * 
 */
public class LogEventFacade {

    public static void init() {
        onAppStart();
    }

    public static void onAppStart() {
        if (EventConfig.disabled) return;

        LogEventDispatcher.sendAppStart();
    }

    /**
     * 仅在第一次安装时发送 channel
     */
    public static void recordFirstInstall(String channel) {
        if (EventConfig.disabled) return;

        boolean isFirstInstall;
        SharedPreferences preferences = LogEventDispatcher.getAppContext()
                .getSharedPreferences("LogEvent", Activity.MODE_PRIVATE);
        // The flag defaults to true when absent, so the channel is sent while no false value is
        // stored; it is cleared only after sending, and commit writes it synchronously.
        isFirstInstall = preferences.getBoolean("isFirstInstall", true);

        if (isFirstInstall) {
            LogEventDispatcher.sendChannel(channel);
            preferences.edit().putBoolean("isFirstInstall", false).commit();
        }
    }

    /**
     * 记录 session 信息
     */
    public static void recordSession(String key, AppLogSessionInfo info) {
        if (EventConfig.disabled) return;

        LogEventDispatcher.sendSession(key, info);
    }

}
