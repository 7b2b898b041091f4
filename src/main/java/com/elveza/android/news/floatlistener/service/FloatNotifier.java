/*
 * Builds and posts the single ongoing notification that mirrors the floating listener, under one
 * fixed id so each post replaces the previous one. showNotification posts or cancels it depending
 * on the data and state, startForeground uses the same builder to promote a Service, and
 * cancelNotification removes it. Each button in the custom layout carries a PendingIntent that
 * starts FloatListenerService with an integer "type" extra. The head image loads asynchronously
 * through Glide's NotificationTarget, which re-posts the notification under the same id once the
 * bitmap arrives.
 */
package com.elveza.android.news.floatlistener.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.NotificationTarget;
import com.elveza.android.content.R;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.util.NotificationHelper;

class FloatNotifier {

    /**
     * notify, cancel, startForeground and the image target all use this id, so they act on one
     * shared entry.
     */
    private static final int NOTIFICATION_ID = 9000;
    private NotificationManager notificationManager;
    private Context context;

    public FloatNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * A null data or a state of 0 removes the notification; any other state rebuilds and re-posts
     * it.
     */
    public void showNotification(ListenerData data, int listenerState) {

        if (data == null) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }

        boolean shouldShow = listenerState != 0;
        if (shouldShow) {
            Notification notification = buildNotification(data, listenerState);
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }

    }

    /**
     * Unlike showNotification, state 0 is not treated as "hide" here; the notification is built
     * for whatever state is passed.
     */
    public void startForeground(Service service, ListenerData data, int listenerState) {
        if (service == null || data == null) {
            return;
        }

        Notification notification = buildNotification(data, listenerState);
        service.startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * The type doubles as the request code. Intent matching ignores extras, so with a single
     * request code the four actions would share one PendingIntent, and FLAG_UPDATE_CURRENT would
     * leave all of them carrying the last type written.
     */
    private PendingIntent createPendingIntent(int type) {
        Intent intent = new Intent(context, FloatListenerService.class);
        intent.putExtra("type", type);
        return PendingIntent.getService(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification buildNotification(ListenerData data, int listenerState) {
        // A fresh RemoteViews is built every time, so no button state carries over from the
        // previous post.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.news_float_notification);
        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context);
        builder.setSmallIcon(com.elveza.push.R.drawable.notification_small)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(remoteViews)
                .setContentIntent(createPendingIntent(4));

        // The notification object must exist before loadHeadImage, because the image target holds
        // it to re-post once the bitmap is ready.
        Notification notification = builder.build();

        // States 1 and 2 show a pause icon that sends type 2; every other state shows a play icon
        // that sends type 1. For example, state 3 gives play and type 1.
        if (listenerState == 2 || listenerState == 1) {
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.news_notification_pause);
            remoteViews.setOnClickPendingIntent(R.id.img_play, createPendingIntent(2));
        } else {
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.news_notification_play);
            remoteViews.setOnClickPendingIntent(R.id.img_play, createPendingIntent(1));
        }

        // Close sends type 3; tapping the body of the notification sends type 4.
        remoteViews.setOnClickPendingIntent(R.id.img_close, createPendingIntent(3));

        remoteViews.setTextViewText(R.id.txt_title, getTitleOrDefault(data.getTitle()));
        // The content text falls back to the default author string when empty.
        remoteViews.setTextViewText(R.id.txt_content, getAuthorOrDefault(data.getContent()));
        loadHeadImage(data.getImageUrl(), remoteViews, notification);

        return notification;
    }

    private String getTitleOrDefault(String title) {
        if (TextUtils.isEmpty(title)) {
            return context.getString(R.string.news_float_notification_title_default);
        }
        return title;
    }

    private String getAuthorOrDefault(String author) {
        if (TextUtils.isEmpty(author)) {
            return context.getString(R.string.news_float_notification_author_default);
        }
        return author;
    }

    /**
     * With no URL the static drawable is set directly. Otherwise the placeholder shows until Glide
     * delivers the cropped bitmap, or the same drawable if loading fails.
     */
    private void loadHeadImage(String url, RemoteViews remoteViews, Notification notification) {
        if (TextUtils.isEmpty(url)) {
            remoteViews.setImageViewResource(R.id.img_head, R.drawable.notification);
            return;
        }

        NotificationTarget target =
                new NotificationTarget(context, R.id.img_head, remoteViews, notification, NOTIFICATION_ID);
        ImageLoader.with(context).asBitmap().load(url).placeholder(R.drawable.notification).error(R.drawable.notification).centerCrop().into(target);
    }
}
