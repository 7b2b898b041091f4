/*
 * Receives push broadcasts, parses the string payload into a message and decides how to show it.
 * Only the message-arrived action is handled. handleMessage drops any message that is null, failed
 * to parse, is out of date, has its switch off or is filtered. It then records the message and
 * chooses between a notification and an in-app dialog from the message's show type and whether the
 * app is in the foreground.
 */
package com.elveza.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.push.bean.EmPushMessage;
import com.elveza.android.push.util.PushFilter;
import com.elveza.android.push.statistics.PushStatistics;
import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.interfaces.IPushMessage;
import com.elveza.android.util.log.LogUtil;

/*
 * 消息显示 show notification or dialog window
 * showtype:
 * 0 默认显示，在前台时显示弹出窗口，在后台时显示通知
 * 1 总是显示顶部通知
 * 2 只在后台显示通知，前台不显示
 */
public class EmMessageReceiver extends BroadcastReceiver {
    private static final String TAG = EmMessageReceiver.class.getSimpleName();

    public static final String ACTION_MESSAGE_ARRIVED = "com.elveza.android.push.MESSAGE_ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while reading or handling the intent is printed and not rethrown.
        try {
            String action = intent.getAction();
            // 透传消息
            if (ACTION_MESSAGE_ARRIVED.equals(action)) {
                String message = intent.getStringExtra("push_message");
                handleMessage(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMessage(Context context, String cmdMessage) {
        LogUtil.debug(TAG, "receive message : " + cmdMessage);
        IPushMessage message = MessageParser.getInstance().parse(cmdMessage, 0);
        // The checks run left to right and stop at the first failure, so a null message is never
        // queried further.
        if (null != message && message.parseOk() && !message.isOutOfDate() &&
                message.isSwitchOn(context) && !PushFilter.getInstance().isFiltered(message)) {
            PushStatistics.record(context, message);// 统计
            /*
             * 1 显示通知 2 只在后台显示通知，前台不显示 其他 前台弹窗，后台通知
             */
            boolean isOnTop = PushUtils.isAppOnTop(context);
            String showType = message.showType();
            // A null or empty show type falls back to the default mode: dialog in the foreground,
            // notification in the background.
            if (TextUtils.isEmpty(showType)) {
                showType = EmPushMessage.DIALOG_NOTIFY;
            }
            switch (showType) {
                case EmPushMessage.ONLY_NOTIFY:
                    EmNotification.getInstance().notifyPM(message);
                    break;
                case EmPushMessage.ONLY_BACKGROUND_NOTIFY:
                    if (!isOnTop) {
                        EmNotification.getInstance().notifyPM(message);
                    }
                    break;
                case EmPushMessage.DIALOG_NOTIFY:
                // Unrecognised show types also land here, e.g. "3" behaves like "0".
                default:// 其他字段默认为显示弹窗
                    if (isOnTop) {
                        PushUtils.showMessageDialog(context, message);
                    } else {
                        EmNotification.getInstance().notifyPM(message);
                    }
                    break;
            }
        }
    }
}
