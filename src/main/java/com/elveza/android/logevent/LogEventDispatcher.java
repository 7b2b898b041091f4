/*
 * Static entry point that turns app events into messages for LogEventManager. init stores the
 * application context, app identity values, a logging flag and a uid source. Each send method
 * packs its data into a Bundle under fixed string keys and hands it over with a numeric message
 * code. Some call LogEventManager.sendMessage on the caller's thread. Others post to
 * LogEventManager's work handler, so JSON serialization and the send run on that thread. Most
 * return early while EventConfig.disabled is true. Helpers here also test whether the app is in
 * the foreground and collect the hash codes of a view's parent chain.
 */
package com.elveza.android.logevent;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewParent;

import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EmAppBootEventInfo;
import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.logevent.bean.EmAppUpdateEventInfo;
import com.elveza.android.logevent.bean.EmAppUserInfoEventInfo;
import com.elveza.android.logevent.bean.EmCommonLogEventInfo;
import com.elveza.android.logevent.session.ActiveChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发送事件给LogEventManager
 *
 */

public class LogEventDispatcher {

    /**
     * Holds the application context, not the caller's context, so this static field does not keep
     * an activity alive. It stays null until init runs.
     */
    private static Context appContext;
    private static boolean loggingEnabled;
    /**
     * Null until init runs; getUid then returns an empty string.
     */
    private static UidProvider uidProvider;

    public static String appKey = "";
    public static String appChannel = "";
    public static int appVersionCode = 0;

