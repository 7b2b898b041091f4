package com.elveza.android.push.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elveza.android.push.PushDispatcher;
import com.elveza.android.push.interfaces.IPushMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.PreferenceUtil;

/**
 * 推送工具: the user's push switches (kept in the app's preferences, on unless turned off in the
 * notification settings), a message's link and whether the app is in front.
 */
public class PushUtils {

    private PushUtils() {
    }

    public static boolean isSwitchOn(String key) {
        return PreferenceUtil.getBoolean(key, true);
    }

    /** The link a message opens, as it came; "" for none. */
    public static String resolveUrl(String url) {
        return url == null ? "" : url.trim();
    }

    public static boolean isAppOnTop(Context context) {
        return AppUtil2.isAppInForeground(context);
    }

    /**
     * A tapped notification: a message of the dispatched kind (push.IPushMessage) goes to the
     * handler registered for its class, as a channel's tapped message does; any other message, or
     * one that no handler takes, brings the app to the front through its launcher screen.
     */
    public static void handleMessageClick(Context context, java.io.Serializable message) {
        if (message instanceof com.elveza.android.push.IPushMessage && PushDispatcher.dispatch(context,
                (com.elveza.android.push.IPushMessage) message, Payload.create("", "", null))) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launch.putExtra("push_message", message);
        context.startActivity(launch);
    }

    /**
     * A message that arrives while the app is in front: an alert over the current screen with the
     * message's title and text. "查看" opens it as its tapped notification would; "关闭" closes it.
     */
    public static void showMessageDialog(final Context context, final IPushMessage message) {
        DialogUtils.showAlertInActivity(message.getPushTitle(context), message.getShowDetail(false), "查看", "关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleMessageClick(context, message);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        message.logDialogCloseEvent(context);
                    }
                });
    }
}
