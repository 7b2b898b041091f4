/*
 * Builds a debug screen that shows process memory figures and switches diagnostic features on or
 * off by creating or deleting flag files under the log directory. Flag files are the only record
 * of those on/off states, so the labels, the memory monitor and the full-log handler each read
 * them again on every use. The memory monitor is a static handler loop that posts itself again
 * every 10 seconds and raises a dump prompt when used heap passes warningRatio times the memory
 * class; the static muteUntil timestamp quiets the prompt across ticks. Export buttons copy logs,
 * the stock table and app files to external storage, some on worker threads, and report back
 * through toasts or dialogs. An ECG plugin handle is built once and disposed in onDestroy, and its
 * state listener drives the ECG button and info text.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.DropBoxManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.debug.memory.HeapDumper;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.plugin.EcgPlugin;
import com.elveza.android.module.launcher.internal.ecg.plugin.EcgPlugin.PluginHandle;
import com.elveza.android.module.launcher.internal.ecg.plugin.EcgPlugin.StateListener;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgWebServerPlugin;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.config.ServerConfig;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.HttpServerLauncher;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceFlags;
import com.elveza.android.util.ServiceStarter;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ADConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 内存和系统信息
 */
public class NSM_MemoryAndSystemActivity extends Activity {

    private TextView systemInfoView;

    private Button memoryButton;//内存监控
    private Button fullLogButton;//全量日志
    private Button dumpButton;//dump内存
    private Button gcButton;//gc
    private Button clearAdCacheButton;//清除广告缓存
    private Button anrButton;
    private Button exportStockDbButton;
    private Button updateStockDataButton;

    private Button exportLogButton;
    private Button watchLogButton;

    /**
     * Wall-clock millis before which the monitor skips its alert. The starting value of 0 never
     * mutes, because any current time is past it.
     */
    public static long muteUntil = 0;//闭嘴到哪个时间点
    /**
     * Snooze length for the "remind later" button: 2 minutes becomes now + 120000 ms.
     */
    public static int muteMinutes = 2;//默认闭嘴2分钟
    /**
     * Mute set only after a successful dump: 60 minutes becomes now + 3600000 ms.
     */
    public static int dumpMuteMinutes = 60;//默认Dump之后的闭嘴：60分钟
    /**
     * Multiplied by ActivityManager.getMemoryClass(). For a memory class of 256 MB, the warning
     * fires once used heap passes 332.8 MB.
     */
    static float warningRatio = 1.3f;//闾值[相对于MemoryClass的值]

