/*
 * Android service that downloads update packages through the system DownloadManager and installs
 * them once a download completes. Each start command carries a JSON update record. It is routed
 * either to the check flow, which downloads into the check directory with optional progress and a
 * Wi-Fi restriction, or to the push flow, which uses the push directory. Download ids and version
 * codes for both flows are persisted through UpdateUtils, so a later start can find a download
 * that is already queued. A receiver registered in onCreate verifies and installs each finished
 * file and stops the service when installation starts.
 */
package com.elveza.android.module.launcher.internal.appupdate;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.SilenceUpdateData;

import java.io.File;

/**
 * 升级服务
 */
public class UpdateService extends Service {

    /**
     * Evaluated when the class loads, so AppContextHolder must already hold a context by then. The
     * path ends with a separator, so file names are appended directly.
     */
    public static final String apkDirectory = AppContextHolder.getContext().getExternalFilesDir(null)
            + File.separator + "eastmoney" + File.separator + "apk" + File.separator;
    /**
     * Same folder layout as apkDirectory, without the external files root in front.
     */
    public static final String apkRelativeDirectory = File.separator + "eastmoney" + File.separator + "apk" + File.separator;

    public static final String checkDirectory = apkDirectory + "check" + File.separator;// 检测更新目录

    public static final String checkRelativeDirectory = apkRelativeDirectory + "check" + File.separator;// 检测更新目录

    public static final String pushDirectory = apkDirectory + "push" + File.separator;// 推送更新目录

    public static final String pushRelativeDirectory = apkRelativeDirectory + "push" + File.separator;// 推送更新目录

    /**
     * Created on the thread that builds the service, so the delayed enqueue tasks run on that
     * thread. onDestroy removes any tasks still pending.
     */
    Handler handler = new Handler();

    DownloadCompleteReceiver downloadReceiver;
    DownloadManager downloadManager;

    Runnable checkDownloadTask;

    /**
     * Target path of the check package. handleCheckUpdate sets it, and the delayed tasks and the
     * receiver read it.
     */
    String apkPath;

    boolean showProgress;

    boolean wifiUpdateOnly;

    SilenceUpdateData updateData;

    /**
     * -1 means no download, matching the default used when reading the persisted ids.
     */
    long downloadId = -1;

    /**
     * Target path of the push package, set by handlePushUpdate and read by the delayed push tasks
     * and the receiver.
     */
    String pushApkPath;

    SilenceUpdateData pushUpdateData;

    Runnable pushDownloadTask;

