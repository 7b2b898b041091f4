package com.elveza.emlive.home.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elveza.android.util.ContextUtil;
import com.elveza.emlive.R;

/**
 * The notification of an update download: its progress while it runs, then whether it failed or
 * is done. One download at a time, under one notification.
 */
public class ApkDownloader {

    private static final String CHANNEL_ID = "emlive_update";
    private static final int NOTIFICATION_ID = 0x5550;

    private final String packageName;
    private NotificationCompat.Builder builder;
    private int lastProgress = -1;

    public ApkDownloader(String packageName) {
        this.packageName = packageName;
    }

    private NotificationManager manager() {
        return (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows the download as started; md5 is the checksum the file is checked against when done. */
    public void start(String url, String md5) {
        Context context = ContextUtil.getContext();
        NotificationManager manager = manager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.update_downloading), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.update_downloading))
                .setContentText(packageName)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        lastProgress = -1;
        notifyNow();
    }

    /** progress in percent; the notification changes only when the percent does. */
    public void updateProgress(int progress) {
        if (builder == null || progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        builder.setProgress(100, progress, false).setContentText(progress + "%");
        notifyNow();
    }

    /** code 1: the download failed; 2: the file could not be used for the update. */
    public void showFailed(int code, String message) {
        if (builder == null) {
            return;
        }
        builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false).setContentText(message);
        notifyNow();
    }

    public void showComplete() {
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        builder = null;
    }

    private void notifyNow() {
        NotificationManager manager = manager();
        if (manager != null && builder != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