    /**
     * Starts at -1, so on the first tap now minus -1 is far above 60000 and the throttle lets the
     * export run.
     */
    private long lastExportTime = -1;
    /**
     * Set by compareAndSet when an app-files export starts and cleared at the end of
     * exportAppFilesToSd, so only one such export runs at a time.
     */
    private AtomicBoolean exporting = new AtomicBoolean(false);
    /**
     * Bound to the main looper so worker threads can show toasts and ECG listener code can update
     * views; only what == 100 is handled, with the text in obj.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    EMToast.show(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and the
        // listener setup fails.
        setContentView(R.layout.activity_nsm_memory_system);

        this.memoryButton = (Button) findViewById(R.id.button_memory_warning);
        this.fullLogButton = (Button) findViewById(R.id.button_full_log);
        this.dumpButton = (Button) findViewById(R.id.button_memory_dump);
        this.gcButton = (Button) findViewById(R.id.button_gc);
        this.clearAdCacheButton = (Button) findViewById(R.id.button_clear_ad_cache);
        this.anrButton = (Button) findViewById(R.id.button_dump_anr);
        this.systemInfoView = (TextView) findViewById(R.id.system_info);

        this.exportStockDbButton = (Button) findViewById(R.id.button_export_stock_db);
        this.updateStockDataButton = (Button)findViewById(R.id.button_update_stock_data);

        this.exportLogButton = (Button) findViewById(R.id.button_export_log);
        this.watchLogButton = (Button) findViewById(R.id.button_watch_log);

        this.memoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the button for one second so a double tap cannot flip the flag twice.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                // The flag file's presence is the toggle state. The monitor loop also checks it on
                // each tick, so deleting it alone ends the loop at its next run.
                if (hasFlagFile("mem-mon")) {
                    setFlagFile(false, "mem-mon");
                    stopMemoryMonitor();
                } else {
                    setFlagFile(true, "mem-mon");
                    startMemoryMonitor();
                }
                // Redraws the labels so the button shows the flag state just written.
                refreshStatusText();
            }
        });
        this.fullLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 1000);
                if (hasFlagFile("full-log")) {
                    setFlagFile(false, "full-log");
                    stopFullLog();
                } else {
                    // The flag must be created before startFullLog, because that method returns
                    // early when the flag file is absent.
                    setFlagFile(true, "full-log");
                    startFullLog();
                }
                refreshStatusText();
            }
        });
        this.systemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the info text takes a fresh memory snapshot.
                refreshStatusText();
            }
        });
        this.dumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免多击
                ViewClickUtil.disableClickTemporarily(v, 2000);
                dumpMemory();
            }
        });
        this.gcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a request to the runtime; the numbers change on screen only after the next
                // refresh.
                System.gc();
            }
        });

        this.clearAdCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the cached entries stored under the current ad cache key.
                CommonCache.where(ADConfig.adCacheKey.get()).delete();
            }
        });

        this.anrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免多击
                ViewClickUtil.disableClickTemporarily(v, 3000);
                // The tombstone pass runs only after a successful ANR export, and its boolean
                // result is not shown.
                if (exportAnrLog()){
                    DialogUtils.showTip("导出ANR日志成功！");
                    exportTombstonesLog();
                }else {
                    DialogUtils.showTip("导出ANR日志失败！");
                }
            }
        });

        this.updateStockDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDataBaseHelper.tryRebuildStockTable();
            }
        });
        this.exportStockDbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showTip("开始导出码表至目录/sdcard/eastmoney...");
                // The source is the app-private database file, and the target sits in a subfolder
                // of the app's external files directory.
                final String sourcePath = getFilesDir().getAbsolutePath() + File.separator + "stock_info.db";
                final String destPath = AppContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "eastmoney" + File.separator + "stock_info.db";
                // The copy runs on a new worker thread. Any exception is caught and turned into a
                // failure tip, so nothing propagates out of the thread.
                EMThreadFactory.newThread().start(new Runnable() {
                    public void run() {
                        try {
                            boolean rc = FileUtils.copyFile(sourcePath, destPath);
                            if (rc) {
                                DialogUtils.showTip("导出完成");
                            } else {
                                DialogUtils.showTip("导出失败");
                            }
                        } catch (Exception e) {
                            DialogUtils.showTip("导出异常");
                        }
                    }
                });
            }
        });

        this.exportLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportLogZip(5);
            }
        });

        this.watchLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NSM_MemoryAndSystemActivity.this, EMLogListActivity.class);
                startActivity(intent);
            }
        });

        this.findViewById(R.id.button_export_appfiles_to_sd).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The throttle check and the copy run off the main thread, so the click handler
                // returns at once.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        // A tap less than 60 s after the last export started is dropped silently.
                        // For example, with lastExportTime at 1000 and now at 50000, 49000 < 60000
                        // and the method returns.
                        long millis = System.currentTimeMillis() - lastExportTime;
                        if(millis < 60000)
                            return;
                        // Only the thread that flips exporting from false to true records the
                        // start time and launches the copy; a concurrent tap gets the "in
                        // progress" toast.
                        if(exporting.compareAndSet(false, true)){
                            lastExportTime = System.currentTimeMillis();
                            // The copy runs on another new thread, and this checking thread ends
                            // right after starting it.
                            EMThreadFactory.newThread().start(new Runnable() {
                                @Override
                                public void run() {
                                    exportAppFilesToSd();
                                }
                            });
                        }else{
                            EMToast.show("正在进行...");
                        }
                    }
                });

            }
        });

        // 一直启动内存监控
        startMemoryMonitor();

        // Must run after setContentView, because it looks up the ECG views and creates the plugin
        // handle when there is none yet.
        setupEcgButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up flag files created or deleted while the screen was hidden.
        refreshStatusText();
    }

    /**
     * Rebuilds both toggle labels from the flag files, with red ON or grey OFF, and writes a
     * one-shot memory snapshot into the info view.
     */
    private void refreshStatusText() {
        if (hasFlagFile("mem-mon")) {
            this.memoryButton.setText(Html.fromHtml(String.format("内存监控<font color=%s> ON </font>[点击关闭]", "#FF0000")));
        } else {
            this.memoryButton.setText(Html.fromHtml(String.format("内存监控<font color=%s> OFF </font>[点击开启]", "#888888")));
        }

        if (hasFlagFile("full-log")) {
            this.fullLogButton.setText(Html.fromHtml(String.format("全量日志<font color=%s> ON </font>[点击关闭]", "#FF0000")));
        } else {
            this.fullLogButton.setText(Html.fromHtml(String.format("全量日志<font color=%s> OFF </font>[点击开启]", "#888888")));
        }

        // Runtime figures are in bytes and are divided by 1048576 to get MB; Debug.MemoryInfo
        // fields are in KB and are divided by 1024. For example, a total of 100 MB with 20 MB free
        // shows "80.000" MB used.
        android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        float totalMemory = Runtime.getRuntime().totalMemory();
        float freeMemory = Runtime.getRuntime().freeMemory();
        android.os.Debug.getMemoryInfo(memoryInfo);
        StringBuilder s = new StringBuilder();
        // The warning line uses the same warningRatio times memory class product that the monitor
        // compares against.
        s.append("----------内存信息---------\n")
                .append("已用：" + formatNumber((totalMemory - freeMemory) / 1048576f) + "MB\n")
                .append("剩余：" + formatNumber(freeMemory / 1048576f) + "MB\n")
                .append("分配：" + formatNumber(totalMemory / 1048576f) + "MB\n\n")
                .append("警告：" + formatNumber(warningRatio * activityManager.getMemoryClass()) + "MB\n")
                .append("限制：" + activityManager.getMemoryClass() + "MB\n")
                .append("最大：" + activityManager.getLargeMemoryClass() + "MB\n")
                .append("D-PrvtDirty：" + formatNumber(memoryInfo.dalvikPrivateDirty / 1024.0) + "MB\n")
                .append("PSS[MB]：[Dalvik: " + formatNumber(memoryInfo.dalvikPss / 1024.0) + "]"
                        + "[Native: " + formatNumber(memoryInfo.nativePss / 1024.0) + "]"
                        + "[Other: " + formatNumber(memoryInfo.otherPss / 1024.0) + "]\n");

        systemInfoView.setText(s);
    }

