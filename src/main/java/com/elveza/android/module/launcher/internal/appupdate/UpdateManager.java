/*
 * Decides whether a server-supplied version is newer than the installed one and, if so, either
 * prompts the user or hands off to UpDateApkService. startDownload runs the actual download. It
 * checks external storage, then starts a DownloadTask thread. That thread probes the content
 * length, splits the file into byte ranges across RangeDownloadThread workers, and polls them once
 * a second. Each poll posts to progressHandler on the main looper, which updates the notification
 * and, when all ranges finish, checks the MD5 and installs. The singleton's fields are shared
 * between these threads. prepareNotification (called by checkUpdate) must have run before
 * startDownload, because the download reads versionInfo and the notification fields. failHandler
 * and stopDownload both end a download by clearing the downloading flag.
 */
package com.elveza.android.module.launcher.internal.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ApkInstallUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.NotificationHelper;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ServiceStarter;
import com.elveza.android.util.http.HttpConnectionFactory;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.UpGradeVersionInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级业务：检查新版本、弹出升级提示并通过Service下载安装包
 */
@Deprecated
public class UpdateManager {
    /**
     * Created lazily by getInstance, so every caller shares the one set of fields below.
     */
    private static UpdateManager instance = null;
    // 通知栏显示视图
    private RemoteViews notificationView = null;
    // 通知栏管理类
    private NotificationManager notificationManager = null;
    // 点击通知时触发的意图
    private PendingIntent contentIntent = null;
    // 当前下载进度
    private int downloadedSize = 0;
    // 总进度
    private int totalSize = 0;

    /**
     * Set by prepareNotification and later read for the dialog text, the download URL and the
     * expected MD5.
     */
    private UpGradeVersionInfo versionInfo;

    /**
     * Static, overwritten by isNewVersion with the date from the last non-null info it compared.
     */
    private static String versionDate = "";

    /**
     * Written by startDownload before the download thread starts, so progressHandler knows which
     * file to hash and install once every range is done.
     */
    private String apkPath;

    /**
     * One-shot flag that callers set before a check. It is cleared after an up-to-date toast or a
     * dialog close, and while it is set the dialog does not write the suppress-until-end-of-today
     * preference.
     */
    public static boolean manualCheck = false; //是否为手动检查

    private final int threadCount = 3;

    /**
     * Set true synchronously in the DownloadTask constructor and cleared by stopDownload or the
     * task's early-exit branches. The polling loop stops when it is false, progressHandler then
     * ignores messages, and startDownload refuses to start a second task while it is true.
     */
    private boolean downloading = false;

    /**
     * Stays null if building it failed, which progressHandler checks before posting progress.
     */
    private Notification notification;

    /**
     * The notification is marked ongoing so it cannot be swiped away during the download. Any
     * exception is swallowed and leaves notification null rather than failing getInstance.
     */
    private UpdateManager() {
        try {
            notification = NotificationHelper.createNotificationBuilder(AppContextHolder.getContext())
                    .setSmallIcon(R.drawable.notification)
                    .build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        } catch (Exception e) {
            // 通知创建失败时不显示下载进度通知
        }
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 准备通知栏必备的相关数据
     *
     * @param versionInfo
     */
    public void prepareNotification(UpGradeVersionInfo versionInfo) {
        // checkUpdate calls this first. The download and the progress handler dereference
        // versionInfo, notificationManager and notificationView, so those paths depend on it
        // having run.
        this.versionInfo = versionInfo;
        Context context = AppContextHolder.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationView = new RemoteViews(context.getPackageName(), R.layout.update_notification_downloading);
        contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
    }

    /**
     * 检查是否需要升级，如果需要升级弹出确认窗口
     */
    public void checkUpdate(Activity activity, ProgressBar updatePb, UpGradeVersionInfo upGradeVersionInfo, boolean wifi) {
        //初始化notiifcation的相关参数设置
        prepareNotification(upGradeVersionInfo);
        // A weak reference lets the manager hold the caller's ProgressBar without keeping its view
        // alive. Each check replaces the previous reference.
        progressBarRef = new WeakReference<ProgressBar>(updatePb);

        ProgressBar pb = progressBarRef.get();
        // A null info leaves the server code at 0, which can never exceed the installed code, so a
        // null info means no update.
        boolean flag = isNewVersion(versionInfo);
        // The progress bar is hidden whatever the result.
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }

        if (flag) {
            // The wifi argument comes from the caller and is not re-checked here. When it is true
            // the dialog is skipped and the download service starts straight away.
            if (!wifi) {
                AlertDialog confirmDialog = buildUpdateDialog(activity);
                if (confirmDialog != null) {
                    confirmDialog.show();
                }
            } else {//直接进行下载
                startDownloadService();
            }
        } else {
            // The "already latest" toast appears only for a manual check, and the flag is consumed
            // so later automatic checks stay silent.
            if (manualCheck) {
                manualCheck = false;
                EMToast.show("您当前的版本就是最新版本，无需更新");
            }
        }
    }

