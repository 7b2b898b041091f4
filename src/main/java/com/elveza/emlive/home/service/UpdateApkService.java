/*
 * Downloads an update APK to a fixed path on external storage, checks its MD5 when one is given,
 * and hands it to the system installer. onStartCommand feeds startDownload, which checks the URL
 * and storage, starts the ApkDownloader notification and runs downloadWithRetry. Each HTTP failure
 * calls downloadWithRetry again with one fewer try, and a success goes to verifyAndInstall.
 * Results reach other components as VersionEvent posts on the default EventBus (2 for a failed
 * download, 3 for a checksum mismatch) and reach the user through the lazily created downloader
 * shared by the notify methods.
 */
package com.elveza.emlive.home.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import http.HttpCallback;
import http.HttpClient;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.ContextUtil;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.home.download.ApkDownloader;
import com.elveza.emlive.sdk.version.VersionEvent;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * apk 下载服务类
 */
public class UpdateApkService extends Service {

    private static final String TAG = UpdateApkService.class.getSimpleName();

    /**
     * Created on the first download that passes every check and then reused; the notify methods
     * and the progress callback skip it while it is still null.
     */
    private ApkDownloader downloader;
    private Binder binder = new LocalBinder();

    public UpdateApkService() {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so the intent is
        // checked before the URL extra is read; a missing or empty URL starts nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            startDownload(intent.getStringExtra("url"), intent.getStringExtra(""));
        }

        return START_STICKY;
    }

    protected void startDownload(String url, String md5) {
        LogUtil.d(TAG, "downloadFile url:" + url + "" + md5);
        if (url == null || url.length() == 0) {
            return;
        }

        HttpUrl httpUrl = HttpUrl.parse(url);

        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL, and
        // that case is reported as a server error.
        if (httpUrl == null) {
            ToastUtil.show("服务器出错啦");
        } else if (!StorageUtil.isSdCardAvailable()) {
            ToastUtil.show("");
        } else if (StorageUtil.getAvailableSize() < 50) {
            LogUtil.d(TAG, "em_gift not enough space to download gift resource size:" + StorageUtil.getAvailableSize());
            ToastUtil.show("");
        } else {
            String downloadTarget = StorageUtil.getSdCardPath("emlive/update/update.apk");

            File apkFile = new File(downloadTarget);

            // 下载之前清除上次下载的文件
            if (!apkFile.exists()) {
                if (!apkFile.mkdirs()) {
                    ToastUtil.show("SD卡无读写权限");
                    return;
                }
            }

            // Removing the old file first means the existence check in verifyAndInstall can only
            // see a file written by this download.
            apkFile.delete();

            if (downloader == null) {
                downloader = new ApkDownloader(getPackageName());
            }
            downloader.start(url, md5);
            ToastUtil.show("新版本下载中,请在通知栏中查看进度");
            // Three attempts in total: a first failure calls again with 2, then with 1, and the
            // call with 0 reports the failure instead of downloading.
            downloadWithRetry(url, md5, 3, downloadTarget, apkFile);
        }
    }

    /**
     * Recursion through onFailure is the retry loop; at zero or below no request is made,
     * VersionEvent(2) is posted and the failed notification is shown.
     */
    private void downloadWithRetry(final String url, final String md5, final int retryTime, final String downloadTarget, final File apkFile) {
        if (retryTime <= 0) {
            EventBus.getDefault().post(new VersionEvent(2));
            notifyDownloadFailed();
            return;
        }

        HttpClient.getInstance().download(url, downloadTarget, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Response response) {
                LogUtil.d(TAG, "downloadFile resource from:" + url + "" + downloadTarget + " succeed md5:" + md5);
                verifyAndInstall(apkFile, md5);
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                LogUtil.d(TAG, "downloadFile resource from:" + url + "" + downloadTarget + " failed");
                downloadWithRetry(url, md5, retryTime - 1, downloadTarget, apkFile);
            }

            @Override
            public void onProgress(int progress) {
                if (downloader != null) {
                    downloader.updateProgress(progress);
                }
            }
        });
    }

    /**
     * A missing file counts as a download failure; a null or empty expected md5 skips the check,
     * and a non-empty one must equal the computed MD5 exactly, since String.equals is
     * case-sensitive.
     */
    private void verifyAndInstall(File apkFile, String md5) {
        if (apkFile == null || !apkFile.exists()) {
            notifyDownloadFailed();
            EventBus.getDefault().post(new VersionEvent(2));
            return;
        }

        String filemd5 = CodecHolder.FileTextReader.getFileMd5(apkFile);

        if (!TextUtils.isEmpty(md5) && !md5.equals(filemd5)) {
            notifyUpdateFailed();
            EventBus.getDefault().post(new VersionEvent(3));
        } else {
            installApk(apkFile);
            notifyDownloadComplete();
        }
    }

    private void installApk(File resourceFile) {
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, as it is from this service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The file Uri plus the package-archive MIME type lets the system installer handle the
        // ACTION_VIEW intent.
        intent.setDataAndType(Uri.fromFile(resourceFile), "application/vnd.android.package-archive");
        ContextUtil.getContext().startActivity(intent);
    }

    private void notifyDownloadFailed() {
        if (downloader != null) {
            // Failure code 1 is used for download failures, and code 2 in notifyUpdateFailed for
            // checksum mismatches.
            downloader.showFailed(1, getString(R.string.download_failed));
        }
    }

    private void notifyUpdateFailed() {
        if (downloader != null) {
            downloader.showFailed(2, getString(R.string.apk_update_failed));
        }
    }

    private void notifyDownloadComplete() {
        if (downloader != null) {
            downloader.showComplete();
        }
    }

    public class LocalBinder extends Binder {

        public LocalBinder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