    /**
     * Returns false when external storage is not mounted or the log directory cannot be created.
     * Clearing a flag reports true whatever delete returns. Setting a flag returns createNewFile's
     * result, or true if the file already exists.
     */
    public static boolean setFlagFile(boolean value, final String cfgName) {
        final String arg = Environment.getExternalStorageState();
        if (!arg.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File dir = new File(LogConfig.LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(LogConfig.LOG_DIR, cfgName);
        // For value == false, deleting the file is the whole job; a file that is already missing
        // still counts as success.
        if (!value) {
            file.delete();
            return true;
        }
        if (!file.exists()) {
            try {
                boolean createNewFile = file.createNewFile();
                return createNewFile;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only that the file exists under LOG_DIR, without checking the storage state the way
     * setFlagFile does.
     */
    public static boolean hasFlagFile(final String fileName) {
        File file = new File(LogConfig.LOG_DIR, fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * One formatter is shared by every caller. It uses the default locale, so grouping and decimal
     * marks follow the device settings.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        // 设置精确到小数点后3位
        numberFormat.setMaximumFractionDigits(3);
        // Fixing both the minimum and maximum at 3 digits gives output like 80 → "80.000" and
        // 1.23456 → "1.235".
        numberFormat.setMinimumFractionDigits(3);
    }

    private static String formatNumber(double value) {
        return numberFormat.format(value);
    }

    /**
     * Removing any pending tick before sending one keeps a single chain of self-posting messages,
     * so repeated starts do not multiply the loop.
     */
    public static void startMemoryMonitor() {
        memoryMonitorHandler.removeMessages(0);
        memoryMonitorHandler.sendEmptyMessage(0);
    }

    /**
     * Drops only the queued tick. A tick that is already running can still post the next one if
     * the flag file remains.
     */
    public static void stopMemoryMonitor() {
        memoryMonitorHandler.removeMessages(0);
    }

    /**
     * Does nothing unless the full-log flag exists, so the caller must create the flag first.
     */
    public static void startFullLog() {
        if (!hasFlagFile("full-log")) {
            return;
        }
        // Both codes are cleared so a queued stop (0) cannot run after this start request (1), and
        // the reverse holds in stopFullLog.
        fullLogHandler.removeMessages(0);
        fullLogHandler.removeMessages(1);
        fullLogHandler.sendEmptyMessage(1);
    }

    public static void stopFullLog() {
        fullLogHandler.removeMessages(0);
        fullLogHandler.removeMessages(1);
        fullLogHandler.sendEmptyMessage(0);
    }

    /**
     * A static handler created with the no-argument constructor, so it uses the looper of the
     * thread that loads this class. Each what == 0 message runs one memory check.
     */
    public static Handler memoryMonitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            int largeClass = activityManager.getLargeMemoryClass();
            float totalMemory = Runtime.getRuntime().totalMemory();
            float freeMemory = Runtime.getRuntime().freeMemory();
            // Used heap is the JVM's total minus free memory, in bytes.
            float usedSize = totalMemory - freeMemory;
            boolean foreground = AppUtils.isAppForeground();
            boolean memMonEnabled = hasFlagFile("mem-mon");
            // Logged on every tick, including ticks where the flag is off.
            Logger3.info("memoryMonitorHandler[" + (memMonEnabled ? "on" : "off") + "]", "[" + (foreground ? "foreground" : "background") + "]"
                    + "used:" + formatNumber(usedSize / 1048576f) + "MB, warning[" + warningRatio + "]" + formatNumber(warningRatio * memoryClass) + "/" + memoryClass + "MB"
            );

            // With the flag off, the handler returns without posting again, which ends the loop
            // until startMemoryMonitor is called.
            if (!memMonEnabled) {
                return;
            }
            // While the app is in the background, the check is skipped but the loop continues.
            if (!foreground) {
                scheduleNextSchedule();
                return;
            }
            //PS：避免干扰其它弹框
            String topActivityName = AppUtils.getTopActivityName();
            // A top activity whose name contains "DialogActivity" postpones the alert to the next
            // tick, so it does not stack over another dialog.
            boolean topDialog = topActivityName != null && topActivityName.contains("DialogActivity");
            if (topDialog) {
                scheduleNextSchedule();
                return;
            }
            long now = System.currentTimeMillis();
            // A negative difference means the current time is still inside the mute window.
            if (now - muteUntil < 0) {
                scheduleNextSchedule();
                return;
            }
            // The threshold is compared in bytes. With a memory class of 256, that is 1.3 × 256 ×
            // 1048576 ≈ 348966093 bytes.
            if (usedSize > warningRatio * memoryClass * 1024 * 1024) {
                DialogUtils.showAlertInActivity("警告——内存占用过高", "APP内存占用量已达 " + formatNumber(usedSize / 1048576f)
                                + "MB，可能存在内存泄漏，建议“Dump内存”后提交给开发人员分析！", "稍后提醒", "Dump内存",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // "Remind later" mutes for muteMinutes; with 2, the next alert can
                                // come only after now + 120000 ms.
                                muteUntil = System.currentTimeMillis() + muteMinutes * 60 * 1000;
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The long mute is set only when the dump succeeds, so a failed
                                // dump leaves the alert able to return on the next tick.
                                boolean ok = dumpMemory();
                                if (ok) {
                                    muteUntil = System.currentTimeMillis() + dumpMuteMinutes * 60 * 1000;
                                }
                                dialog.dismiss();
                            }
                        });
            }
            // Posts the next tick after every check, whether or not the alert was shown.
            scheduleNextSchedule();
        }

        // Every follow-up tick is delayed by 10 × 1000 = 10000 ms.
        private void scheduleNextSchedule() {
            memoryMonitorHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    };

    /**
     * Every message, whatever its code, logs the flag and foreground state, then builds an intent
     * for FullLogService.
     */
    public static Handler fullLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean foreground = AppUtils.isAppForeground();
            boolean fullLogEnabled = hasFlagFile("full-log");
            Logger3.info("fullLogHandler[" + (fullLogEnabled ? "on" : "off") + "]", "[" + (foreground ? "foreground" : "background") + "]");
            Intent intent = new Intent();
            intent.setClass(AppContextHolder.getContext(), FullLogService.class);
            // Code 1 and code 0 each send the same intent through ServiceStarter; the only
            // difference is that code 1 returns early.
            if (msg.what == 1) {
                ServiceStarter.startServiceSafely(AppContextHolder.getContext(), intent);
                return;
            }
            if (msg.what == 0) {
                ServiceStarter.startServiceSafely(AppContextHolder.getContext(), intent);
            }
            return;
        }
    };

    /**
     * The tip reports HeapDumper's result, and the boolean lets the monitor decide whether to
     * apply the long mute.
     */
    private static boolean dumpMemory() {
        if (HeapDumper.dumpHeap()) {
            DialogUtils.showTip("dump内存成功!");
            return true;
        }
        DialogUtils.showTip("dump内存失败!");
        return false;
    }

    /**
     * Copies the plain files from /data/anr into an "anr" folder under the log directory.
     */
    private static boolean exportAnrLog() {
        File outDir = new File(LogConfig.LOG_DIR, "anr");
        return exportDirOrFileToDir("ANR_LOG", "/data/anr", outDir.getAbsolutePath());
    }

    /**
     * Walks DropBox entries newer than a start time, reading up to 1024 characters of each one's
     * text and closing it. Any exception is logged and returns false.
     */
    private static boolean exportTombstonesLog(){
        try {
            final File logDir = new File(LogConfig.LOG_DIR, "tombstones");
            DropBoxManager dbManager = (DropBoxManager) AppContextHolder.getContext().getSystemService(Context.DROPBOX_SERVICE);
            // The start time is the current time minus a fixed offset in milliseconds.
            long time = System.currentTimeMillis()- 1471228928;
            DropBoxManager.Entry entry;
            // Each pass moves time to the entry just read, so getNextEntry returns the next later
            // entry until none are left.
            while ((entry = dbManager.getNextEntry(null, time)) != null){
                time = entry.getTimeMillis();
                entry.getText(1024);
                entry.close();
            }
        }catch (Exception e){
            Logger3.exception("Tombstones_LOG", "error in exportTombstonesLog", e);
            return false;
        }

        return true;
    }


    //导出单文件或者目录下的所有文件
    private static boolean exportDirOrFileToDir(String TAG, String dirOrFileToExport, String outDirPath) {
        // Any exception thrown while copying, including one from a null listing, is logged in the
        // catch below and turns into false.
        try {
            // The destination is checked and created before the source, so a missing source can
            // still leave an empty output directory behind.
            boolean ready = isExportDirReady(TAG, outDirPath);
            if (!ready) {
                return false;
            }

            File dir = new File(dirOrFileToExport);
            if (!dir.exists()) {
                Logger3.error(TAG, "sourceDirOrFilePath not exists!" + dirOrFileToExport);
                return false;
            }

            // A single source file is copied under its own name into the output directory.
            if (dir.isFile()) {
                File toFile = new File(outDirPath, dir.getName());
                String toPath = toFile.getAbsolutePath();
                return FileUtils.copyFile(dir.getAbsolutePath(), toPath);
            } else {
                boolean result = true;
                // listFiles returns null for an unreadable directory; the loop then throws, and
                // the catch turns that into false.
                File[] files = dir.listFiles();
                // Only regular files at the top level are copied, and subdirectories are skipped.
                // The &= keeps copying after a failure, but the overall result ends up false.
                for (File file : files) {
                    if (file.isFile()) {
                        File toFile = new File(outDirPath, file.getName());
                        String toPath = toFile.getAbsolutePath();
                        result &= FileUtils.copyFile(file.getAbsolutePath(), toPath);
                    }
                }
                return result;
            }
        } catch (Exception e) {
            Logger3.exception(TAG, "error when export exportDirOrFileToDir(" + dirOrFileToExport + ", " + outDirPath + ")", e);
            return false;
        }
    }

    // 处理目录
    private static boolean isExportDirReady(String TAG, String outDirPath) {
        // Requires mounted external storage, even when outDirPath lies inside app-specific
        // external storage.
        final String sdCardState = Environment.getExternalStorageState();
        boolean sdCardExists = sdCardState.equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExists) {
            Logger3.error(TAG, "sdCardExists=false");
            return false;
        }
        File outDir = new File(outDirPath);// mkdirs
        if ((!outDir.exists()) && (!outDir.mkdirs())) {
            Logger3.error(TAG, outDir + " invalid-1!");
            return false;
        }
        // Catches a path that exists but is a regular file, which mkdirs would not have replaced.
        if (!outDir.isDirectory() || !outDir.exists()) {
            Logger3.error(TAG, outDir + " invalid-2!");
            return false;
        }
        return true;
    }