    /**
     * The context passed in must be non-null, because getApplicationContext is called on it. A
     * second call overwrites every stored value.
     */
    public static void init(Context context, boolean loggingEnabled, String appKey, String appChannel, int appVersionCode, UidProvider uidProvider) {
        LogEventDispatcher.appContext = context.getApplicationContext();
        LogEventDispatcher.appKey = appKey;
        LogEventDispatcher.appChannel = appChannel;
        LogEventDispatcher.appVersionCode = appVersionCode;
        LogEventDispatcher.loggingEnabled = loggingEnabled;
        LogEventDispatcher.uidProvider = uidProvider;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Asks the provider on every call, so a uid that changes after init, such as after a login, is
     * picked up without calling init again.
     */
    public static String getUid() {
        if (uidProvider != null) {
            return uidProvider.getUid();
        }
        return "";
    }

    public interface UidProvider {
        String getUid();
    }

    public static final boolean isAppBackground(Context context) {
        return !isAppForeground(context);
    }

    /**
     * Returns true only when the screen is interactive and the top running task has both its base
     * and its top activity in this package. For example, with the screen on and another app's
     * activity on top of the task, the result is false.
     */
    public static final boolean isAppForeground(Context context) {
        //1、检测锁屏状态
        if (!isScreenInteractive(context)) {
            return false;
        }
        //2、ActivityManager检测界面状态
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        return list != null && list.size() > 0
                && context.getPackageName().equals(list.get(0).baseActivity.getPackageName())
                && context.getPackageName().equals(list.get(0).topActivity.getPackageName());
    }

    private static boolean isScreenInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PowerManager.isInteractive exists from KITKAT_WATCH (API 20); older versions fall back
        // to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }


    private static void dispatch(int what, String subcade, Bundle bundle) {
    }


    /**
     * 获取目标View的依赖view的hashcode
     *
     * @return ArrayList<Integer>
     */
    public static ArrayList<Integer> getViewHashCodes(View targetView) {
        // Walks up through getParent, nearest parent first, and does not include the target view
        // itself. A null view gives null; a view with no parent gives an empty list.
        if (targetView != null) {
            ArrayList<Integer> result = new ArrayList<>();
            ViewParent tem = targetView.getParent();
            while (tem != null) {
                result.add(tem.hashCode());
                tem = tem.getParent();
            }
            return result;
        }
        return null;
    }

    /**
     * 发送一个简单的事件
     *
     * @param value
     */
    /**
     * Starts timing a step of an action (e.g. one login route); see EventLogger.startStep.
     */
    public static void startEvent(String category, String event) {
        // startEvent and endEvent pass straight through to EventLogger and ignore
        // EventConfig.disabled.
        EventLogger.startStep(category, event);
    }

    /**
     * Ends the step and sends its duration with the outcome; see EventLogger.endStep.
     */
    public static void endEvent(String category, String event, boolean success) {
        EventLogger.endStep(category, event, success);
    }

    public static void sendSimpleEvent(final String value) {

        if (EventConfig.disabled) {
            return;
        }

        dispatch(8195, value, null);
    }

    /**
     * 发送一个简单的事件，key-value
     *
     * @param key
     * @param value
     */
    public static void sendKeyValue(String key, String value) {
        if (EventConfig.disabled) {
            return;
        }
        Bundle bundle = new Bundle();
        // The value is stored under the bundle key "key", while the key itself travels as the
        // subcode argument.
        bundle.putString("key", value);
        dispatch(8193, key, bundle);
    }

    public static void sendSuccessEvent(final String key, final String value, final boolean isSuccess) {
        if (EventConfig.disabled) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        bundle.putBoolean("isSuccess", isSuccess);
        dispatch(8194, key, bundle);
    }

    /**
     * 接口异步通信
     */
    public static void sendAsyncRequest(final String actionValue, final String actionKey, final int count, final int timeOut, final ActiveChangeListener callback) {
        if (EventConfig.disabled) {
            return;
        }

        // The callback is stored in LogEventManager's pending sessions under actionKey and
        // actionValue joined together; for example, key "login" with value "A" gives "loginA". It
        // is stored before the request is dispatched.
        if (callback != null)
            LogEventManager
                    .getInstance()
                    .getPendingSessions()
                    .put(actionKey + actionValue, callback);
        Bundle bundle = new Bundle();
        bundle.putInt("awaitTimeOut", timeOut);
        bundle.putInt("asy_count", count);
        bundle.putString("group", actionValue);
        dispatch(8197, actionKey, bundle);
    }

    /**
     * 上传渠道
     */
    public static void sendChannel(final String root) {
        if (EventConfig.disabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("channel", root);
        // Runs on the caller's thread; unlike sendCrash or sendSession, it does not go through the
        // work handler.
        LogEventManager
                .getInstance()
                .sendMessage(73728, bundle);
    }

    /**
     * 发送应用启动事件
     *
     * @param event
     */
    public static void sendAppBoot(EmAppBootEventInfo event) {
        if (EventConfig.disabled) {
            return;
        }
        // Written at error level through LogEventLogger, so it shows only while
        // LogEventLogger.logEnabled is true.
        LogEventLogger.logError(EventConfig.logTag, "sendAppBootLogEvent");
        sendExceptionSession(event);
    }

    /**
     * 发送用户信息事件
     *
     * @param event
     */
    public static void sendUserInfo(EmAppUserInfoEventInfo event) {
        if (EventConfig.disabled) {
            return;
        }
        LogEventLogger.logError(EventConfig.logTag, "sendUserInfoLogEvent");
        sendExceptionSession(event);
    }

    /**
     * 发送应用异常信息
     *
     * @param event
     */
    public static void sendAppException(EmAppExceptionEventInfo event) {
        // This method has no EventConfig.disabled check, so the event reaches sendExceptionSession
        // even while logging is switched off.
        LogEventLogger.logError(EventConfig.logTag, "sendAppExceptionLogEvent");
        sendExceptionSession(event);
    }

    /**
     * 发送应用升级信息
     *
     * @param event
     */
    public static void sendAppUpdate(EmAppUpdateEventInfo event) {
        if (EventConfig.disabled) {
            return;
        }
        LogEventLogger.logError(EventConfig.logTag, "sendAppUpdateLogEvent");
        sendExceptionSession(event);
    }

    /**
     * 发送应用登录信息
     *
     * @param event
     */
    public static void sendAppLogin(EmAppLoginEventInfo event) {
        if (EventConfig.disabled) {
            return;
        }
        LogEventLogger.logError(EventConfig.logTag, "sendAppLoginLogEvent");
        sendExceptionSession(event);
    }

    /**
     * 发送Crash日志
     *
     * @param uid           | 用户id
     * @param crashTitle    | 错误标题
     * @param crashContent  | 错误详情
     */
    public static void sendCrash(String uid, String crashTitle, String crashContent) {
        // Not gated by EventConfig.disabled, so crashes are sent even when other events are
        // switched off. The bundle is built and sent on the work handler's thread, not on the
        // crashing thread.
        LogEventManager.getInstance().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("crashTitle", crashTitle);
                bundle.putString("crashLog", crashContent);
                bundle.putString("uid", uid);
                LogEventManager
                        .getInstance()
                        .sendMessage(32768, bundle);
            }
        });
    }

    /**
     * 发送点击事件
     *
     * @param clickevent
     * @param view
     */
    public static void sendClickEvent(final AppLogEventInfo clickevent, final View view) {
        if (EventConfig.disabled) {
            return;
        }
        // A null event is ignored without any message.
        if (clickevent != null)
            LogEventManager.getInstance().getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("clickEvent", clickevent.getEventName());
                    // Order matters: the real source page key is read into the bundle first, then
                    // overwritten with "#sourcepage#" before toJson. The JSON carries the
                    // placeholder and the real key travels separately. This changes the caller's
                    // object on the work thread.
                    bundle.putString("sourcepage", clickevent.getSourPageKey());
                    clickevent.setSourPageKey("#sourcepage#");
                    bundle.putString("clickeventJson", clickevent.toJson());
                    bundle.putIntegerArrayList("clickEvent_hashcodes", getViewHashCodes(view));
                    LogEventManager
                            .getInstance()
                            .sendMessage(12288, bundle);
                }
            });
    }

    public static void sendEmClickEvent(EmAppLogEventInfo event) {
        if (EventConfig.disabled) {
            return;
        }
        // Runs on the caller's thread and uses the same message code as sendClickEvent. It adds
        // clickevent_type 1 and carries no source page or view hash codes.
        if (event != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("clickevent_type", 1);
            bundle.putString("clickEvent", event.getE());
            bundle.putString("clickeventJson", event.toJson());
            LogEventManager
                    .getInstance()
                    .sendMessage(12288, bundle);
        }
    }

    /**
     * 发送应用启动事件
     */
    public static void sendAppStart() {
        if (EventConfig.disabled) {
            return;
        }

        // The bundle is empty; only the message code tells LogEventManager what happened.
        Bundle bundle = new Bundle();
        LogEventManager
                .getInstance()
                .sendMessage(24576, bundle);
    }

    public static void sendAppExit() {
        if (EventConfig.disabled) {
            return;
        }

        Bundle bundle = new Bundle();
        LogEventManager
                .getInstance()
                .sendMessage(69632, bundle);
    }

    /**
     * 发送页面会话JSON
     *
     * @param sessioninfo
     */
    public static void sendSession(final String uid, final AppLogSessionInfo sessioninfo) {
        if (EventConfig.disabled) {
            // 检测到此开关被关闭
            return;
        }

        // A null session is ignored. toJson runs later on the work thread, so changes made to
        // sessioninfo before the post runs appear in the JSON.
        if (sessioninfo != null)
            LogEventManager.getInstance().getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    bundle.putString("sessioninfoJson", sessioninfo.toJson());
                    LogEventManager
                            .getInstance()
                            .sendMessage(28672, bundle);
                }
            });
    }

    /**
     * 上传页面状态信息
     *
     * @param isActive
     * @param p_hashcode
     * @param p_name
     * @param parent_p_name
     * @param p_hashcodes
     */
    public static void sendPageState(boolean isActive, int p_hashcode, String p_name, String parent_p_name, ArrayList<Integer> p_hashcodes) {
        if (EventConfig.disabled) {
            // 检测到此开关被关闭
            return;
        }

        // Sent directly on the caller's thread. The parent hash code list is handed to the bundle
        // as given.
        Bundle bundle = new Bundle();
        bundle.putBoolean("page_isActive", isActive);
        bundle.putInt("page_hashcode", p_hashcode);
        bundle.putString("page_name", p_name);
        bundle.putString("parent_page_name", parent_p_name);
        bundle.putIntegerArrayList("parent_page_hashcodes", p_hashcodes);
        LogEventManager
                .getInstance()
                .sendMessage(16384, bundle);
    }

    /**
     * 上传Activity状态信息
     *
     * @param isActivity
     * @param p_hashcode
     */
    public static void sendActivityState(boolean isActivity, int p_hashcode) {
        if (EventConfig.disabled) {
            // 检测到此开关被关闭
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("page_hashcode", p_hashcode);
        bundle.putBoolean("page_isActivity", isActivity);
        LogEventManager
                .getInstance()
                .sendMessage(20480, bundle);
    }

    /**
     * 发送异常会话信息，只处理EmAppExceptionEventInfo
     *
     * @param exceptionInfo
     */
    public static void sendExceptionSession(final EmCommonLogEventInfo exceptionInfo) {

        // Only EmAppExceptionEventInfo instances pass this check. Null and any other
        // EmCommonLogEventInfo are dropped without a message.
        if (exceptionInfo != null && exceptionInfo instanceof EmAppExceptionEventInfo) {
            LogEventManager.getInstance().getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("simpleSessionJson", exceptionInfo.toJson());
                    LogEventManager
                            .getInstance()
                            .sendMessage(65536, bundle);
                }
            });
        }
    }

    /**
     * 保留
     *
     * @param key
     * @param value
     */
    public static void reserved(String key, String value) {
    }
}
