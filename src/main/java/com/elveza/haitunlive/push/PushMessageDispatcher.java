package com.elveza.haitunlive.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.haitunlive.push.interfaces.IPushMessage;

/**
 * 推送消息分发: shows an arrived live push as a notification; tapping it hands the message back to
 * the live receiver (NOTIFICATION_CLICKED), which opens the message's page.
 */
public class PushMessageDispatcher {

    public static final String ACTION_NOTIFICATION_CLICKED = "com.elveza.haitunlive.push.NOTIFICATION_CLICKED";

    /** Ids cycle through 300 to 399, apart from the app's own push notifications (100 to 199). */
    private static int notificationId = 300;

    private static PushMessageDispatcher instance;

    private PushMessageDispatcher() {
    }

    public static synchronized PushMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new PushMessageDispatcher();
        }
        return instance;
    }

    /** A message with no text to show gives no notification. */
    public void dispatch(IPushMessage message) {
        Context context = AppContext.getContext();
        String detail = message.getShowDetail(true);
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        int id;
        synchronized (PushMessageDispatcher.class) {
            if (notificationId >= 400) {
                notificationId = 300;
            }
            id = notificationId++;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_CLICKED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_message", message);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(message.getPushTitle(context))
                .setContentText(detail)
                .setTicker(detail)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(contentIntent)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
        message.logEvent(context);
    }
}