    /**
     * Zips up to cnt of the newest log files into a fixed archive name. Returns that archive's
     * File even when no listing was possible, and returns null when the log path is not a
     * directory or an exception occurs.
     */
    private File exportLogZip(int cnt) {
        // The path is built from the external files directory plus a subfolder and a trailing
        // slash, so the zip name can be appended directly.
        String dirPath = AppContextHolder.getContext().getExternalFilesDir(null) + "/eastmoney/";
        try {
            File logDirStorage = new File(dirPath);
            File logDirSrc = new File(LogConfig.LOG_DIR);
            //create dir
            if (!logDirStorage.exists()) {
                Log.i("exportLog", "first make logDirStorage");
                // mkdir creates one level only, so this relies on the external files directory
                // already existing.
                logDirStorage.mkdir();

            } else
                Log.i("exportLog", "logDirStorage already exsist");

            //zip file & 给用户提示
            if (logDirSrc.isDirectory()) {
                File zipFileOnStroageDir = new File(dirPath + "eastmoney_log.zip");

                // An old archive is deleted first, so the new zip does not mix with a previous
                // export.
                if (zipFileOnStroageDir.exists()) {
                    Log.i("exportLog", "log zip file delete result: " + zipFileOnStroageDir.delete());
                }

                List<File> exportLogFileList = new ArrayList<>();

                File[] srcLogFiles = logDirSrc.listFiles();
                if (srcLogFiles != null) {
                    List<File> localLogFiles = Arrays.asList(srcLogFiles);

                    // Sorts newest first, so the first cnt entries are the most recently modified
                    // files in the log directory.
                    Collections.sort(localLogFiles, new Comparator<File>() {
                        @Override
                        public int compare(File file, File t1) {
                            return compareByModified(file, t1);
                        }

                        public int compareByModified(File f1, File f2) {
                            // Returns -1 when f1 is newer, which orders the list by descending
                            // lastModified.
                            return (f1.lastModified() > f2
                                    .lastModified()) ? -1 : (f1.lastModified() == f2.lastModified() ? 0 : 1);
                        }
                    });

                    // Takes the smaller of cnt and the file count. With cnt = 5 and 12 files, only
                    // indexes 0–4 are considered.
                    int maxSize = localLogFiles.size() > cnt ? cnt : localLogFiles.size();
                    for (int index = 0; index < maxSize; index++) {
                        File sortedFile = localLogFiles.get(index);
                        Log.i("exportLog", "fileName:" + sortedFile.getName());
                        // The prefix and non-zip filter applies only inside the newest cnt
                        // entries. If 2 of the newest 5 are other files, only 3 are zipped.
                        if (sortedFile.getName().startsWith("eastmoney_log") && !sortedFile.getName().contains(".zip")) {
                            exportLogFileList.add(sortedFile);
                        }
                    }

                    ZipUtil.zipFiles(exportLogFileList, zipFileOnStroageDir);
                    Log.i("exportLog", "zip file success ==>>" + zipFileOnStroageDir.getAbsolutePath());
                    // The dialog uses this activity as its context, so the method is called on the
                    // UI thread from the button.
                    DialogUtils.showMessageDialog(NSM_MemoryAndSystemActivity.this, "操作成功", "日志文件已经导出到Stoarge目录:" + zipFileOnStroageDir.getAbsolutePath());

                } else {
                    Log.i("exportLog", "zip file error localLogFiles == null");
                    DialogUtils.showMessageDialog(NSM_MemoryAndSystemActivity.this, "操作失败", "日志文件不存在");
                }

                // Returned whether or not a zip was written; the export button ignores the value.
                return zipFileOnStroageDir;
            }

        } catch (Exception e) {
            DialogUtils.showMessageDialog(NSM_MemoryAndSystemActivity.this, "操作异常", "明细请看日志");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the worker thread started by the export button. Progress and outcome go to uiHandler
     * as what == 100 toasts.
     */
    private void exportAppFilesToSd() {
        final Message msgStart = Message.obtain();
        msgStart.what=100;
        msgStart.obj = "开始导出Files所有文件";
        uiHandler.sendMessage(msgStart);

        File dstDir = new File(LogConfig.LOG_DIR);
        String dstDirName = dstDir.getName();
        // The destination folder takes the last path segment of LOG_DIR as its name and is placed
        // under the external files directory.
        String dstPath = AppContextHolder.getContext().getExternalFilesDir(null) + File.separator + dstDirName;
        try {

            File srcDir = getFilesDir();
            // The copy puts a folder named after the app files directory inside dstPath instead of
            // merging its contents directly.
            copyAppFilesRecursively(srcDir, new File(dstPath));
            final Message msgSuccess = Message.obtain();
            msgSuccess.what=100;
            msgSuccess.obj = "导出成功，目录:" + dstPath;
            uiHandler.sendMessage(msgSuccess);
        }catch (Exception e){
            final Message msgError = Message.obtain();
            msgError.what=100;
            msgError.obj = String.format("出错:%s;目录:%s", e.getMessage(), dstPath);
            uiHandler.sendMessage(msgError);
            e.printStackTrace();
        }
        // Cleared after both success and failure, so the next tap can start an export once the 60
        // s throttle passes.
        exporting.set(false);
    }

    /**
     * Copies a directory tree by recreating each directory under toDir and copying each file by
     * name. A failed mkdirs is only logged, and copying continues into that path.
     */
    private void copyAppFilesRecursively(File srcDir, File toDir){
        if(null == srcDir || null == toDir) return;
        if(srcDir.isDirectory()){
            // A null listing makes the loop below throw; the exception reaches
            // exportAppFilesToSd's catch and shows the error toast.
            File[] files = srcDir.listFiles();
            File newDir = new File(toDir,srcDir.getName());
            if(! newDir.exists()){
                if( !newDir.mkdirs()){
                    Log.e("exportAppFiles", String.format("Create Dir(%s) failed",newDir.getAbsoluteFile()));
                }
            }
            for(File srcFile : files){
                copyAppFilesRecursively(srcFile, newDir);
            }
        }else{
            String targetPath = new File(toDir,srcDir.getName()).getAbsolutePath();
            FileUtils.copyFile(srcDir.getAbsolutePath(), targetPath);
        }
    }




    /*ECG  */
    private Button ecgButton;
    private TextView ecgInfoView;

    /**
     * Created once in setupEcgButton and disposed in onDestroy. The click handler calls it without
     * a null check, so creation must succeed first.
     */
    private PluginHandle ecgService;
    /**
     * True from a click until the state listener's posted update runs; it blocks repeated start or
     * stop requests in the meantime.
     */
    private volatile boolean ecgStarting = false;
    /**
     * Changed only inside runnables posted to uiHandler, so it follows the last state the listener
     * reported.
     */
    private volatile boolean ecgRunning = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the plugin handle when the activity is destroyed.
        if (this.ecgService != null) {
            this.ecgService.dispose();
        }
    }

    /**
     * Wires the start/stop button and, if there is no handle yet, builds one whose listener turns
     * plugin state into button and info text, then asks it to initialize.
     */
    private void setupEcgButton() {
        this.ecgButton = (Button) findViewById(R.id.button_start_ecg);
        this.ecgInfoView = (TextView) findViewById(R.id.ecg_info);
        this.ecgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending request, start or stop, triggers the same toast and ignores the tap.
                if (ecgStarting) {
                    EMToast.show("Ecg开启中");
                    return;
                }
                ecgStarting = true;
                // ecgRunning decides the direction; the flags are reset only once the listener
                // reports a state.
                if (ecgRunning) {
                    ecgService.requestStop();
                } else {
                    ecgService.requestStart();
                }
            }
        });
        if (this.ecgService == null) {
            // The plugin instance is kept so the listener can poll it for the active server.
            final EcgWebServerPlugin serverPlugin = EcgManager.getPlugin(EcgWebServerPlugin.class);
            this.ecgService = EcgManager.getPlugin(EcgWebServerPlugin.class).newBuilder()
                    .setStateListener(new StateListener() {
                        @Override
                        public void onStateChanged(EcgPlugin plugin, int state) {
                            // 3: 服务已运行
                            if (state == 3) {
                                // Polls getActiveServer up to five more times with one-second
                                // sleeps, blocking whichever thread delivers the callback for up
                                // to about 5 s: the counter goes 5, 4, 3, 2, 1 with a sleep each,
                                // then 0 breaks.
                                int maxTimeoutCount = 5;
                                HttpServerLauncher.ServerHandle server = serverPlugin.getActiveServer();
                                while (server == null) {
                                    if (maxTimeoutCount-- <= 0) {
                                        break;
                                    }
                                    SystemClock.sleep(1000);
                                    server = serverPlugin.getActiveServer();
                                }
                                // Giving up clears ecgStarting so the button can be tapped again,
                                // but ecgRunning and the texts stay as they were.
                                if (server == null) {
                                    EMToast.show("Ecg开启遇到未知问题，可重试");
                                    ecgStarting = false;
                                    return;
                                }
                                // 获取服务信息
                                final ServerConfig serverConfig = server.getServerConfig();
                                // The host name and port are read on the callback thread and then
                                // passed into the posted UI update.
                                final String localServer = serverConfig.getAddress().getHostName();
                                final int port = serverConfig.getPort();
                                // View changes and the flag updates run on the main looper via
                                // uiHandler.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String infoFormat = "----------Ecg信息---------\n与手机保持在同个局域网，浏览器访问 http://%s:%s/\n注意：网络环境变化可能导致访问状态错误!";
                                        ecgInfoView.setText(String.format(infoFormat,localServer, port));
                                        ecgButton.setText("关闭Ecg服务");
                                        ecgRunning = true;
                                        ecgStarting = false;
                                    }
                                });
                            } else {
                                // Every state other than 3 is treated as not running: the info
                                // text is cleared, the button reverts to "start", and both flags
                                // are reset.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ecgInfoView.setText("");
                                        ecgButton.setText("开启Ecg服务");
                                        ecgRunning = false;
                                        ecgStarting = false;
                                    }
                                });
                            }
                        }

                    }).build();
            // The handle is asked to initialize only after build has attached the state listener,
            // so the listener can receive state changes from initialization.
            this.ecgService.requestInitialize();
        }

    }

}
