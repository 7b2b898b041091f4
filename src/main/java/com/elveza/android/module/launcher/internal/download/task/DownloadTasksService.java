/*
 * Turns download intents into tasks and shows their state in notifications. Each onStartCommand
 * reads the uri, mimeType and filename extras, creates a unique target file and passes a
 * DownloadTask, with the start id as its id, to DownloadTaskManager. The task's events come back
 * through taskListener. The first added task builds a shared progress notification and puts the
 * service in the foreground; progress events update it, and when no tasks remain the service
 * leaves the foreground. A finished download opens the file or the APK installer and posts its own
 * notification; a failure posts a failure notification.
 */
package com.elveza.android.module.launcher.internal.download.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.appupdate.InstallApkActivity;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NotificationHelper;
import com.elveza.android.util.FileUriUtil;

import java.io.File;
import java.util.List;

/**
 * 描述：下载任务服务
 */
public class DownloadTasksService extends Service {

    /**
     * The shared progress notification uses this id. Finished and failed notifications use this id
     * plus the task id, so they replace neither the progress notification nor each other.
     */
    private static final int NOTIFICATION_ID = 1705241434;

    private NotificationManager notificationManager;
    /**
     * Non-null while the service is in the foreground with the progress notification;
     * refreshForeground clears it when the last task ends.
     */
    private NotificationCompat.Builder notificationBuilder;

    private final DownloadTaskManager.TaskStateListener taskListener = new DownloadTaskManager.TaskStateListener() {
        @Override
        public void onTaskAdded(DownloadTask task) {
            showStartNotification();
        }

        @Override
        public void onTaskProgress(DownloadTask task) {
            updateNotification(true);
        }

        @Override
        public void onTaskSuccess(DownloadTask task) {
            // Runs first, so the progress notification reflects the removed task before the result
            // is shown.
            refreshForeground();

            showFinishedNotification(task);
        }

        @Override
        public void onTaskError(DownloadTask task) {
            refreshForeground();

            showFailedNotification(task.getId(), task.getFileName());
        }

        @Override
        public void onTaskCancelled(DownloadTask task) {
            refreshForeground();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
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
        // The base return value may restart the service later with a null intent, which
        // handleIntent treats as a foreground refresh only.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(@Nullable Intent intent, int startId) {
        if (intent == null) {
            refreshForeground();
            return;
        }

        // Without a uri nothing happens and no task is created.
        String uri = intent.getStringExtra("uri");
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Try to parse MIME_TYPE
        String mimeType = intent.getStringExtra("mimeType");
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "unknown";
        }
        // Try to parse filename
        String fileName = intent.getStringExtra("filename");
        if (TextUtils.isEmpty(fileName)) {
            fileName = "unknown";
        }
        // Create target file
        File file = DownloadTaskManager.createTargetFile(fileName);
        if (file == null) {
            showFailedNotification(startId, fileName);
            return;
        }

        DownloadTaskManager.getInstance().addTask(new DownloadTask(startId, uri, mimeType, file));
    }

    /**
     * 展示开始下载提示
     */
    private void showStartNotification() {
        // The toast appears for each added task, while the notification below is built only once
        // per foreground period.
        EMToast.show(R.string.notification_download_message_start);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // First task since the service last left the foreground: build the notification, fill it
        // without posting (startForeground posts it), then enter the foreground.
        if (notificationBuilder == null) {
            Intent intent = new Intent(this, DownloadTasksActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the progress notification opens the task list.
            PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder = NotificationHelper.createNotificationBuilder(this);
            notificationBuilder
                    .setSmallIcon(R.drawable.notification_small)
                    .setLargeIcon(getLargeIcon())
                    .setContentIntent(pintent);
            updateNotification(false);
            startForeground(NOTIFICATION_ID, notificationBuilder.build());
        } else {
            updateNotification(true);
        }
    }

    /**
     * 更新下载提示
     */
    private void updateNotification(boolean showInNotificationBar) {
        if (notificationBuilder == null || notificationManager == null) {
            return;
        }

        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        int taskCount = manager.getTaskCount();
        int progress = manager.getOverallProgress();
        // One task shows its file name; otherwise the title shows the task count. For example,
        // three tasks at 20%, 50% and 80% give an overall progress of 50.
        if (taskCount == 1) {
            List<DownloadTask> tasks = manager.getTasks();
            if (tasks.size() > 0) {
                notificationBuilder.setContentTitle(tasks.get(0).getFileName());
            }
        } else {
            notificationBuilder.setContentTitle(getString(R.string.notification_download_progress_title_format, manager.getTaskCount()));
        }
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(getString(R.string.notification_download_progress_text_format, progress));
        if (showInNotificationBar) {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    private void refreshForeground() {
        // stopForeground(true) also removes the progress notification; clearing the builder makes
        // the next added task rebuild it and call startForeground again.
        if (!DownloadTaskManager.getInstance().hasTasks()) {
            if (notificationBuilder != null) {
                notificationBuilder = null;
                stopForeground(true);
            }
        } else {
            updateNotification(true);
        }
    }

    /**
     * 下载完成提示
     * <p>
     * 1.自动弹出
     */
    private void showFinishedNotification(DownloadTask task) {
        String fileName = task.getFileName();
        String mime = null;
        int dotPos = fileName.lastIndexOf('.');
        // The MIME type looked up from the file extension takes priority, with the request's type
        // as the fallback; e.g. app.apk maps to the Android package type and opens
        // InstallApkActivity.
        if (0 < dotPos) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dotPos + 1));
        }
        if (TextUtils.isEmpty(mime)) {
            mime = task.getMimeType();
        }
        Intent intent;
        if (task.getFile() != null && "application/vnd.android.package-archive".equals(mime)) {
            intent = new Intent(this, InstallApkActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("filePath", task.getFile().getAbsolutePath());
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileUriUtil.getFileUri(this, task.getFile());
            intent.setDataAndType(uri, mime);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            // Opens the file right away; if no app can handle it, the exception is ignored and
            // only the notification remains.
            startActivity(intent);
        } catch (Exception e) {
            // 没有安装合适的软件。
        }

        // The request code is the task id, so under FLAG_UPDATE_CURRENT each finished notification
        // keeps its own intent.
        PendingIntent pintent = PendingIntent.getActivity(this, task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = NotificationHelper.createNotificationBuilder(this)
                .setSmallIcon(R.drawable.notification_small)
                .setLargeIcon(getLargeIcon())
                .setContentTitle(fileName)
                .setContentText(getString(R.string.notification_download_success_text))
                .setContentIntent(pintent)
                .setAutoCancel(true)
                .build();
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID + task.getId(), notification);
        }
    }

    /**
     * 下载失败提示
     */
    private void showFailedNotification(int taskId, String fileName) {
        Notification notification = NotificationHelper.createNotificationBuilder(this)
                .setSmallIcon(R.drawable.notification_small)
                .setLargeIcon(getLargeIcon())
                .setContentTitle(fileName)
                .setContentText(getString(R.string.notification_download_failure_text))
                .setAutoCancel(true)
                .build();
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID + taskId, notification);
        }
    }

    private Bitmap getLargeIcon() {
        // Decoded again for every notification.
        return BitmapFactory.decodeResource(getResources(), R.drawable.notification);
    }
}
