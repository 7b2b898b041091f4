/*
 * Started service that turns start commands into queued download tasks and mirrors the manager's
 * progress in notifications. handleIntent reads the uri, mimeType and filename extras, resolves a
 * save file, and enqueues a DownloadTask whose id is the start id. The manager's callbacks then
 * drive one shared ongoing foreground notification, which is built on the first added task,
 * refreshed on updates and dropped when no tasks remain. They also post separate completion or
 * failure notifications per task. notificationManager and notificationBuilder are created lazily
 * and shared by these paths, and a null builder means no foreground notification is active.
 */
package com.elveza.android.module.download.internal.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.elveza.android.berlin.R;

import java.io.File;

/**
 * 下载管理服务。
 */
public class DownloadTasksService extends Service {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Completed and failed tasks call stopForegroundIfIdle first, so the ongoing notification is
     * removed or refreshed before the per-task notification is posted.
     */
    private final DownloadTaskManager.TaskListener taskListener = new DownloadTaskManager.TaskListener() {
        @Override
        public void onTaskAdded(DownloadTask task) {
            showStartNotification();
        }

        @Override
        public void onTaskUpdated(DownloadTask task) {
            updateNotification(true);
        }

        @Override
        public void onTaskCompleted(DownloadTask task) {
            stopForegroundIfIdle();
            showCompletedNotification(task);
        }

        @Override
        public void onTaskFailed(DownloadTask task) {
            stopForegroundIfIdle();
            showFailedNotification(task.getId(), task.getTitle());
        }

        @Override
        public void onTaskRemoved(DownloadTask task) {
            stopForegroundIfIdle();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind, and work arrives only through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadTaskManager.getInstance().addListener(taskListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadTaskManager.getInstance().removeListener(taskListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理命令。
     *
     * @param intent 参数
     * @param taskId 当前任务序号
     */
    private void handleIntent(Intent intent, int taskId) {
        // A null intent carries no download, so the service only rechecks whether it can leave the
        // foreground.
        if (intent == null) {
            stopForegroundIfIdle();
            return;
        }
        String url = intent.getStringExtra("uri");
        // A missing URL drops the command without any notification.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String mimeType = intent.getStringExtra("mimeType");
        if (TextUtils.isEmpty(mimeType)) {
            // A missing mime type or file name both fall back to "unknown", so the task can still
            // be created.
            mimeType = "unknown";
        }
        String filename = intent.getStringExtra("filename");
        if (TextUtils.isEmpty(filename)) {
            filename = "unknown";
        }
        // If no save file is resolved, the command ends with a failure notification whose ID is
        // offset by the start id.
        File file = DownloadTaskManager.getSaveFile(filename);
        if (file == null) {
            showFailedNotification(taskId, filename);
            return;
        }

        // The start id doubles as the task id, and it also offsets the per-task completion and
        // failure notification IDs.
        DownloadTask task = new DownloadTask(taskId, url, mimeType, file);
        DownloadTaskManager.getInstance().enqueue(task);
    }

    /**
     * 在开始下载时显示启动通知。
     */
    private void showStartNotification() {
        Toast.makeText(this, R.string.notification_download_message_start, Toast.LENGTH_SHORT).show();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // A null builder means no ongoing notification exists yet. The first added task builds it
        // and enters the foreground, while later additions only refresh it.
        if (notificationBuilder == null) {
            Intent notifyIntent = new Intent(this, DownloadTasksActivity.class);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder
                    .setSmallIcon(R.drawable.notification_small)
                    .setLargeIcon(getLargeIcon())
                    .setContentIntent(pendingIntent);
            // Passes false because startForeground posts the built notification itself, and
            // posting here as well would be redundant.
            updateNotification(false);
            // Uses the same ID as updateNotification, so later updates replace this foreground
            // notification in place.
            startForeground(1705241434, notificationBuilder.build());
        } else {
            updateNotification(true);
        }
    }

    /**
     * The caller must have created notificationBuilder, and when notify is true
     * notificationManager must also be set. The title is the sole task's title when the count is
     * 1, otherwise a count format, so 3 tasks fill the format with 3.
     */
    private void updateNotification(boolean notify) {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        int count = manager.getCount();
        int progress = manager.getProgress();

        if (count == 1) {
            DownloadTask task = manager.getTasks().get(0);
            notificationBuilder.setContentTitle(task.getTitle());
        } else {
            notificationBuilder.setContentTitle(
                    getString(R.string.notification_download_progress_title_format, manager.getCount())
            );
        }
        // Max 100 treats the manager's aggregate progress as a percentage. For example, 40 draws
        // the bar at 40 of 100 and fills the text format with 40.
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(getString(R.string.notification_download_progress_text_format, progress));

        if (notify) {
            notificationManager.notify(1705241434, notificationBuilder.build());
        }
    }

    private void stopForegroundIfIdle() {
        // With no tasks left, it clears the builder and leaves the foreground, removing the
        // notification so the next added task rebuilds it. Otherwise it refreshes the count and
        // progress.
        if (!DownloadTaskManager.getInstance().hasTasks()) {
            if (notificationBuilder != null) {
                notificationBuilder = null;
                stopForeground(true);
            }
        } else {
            updateNotification(true);
        }
    }

    private void showCompletedNotification(final DownloadTask task) {
        final String title = task.getTitle();
        String mimeType = null;
        // For "report.pdf" the last dot is at index 6, so "pdf" is looked up. Names with no dot
        // (-1) or only a leading dot (0) skip the lookup.
        int lastRefIndex = title.lastIndexOf('.');
        if (lastRefIndex > 0) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(title.substring(lastRefIndex + 1));
        }
        // 无法从扩展名得到类型时使用任务自带的类型
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = task.getMimeType();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(task.getFile()), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Opens the finished file right away. A launch failure, such as no app handling the
            // type, is ignored and the notification is still posted.
            startActivity(intent);
        } catch (Exception ignore) {
        }

        // Reuses the same view intent as the action when the notification is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_small)
                .setLargeIcon(getLargeIcon())
                .setContentTitle(title)
                .setContentText(getString(R.string.notification_download_success_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The ID is offset by the task id, keeping each task's completion notice separate from the
        // ongoing one.
        notificationManager.notify(1705241434 + task.getId(), notification);
    }

    private void showFailedNotification(int taskId, String title) {
        final Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_small)
                .setLargeIcon(getLargeIcon())
                .setContentTitle(title)
                .setContentText(getString(R.string.notification_download_failure_text))
                .setAutoCancel(true)
                .build();
        // The failure path can run from handleIntent before any start notification exists, so the
        // manager is fetched here if it is still null.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        notificationManager.notify(1705241434 + taskId, notification);
    }

    private Bitmap getLargeIcon() {
        // Decodes the bitmap resource again on every call, since nothing caches it.
        return BitmapFactory.decodeResource(getResources(), R.drawable.notification);
    }
}