    /**
     * Defaults to wifi=false, so an available update always goes through the dialog.
     */
    public void checkUpdate(Activity activity, UpGradeVersionInfo upGradeVersionInfo) {
        checkUpdate(activity, upGradeVersionInfo, false);
    }

    public void checkUpdate(Activity activity, UpGradeVersionInfo upGradeVersionInfo, boolean wifi) {
        checkUpdate(activity, null, upGradeVersionInfo, wifi);
    }

    /**
     * 汇报下载失败
     */
    public void reportFailure() {
        // Posts only while a download is active, so a failure reported after stopDownload produces
        // no duplicate toast.
        if (downloading) {
            failHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Starts as an empty reference, so get() returns null before any checkUpdate supplies a bar.
     */
    WeakReference<ProgressBar> progressBarRef = new WeakReference<ProgressBar>(null);

    /**
     * 构建升级提示对话框
     */
    private AlertDialog buildUpdateDialog(final Activity activity) {
        final AlertDialog dialog;

        // A null result tells checkUpdate not to show anything for a missing or finishing
        // activity.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final View viewDialog = View.inflate(activity, R.layout.dialog_update, null);
        final TextView updateNow = (TextView) viewDialog.findViewById(R.id.update_now);
        final TextView versionName = (TextView) viewDialog.findViewById(R.id.version_name);
        final View updateClose = viewDialog.findViewById(R.id.update_close);
        final LinearLayout updateDetail = (LinearLayout) viewDialog.findViewById(R.id.update_detail);

        // Each non-empty line of the details becomes its own row. For example "Fix A\n\nFix B"
        // yields two rows, because the blank middle entry is skipped.
        String details = versionInfo.getDetails();

        if (!TextUtils.isEmpty(details)) {
            String[] strings = details.split("\n");
            for (int i = 0, len = strings.length; i < len; i++) {
                if (!TextUtils.isEmpty(strings[i])) {
                    TextView updatetext = (TextView) View.inflate(activity, R.layout.item_detail_dialog_update, null);
                    updatetext.setText(strings[i]);
                    updateDetail.addView(updatetext);
                }
            }
        }

        AlertDialog.Builder ibuilder = new AlertDialog.Builder(activity);
        ibuilder.setView(viewDialog);
        // The dialog is created before the listeners are attached, so both click handlers can
        // capture it as a final local.
        dialog = ibuilder.create();

        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("jgg.sjts.update", (View) null)
                        .send();//「 升级弹窗_立即升级 」

                dialog.dismiss();
                // Network type is read at click time rather than at check time. Off Wi-Fi the user
                // is asked again before any mobile data is used.
                boolean isWifi = NetworkUtil.isWifi(AppContextHolder.getContext());
                if (isWifi) {
                    startDownloadService();
                } else {
                    showMobileDataDialog(activity);
                }
            }
        });

        updateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("jgg.sjts.nothanks", (View) null)
                        .send();//「 升级弹窗 _取消 」