    long pushDownloadId = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        registerCompleteReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Intents without the flag are treated as check updates.
            startUpdate(intent.getBooleanExtra("isUpdateFromCheckUpdate", true), intent);
        } catch (Exception e) {
            UpdateUtils.resetDownloadState();
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Pending enqueue tasks are removed so nothing is queued after the service is gone.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (pushDownloadTask != null) {
            handler.removeCallbacks(pushDownloadTask);
        }
        if (checkDownloadTask != null) {
            handler.removeCallbacks(checkDownloadTask);
        }
        super.onDestroy();
    }

    /**
     * The receiver stays registered for the whole life of the service and is unregistered in
     * onDestroy.
     */
    private void registerCompleteReceiver() {
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, completeFilter);
    }

    /**
     * 开始升级
     *
     * @param isUpdateFromCheckUpdate 是否是手动升级
     */
    public void startUpdate(boolean isUpdateFromCheckUpdate, Intent intent) {
        String updateInfoData = intent.getStringExtra("updateInfoData");
        if (isUpdateFromCheckUpdate) {//是否是手动检测更新进行的升级
            handleCheckUpdate(updateInfoData, intent);
        } else {//推送升级
            handlePushUpdate(updateInfoData);
        }
    }

    /**
     * If the stored check download is pending, running or paused, it is left alone when this
     * request hides progress and the queued one was started with progress shown. Otherwise the
     * stored download is removed and a new one is enqueued 2 seconds later. With no live download
     * the request is enqueued at once. Each enqueue persists the new id, the progress choice and
     * the version code so later starts and the receiver can match them.
     */
    private void startCheckDownload() {
        if (checkDownloadTask != null) {
            handler.removeCallbacks(checkDownloadTask);
        }
        try {
            downloadId = UpdateUtils.getLong("updateDownloadId", -1);
            if (downloadId != -1 && (UpdateUtils.queryDownloadStatus(downloadId, downloadManager) == DownloadManager.STATUS_PENDING
                    || UpdateUtils.queryDownloadStatus(downloadId, downloadManager) == DownloadManager.STATUS_RUNNING
                    || UpdateUtils.queryDownloadStatus(downloadId, downloadManager) == DownloadManager.STATUS_PAUSED)) {
                if ((!showProgress && UpdateUtils.getBoolean("updateDownLoadProgressShow", false))) {
                    return;
                }
                downloadManager.remove(downloadId);
                // Kept in checkDownloadTask so a later call or onDestroy can cancel it before it
                // runs.
                checkDownloadTask = new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.Request request = UpdateUtils.buildDownloadRequest(updateData.getUpGradeUrl(), showProgress, wifiUpdateOnly, true);
                        UpdateUtils.putBoolean("updateDownLoadProgressShow", showProgress);
                        downloadId = UpdateUtils.enqueueDownload(request, downloadManager);
                        UpdateUtils.putLong("updateDownloadId", downloadId);
                        UpdateUtils.putInt("downloadCheckVersionCode", updateData.getVersionCode());
                    }
                };
                handler.postDelayed(checkDownloadTask, 2000);
            } else {
                DownloadManager.Request request = UpdateUtils.buildDownloadRequest(updateData.getUpGradeUrl(), showProgress, wifiUpdateOnly, true);
                UpdateUtils.putBoolean("updateDownLoadProgressShow", showProgress);
                downloadId = UpdateUtils.enqueueDownload(request, downloadManager);
                UpdateUtils.putLong("updateDownloadId", downloadId);
                UpdateUtils.putInt("downloadCheckVersionCode", updateData.getVersionCode());
            }
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
    }

    /**
     * Installs the finished check package and stops the service when it passes. Otherwise the file
     * is deleted and a fresh download is started.
     */
    private void verifyCheckApk() {
        File checkFile = new File(apkPath);
        if (UpdateHelper.verifyAndInstallApk(this, checkFile, updateData.getMd5())) {
            stopSelf();
        } else {
            UpdateUtils.deleteFile(checkFile);
            startCheckDownload();
        }
    }

    /**
     * Unlike startCheckDownload, this always removes the stored check download. Only the delayed
     * task deletes the existing file at apkPath, just before it enqueues the replacement.
     */
    private void restartCheckDownload() {
        if (checkDownloadTask != null) {
            handler.removeCallbacks(checkDownloadTask);
        }
        try {
            downloadId = UpdateUtils.getLong("updateDownloadId", -1);
            if (downloadId != -1) {
                downloadManager.remove(downloadId);
            }
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
        checkDownloadTask = new Runnable() {
            @Override
            public void run() {
                DownloadManager.Request request = UpdateUtils.buildDownloadRequest(updateData.getUpGradeUrl(), showProgress, wifiUpdateOnly, true);
                UpdateUtils.deleteFile(new File(apkPath));
                UpdateUtils.putBoolean("updateDownLoadProgressShow", showProgress);
                downloadId = UpdateUtils.enqueueDownload(request, downloadManager);
                UpdateUtils.putLong("updateDownloadId", downloadId);
                UpdateUtils.putInt("downloadCheckVersionCode", updateData.getVersionCode());
            }
        };
        handler.postDelayed(checkDownloadTask, 2000);
    }

    /**
     * 处理主动检测的更新
     */
    public void handleCheckUpdate(String updateInfoData, Intent intent) {
        updateData = JsonUtil2.fromJson(updateInfoData, SilenceUpdateData.class);
        showProgress = intent.getBooleanExtra("isShowProgress", false);
        // When the extras are missing, progress defaults to off and Wi-Fi-only defaults to on.
        wifiUpdateOnly = intent.getBooleanExtra("isWifiUpdateOnly", true);
        if (updateData != null) {
            String apkFileName = UpdateUtils.getFileName(updateData.getUpGradeUrl());
            apkPath = checkDirectory + apkFileName;
            if (!UpdateUtils.isDownloadedFileExists(apkPath)) {//安装包不存在
                startCheckDownload();
            } else {//安装包存在
                if (UpdateUtils.queryDownloadStatus(UpdateUtils.getLong("updateDownloadId", -1), downloadManager) == DownloadManager.STATUS_SUCCESSFUL) {//下载成功
                    verifyCheckApk();
                } else if (UpdateUtils.queryDownloadStatus(UpdateUtils.getLong("updateDownloadId", -1), downloadManager) == DownloadManager.STATUS_RUNNING
                        || UpdateUtils.queryDownloadStatus(UpdateUtils.getLong("updateDownloadId", -1), downloadManager) == DownloadManager.STATUS_PAUSED) {//下载中或者暂停中
                    if (showProgress && (!UpdateUtils.getBoolean("updateDownLoadProgressShow", false) ||
                            UpdateUtils.queryDownloadStatus(UpdateUtils.getLong("updateDownloadId", -1), downloadManager) == DownloadManager.STATUS_PAUSED)) {
                        restartCheckDownload();
                    }
                } else {
                    restartCheckDownload();
                }
            }
        }
    }

    /**
     * Always removes the stored push download. The replacement is enqueued 2 seconds later, after
     * the old file is deleted.
     */
    private void restartPushDownload() {
        try {
            downloadManager.remove(pushDownloadId);
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
        pushDownloadTask = new Runnable() {
            @Override
            public void run() {
                DownloadManager.Request request = UpdateUtils.buildDownloadRequest(pushUpdateData.getUpGradeUrl(), true, false, false);
                UpdateUtils.deleteFile(new File(pushApkPath));
                pushDownloadId = UpdateUtils.enqueueDownload(request, downloadManager);
                UpdateUtils.putLong("updatePushDownloadId", pushDownloadId);
                UpdateUtils.putInt("downloadPushVersionCode", pushUpdateData.getVersionCode());
            }
        };
        handler.postDelayed(pushDownloadTask, 2000);
    }

    /**
     * Push downloads always show progress and have no Wi-Fi restriction, and they pass false as
     * the last request flag where the check flow passes true.
     */
    private void startPushDownload() {
        try {
            pushDownloadId = UpdateUtils.getLong("updatePushDownloadId", -1);
            int status = UpdateUtils.queryDownloadStatus(pushDownloadId, downloadManager);
            // The status is queried once and reused. An id of -1 always takes the direct enqueue
            // branch.
            if (pushDownloadId != -1 && (status == DownloadManager.STATUS_PENDING
                    || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED)) {
                downloadManager.remove(pushDownloadId);
                pushDownloadTask = new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.Request request = UpdateUtils.buildDownloadRequest(pushUpdateData.getUpGradeUrl(), true, false, false);
                        pushDownloadId = UpdateUtils.enqueueDownload(request, downloadManager);
                        UpdateUtils.putLong("updatePushDownloadId", pushDownloadId);
                        UpdateUtils.putInt("downloadPushVersionCode", pushUpdateData.getVersionCode());
                    }
                };
                handler.postDelayed(pushDownloadTask, 2000);
            } else {
                DownloadManager.Request request = UpdateUtils.buildDownloadRequest(pushUpdateData.getUpGradeUrl(), true, false, false);
                pushDownloadId = UpdateUtils.enqueueDownload(request, downloadManager);
                UpdateUtils.putLong("updatePushDownloadId", pushDownloadId);
                UpdateUtils.putInt("downloadPushVersionCode", pushUpdateData.getVersionCode());
            }
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
    }

    /**
     * 处理push的更新
     */
    private void handlePushUpdate(String updateInfoData) {
        // An existing file with a stored push id is replaced through restartPushDownload. With no
        // stored id, the file is deleted and startPushDownload enqueues a fresh download.
        pushUpdateData = JsonUtil2.fromJson(updateInfoData, SilenceUpdateData.class);
        if (pushUpdateData != null) {
            pushApkPath = pushDirectory + UpdateUtils.getFileName(pushUpdateData.getUpGradeUrl());
            if (!UpdateUtils.isDownloadedFileExists(pushApkPath)) {//安装包不存在
                startPushDownload();
            } else {//安装包存在
                pushDownloadId = UpdateUtils.getLong("updatePushDownloadId", -1);
                if (pushDownloadId != -1) {
                    restartPushDownload();
                } else {
                    UpdateUtils.deleteFile(new File(pushApkPath));
                    startPushDownload();
                }
            }
        }
    }

    /**
     * 下载完成广播接收者
     *
     */
    protected class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {//下载完成
                        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (downId == UpdateUtils.getLong("updateDownloadId", -1) && showProgress) {
                            File apkFile = new File(apkPath);
                            if (UpdateHelper.verifyAndInstallApk(context, apkFile, updateData.getMd5())) {//更新成功完毕，退出service
                                stopSelf();
                            } else {//更新失败，删除安装包
                                UpdateUtils.deleteFile(apkFile);
                            }
                        }
                        if (downId == UpdateUtils.getLong("updatePushDownloadId", -1)) {
                            File pushFile = new File(pushApkPath);
                            if (UpdateHelper.verifyAndInstallApk(context, pushFile, pushUpdateData.getMd5())) {
                                stopSelf();
                            } else {
                                UpdateUtils.deleteFile(pushFile);
                            }
                        }
                        Logger3.log("UpdateService", "DownloadCompleteReceiver:downId:" + downId + "=apkPath:" + apkPath);
                    }
                }
            } catch (Throwable throwable) {
                Logger3.log("UpdateService", "DownloadCompleteReceiver:throwable:" + throwable.getMessage());
            }

        }
    }
}
