package com.elveza.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.pm.NotificationHelper;

/**
 * Posts the push message (PM) notifications under one notification id, and starts the push
 * message service that delivers them.
 */
public class PushNotificationBuilder {

    private final Context context;
    private final int notificationId;

    public PushNotificationBuilder(Context context, int notificationId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.notificationId = notificationId;
    }

    /**
     * Starts the push message service, unless the user has turned push messages off.
     */
    public void start() {
        new NotificationHelper(context).restart();
    }

    public void build() {
        start();
    }

    /**
     * One message: its title (the app's name when it has none) and its text.
     */
    public void showNotification(int icon, EmPMbean pm) {
        if (pm == null) {
            return;
        }
        notify(icon, getTitle(pm), pm.getContent(), pm, 0);
    }

    /**
     * Several messages at once: the count as title and the newest message's text.
     */
    public void showNotifications(int icon, EmPMbean pm, int number) {
        if (pm == null) {
            return;
        }
        notify(icon, number + "条新消息", pm.getContent(), pm, number);
    }

    private String getTitle(EmPMbean pm) {
        if (!TextUtils.isEmpty(pm.getTitle())) {
            return pm.getTitle();
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private void notify(int icon, String title, String content, EmPMbean pm, int number) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, getIntent(pm),
                        PendingIntent.FLAG_UPDATE_CURRENT));
        if (number > 1) {
            builder.setNumber(number);
        }
        manager.notify(notificationId, builder.build());
    }

    /**
     * A tap opens the message's link, or the app when it has none.
     */
    private Intent getIntent(EmPMbean pm) {
        Intent intent;
        if (!TextUtils.isEmpty(pm.getUrl())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pm.getUrl()));
            intent.setPackage(context.getPackageName());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        intent.putExtra("pm", pm);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