                // Closing also clears a pending manual-check flag so it does not leak into the
                // next automatic check.
                dialog.cancel();
                if (manualCheck) {
                    manualCheck = false;
                }
            }
        });
        versionName.setText("V" + versionInfo.getVersionName());
        //将版本号存储到本地
        saveVersionCode(activity, versionInfo.getVersionCode());
        // A manual check hides the bar at this point. An automatic check instead stores
        // end-of-today under the key that suppresses the prompt for the rest of the day.
        if (manualCheck) {
            ProgressBar pb = progressBarRef.get();
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        } else {
            // 今日内升级弹窗不再弹出
            PrefsHelper.putLong("disable_update_dialog_until", DateUtils.endOfToday());
        }

        return dialog;
    }


    /**
     * 显示移动数据的确认对话框
     *
     * @param activity
     */
    private void showMobileDataDialog(final Activity activity) {
        // With no network at all, failHandler both stops any download and shows the failure toast.
        boolean isNetwork = NetworkUtil.isNetworkAvailable();
        if (isNetwork) {
            AlertDialog.Builder mobileDataBuilder = new AlertDialog.Builder(activity);
            mobileDataBuilder.setMessage("您现在不在Wifi环境下，确定下载？");
            mobileDataBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startDownloadService();
                }
            });
            mobileDataBuilder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            mobileDataBuilder.show();
        } else {
            failHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 将版本号存储到本地
     *
     * @param activity
     * @param newVersionCode
     */
    private void saveVersionCode(Activity activity, int newVersionCode) {
        // commit writes synchronously on the calling thread.
        SharedPreferences sp = activity.getSharedPreferences("user_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("VersionCode", newVersionCode);
        editor.commit();
    }



    /**
     * Created with the looper of whichever thread first called getInstance, so its toast runs on
     * that thread's queue.
     */
    Handler noSdCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showNoSdCardToast();
            super.handleMessage(msg);
        }
    };


    private void showNoSdCardToast() {
        EMToast.show("没有可用的SD卡,需要SD卡来存储更新安装包");
    }


    /**
     * 判断服务器版本是否比当前版本新
     *
     * @return
     */
    private boolean isNewVersion(UpGradeVersionInfo versionInfo) {
        // 从服务器端获取的版本号
        int newVersion = 0;
        // 当前应用的版本号 versionCode
        int curVersion = 0;
        try {
            // If the lookup fails, curVersion stays 0, so any positive server code counts as
            // newer.
            PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager().getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            curVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.error("UpdateDialog", "checkUpdate error", e);
        }
        if (versionInfo != null) {
            newVersion = versionInfo.getVersionCode();
            versionDate = versionInfo.getVersionDate();
        }
        Logger3.debug("UpdateDialog", newVersion + ">>>>>>" + curVersion); // 输出一下当前的版本和最新版本
        // The comparison is strict, so an equal version code is not an update.
        if (newVersion > curVersion) { // 如果最新版本大于当前版本 说明是新版本
            return true;
        }
        return false;
    }

    private boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as no card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns free bytes on the volume holding the app's external files directory, minus four
     * blocks as a margin. For example, 1000 available blocks of 4096 bytes give 996 × 4096 =
     * 4,079,616 bytes.
     */
    private long getAvailableSpace() {
        String sdcard = AppContextHolder.getContext().getExternalFilesDir(null).getPath();
        File file = new File(sdcard);
        StatFs statFs = new StatFs(file.getPath());
        // 每个块的大小
        long blockSize = statFs.getBlockSize();
        // 获取文件系统中可用块的数量
        long availableBlocks = statFs.getAvailableBlocks() - 4;
        // 获取到剩余的空间，单位是byte
        return availableBlocks * blockSize;
    }

    Handler insufficientSpaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showInsufficientSpaceToast();
            super.handleMessage(msg);
        }
    };

    private void showInsufficientSpaceToast() {
        EMToast.show("SD卡可用空间不足, 无法容纳更新安装包，请释放SD卡空间");
    }

    // 开始下载
    private void startDownloadService() {
        Logger3.info("Update","download");
        // Only starts the service with the upgrade extra. No download work happens in this method.
        Intent intent = new Intent(AppContextHolder.getContext(), UpDateApkService.class);
        intent.putExtra("upgrade", true);
        ServiceStarter.startServiceSafely(AppContextHolder.getContext(), intent);
    }

    public void startDownload() {
        if (this.isSdCardMounted()) {
            long availableSpace = this.getAvailableSpace();
            // totalSize still holds the previous download's size here (0 before any download), so
            // this early check can pass. DownloadTask repeats the check once the real length is
            // known.
            if (totalSize > availableSpace) {
                insufficientSpaceHandler.sendEmptyMessage(0);
                return;
            }

            if (!isDownloading()) {
                // The directory is created on demand, and the file name is fixed, so each download
                // overwrites the same path.
                String filepathDir = AppContextHolder.getContext().getExternalFilesDir(null) + "/eastmoney/";
                File existedDir = new File(filepathDir);
                if (!existedDir.exists()) {
                    existedDir.mkdirs();
                }

                //文件的下载路径
                String filepath = filepathDir + "dfcft.apk";
                apkPath = filepath;

                //下载线程数
                int threadcount = 3;

                // Depends on versionInfo having been set by prepareNotification.
                String apkUrl = versionInfo.getUpGradeUrl();

                //启动下载线程
                new DownloadTask(apkUrl, threadcount, filepath).start();

            }
        } else {
            this.noSdCardHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs one probe request to learn the length, then coordinates the ranged workers and reports
     * progress until they finish or the download is stopped.
     */
    public class DownloadTask extends Thread {
        //路径
        String url;
        //线程个数
        private int threadCount = 5;
        /**
         * Bytes left over after even division, added to the last range.
         */
        private int remainder;
        //存放路径
        String filePath;
        // 平均分配
        private int segmentSize;

        /**
         * downloading is set on the caller's thread before run starts, so a second startDownload
         * issued right after is rejected.
         */
        public DownloadTask(String url, int threadCount, String filePath) {
            this.url = url;
            this.threadCount = threadCount;
            this.filePath = filePath;
            UpdateManager.this.downloading = true;
        }

        @Override
        public void run() {
            //下载线程对象
            RangeDownloadThread[] rtds = new RangeDownloadThread[threadCount];
            HttpURLConnection conn = null;
            try {
                URL ul = new URL(url);
                conn = HttpConnectionFactory.open(ul);
                // Connect waits up to 10 s and each read up to 30 s; a timeout throws into the
                // catch below.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(30 * 1000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the server gives no length, which is
                    // handled as a failure.
                    totalSize = conn.getContentLength();
                    // The probe is closed at once; each range worker opens its own connection.
                    conn.disconnect();
                    if (totalSize < 0) {
                        UpdateManager.this.downloading = false;
                        failHandler.sendMessage(new Message());
                        return;
                    }
                    if (totalSize > getAvailableSpace()) {
                        UpdateManager.this.downloading = false;
                        insufficientSpaceHandler.sendEmptyMessage(0);
                        return;
                    }

                    //计算平均每条线程要下载多少文件
                    segmentSize = totalSize / threadCount;
                    // Example: 10,000,003 bytes over 3 threads gives segments of 3,333,334 with
                    // remainder 1. The ranges are 0–3,333,333, 3,333,334–6,666,667 and
                    // 6,666,668–10,000,002.
                    remainder = totalSize % threadCount;

                    //删除本地已有的同名文件
                    File newFile = new File(filePath);
                    // The old file is deleted so the workers' writes do not mix with stale bytes.
                    // The static update callback on RangeDownloadThread is set to this manager
                    // before any worker starts.
                    if (newFile.exists()) {
                        newFile.delete();
                    }

                    //设置更新界面的回调
                    RangeDownloadThread.setUpdateCallback(UpdateManager.this);
                    //启动多个线程并执行下载
                    for (int i = 0; i < threadCount; i++) {
                        //定义当前线程下载的片段的开始位置
                        int startIndex = i * segmentSize;
                        // End offsets are inclusive, hence the −1. Only the last worker's range is
                        // extended by the remainder.
                        RangeDownloadThread downloadThread = new RangeDownloadThread(ul, newFile,
                                startIndex,
                                //如果是最后一个线程,将剩下的全部交给最后一个线程去下载: 上次剩余的数量
                                startIndex + segmentSize - 1 + (i == threadCount - 1 ? remainder : 0));
                        downloadThread.setName("Thread" + i);

                        downloadThread.start();//启动线程
                        rtds[i] = downloadThread;
                    }

                    //所有线程是否都已完成
                    boolean flag = false;

                    // 循环判断所有线程是否完成下载
                    while (!flag && UpdateManager.this.downloading) {
                        // The total is rebuilt from scratch each pass, summing every worker's
                        // bytes. flag becomes false if any worker is unfinished. The loop ends
                        // after the pass that finds all finished, or as soon as stopDownload
                        // clears downloading.
                        downloadedSize = 0;
                        flag = true;
                        for (RangeDownloadThread rtd : rtds) {
                            downloadedSize += rtd.getBytesDone();
                            if (!rtd.isFinished()) {//有一个没有完成则整体未完成
                                flag = false;//没有完成
                            }
                        }
                        //通过Handler通知主线程更新界面, 防止子线程直接更新UI
                        Message message = new Message();
                        // The finished flag travels as a boxed Boolean, so the final pass's
                        // message is the one that triggers verification and install.
                        message.obj = flag;
                        progressHandler.sendMessage(message);
                        //每秒遍历一遍
                        sleep(1000);
                    }
                } else {
                    // Any non-200 probe response is reported as a download failure.
                    Message message = new Message();
                    failHandler.sendMessage(message);
                }
            } catch (Exception e) {
                // Any exception here, including an interrupted sleep, becomes a failure message.
                Message message = new Message();
                failHandler.sendMessage(message);
            } finally {
                // Covers the paths that leave before the early disconnect.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    }

    /**
     * Bound to the main looper, so notification and install calls run on the UI thread whatever
     * thread posts.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Messages still queued after stopDownload are dropped.
            if (!downloading) {
                return;
            }

            //下载进度
            int progress = Double.valueOf(downloadedSize * 1.0 / totalSize * 100).intValue();
            // The multiply is done in double before truncating. For example, 2,500,000 of
            // 10,000,000 bytes gives 25.
            notificationView.setProgressBar(R.id.pb, 100, progress, false);
            Logger2.debug(UpdateManager.class.getSimpleName(), "downloadedSize:" + downloadedSize + "   progress:" + progress);

            boolean isFinished = (Boolean) msg.obj;
            if (isFinished) {
                File file = new File(apkPath);
                // The computed hash is lowercased and stripped of line breaks; the server value is
                // compared as it arrives.
                String apkmd5 = CodecHolder.FileTextReader.getFileMd5(file).toLowerCase()
                        .replace("\r", "").replace("\n", "").trim();
                String md5 = versionInfo.getMd5();
                // When the server sends no MD5 the file is installed without comparison.
                if (!TextUtils.isEmpty(md5)) {
                    if (md5.equals(apkmd5)) {
                        //安装
                        ApkInstallUtil.install(AppContextHolder.getContext(), file);
                    } else {
                        // On a mismatch the file is removed, so the next attempt downloads fresh.
                        EMToast.show("安装包解析错误");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    //安装
                    ApkInstallUtil.install(AppContextHolder.getContext(), file);
                }

                // Runs after either outcome to clear the flag, stop the workers and remove the
                // progress notification.
                stopDownload();
            } else {
                // The text and the notification are refreshed only on unfinished passes; the final
                // pass goes straight to install.
                notificationView.setTextViewText(R.id.tv, "当前进度:" + progress + "%");
                if (notification != null) {
                    notification.contentView = notificationView;
                    notification.contentIntent = contentIntent;
                    notificationManager.notify(0, notification);
                }
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Used by the task, reportFailure and the no-network path. It always ends the download before
     * showing the toast.
     */
    protected Handler failHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            stopDownload();
            EMToast.show("下载更新失败，请确保您有可用的网络");
            super.handleMessage(msg);
        }
    };

    private void stopDownload() {

        this.downloading = false;
        // Stops every range worker through a static call. cancelAll removes all of this app's
        // notifications, not only the progress one.
        RangeDownloadThread.stopAllDownloads();
        notificationManager.cancelAll();
    }

    public boolean isDownloading() {
        return downloading;
    }

}
