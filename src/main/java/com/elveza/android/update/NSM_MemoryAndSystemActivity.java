/*
 * Debug screen for memory and logging: it toggles a repeating memory monitor and a full-log
 * service, dumps the heap, requests GC, exports ANR files and copies a database file to external
 * storage. Each toggle's on/off state is an empty flag file under LogFactory.logDirPath, so the
 * static helpers and handlers read the state from disk rather than from fields. The memory monitor
 * is a static Handler that re-posts message 0 to itself every 10 seconds while its flag exists.
 * When heap use passes the threshold it shows a confirm dialog, and muteUntil holds back further
 * dialogs after a button is pressed. The full-log toggle posts message 1 or 0 to a second Handler
 * that starts or stops FullLogService.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.DropBoxManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.debug.memory.HeapDumper;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.ClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.FileUtil;
import com.elveza.logservice.FullLogService;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.text.NumberFormat;

public class NSM_MemoryAndSystemActivity extends Activity {
    private Button memoryWarningButton;
    private Button fullLogButton;
    private Button memoryDumpButton;
    private Button gcButton;
    private Button dumpAnrButton;
    private TextView systemInfoView;

    private Button exportStockDbButton;

    /**
     * Multiplier on ActivityManager.getMemoryClass() (in MB) that gives the warning threshold; a
     * 256 MB class gives 256 × 1.3 = 332.8 MB.
     */
    static float memoryWarningRatio = 1.3f;

    /**
     * Epoch milliseconds before which the monitor skips its warning; the initial 0 never mutes,
     * and only the dialog buttons change it.
     */
    public static long muteUntil = 0;
    /**
     * Mute length after the "later" button: 2 minutes becomes 120,000 ms.
     */
    public static int laterMuteMinutes = 2;
    /**
     * Mute length after a successful dump from the dialog: 60 minutes becomes 3,600,000 ms.
     */
    public static int ignoreMuteMinutes = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsm_memory_system);

        memoryWarningButton = (Button) findViewById(R.id.button_memory_warning);
        fullLogButton       = (Button) findViewById(R.id.button_full_log);
        memoryDumpButton    = (Button) findViewById(R.id.button_memory_dump);
        gcButton            = (Button) findViewById(R.id.button_gc);
        dumpAnrButton       = (Button) findViewById(R.id.button_dump_anr);
        systemInfoView      = (TextView) findViewById(R.id.system_info);
        exportStockDbButton = (Button) findViewById(R.id.button_export_stock_db);

        memoryWarningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventRepeatClick(v, 1000);
                // State comes from the flag file, not a field, so the toggle follows whatever is
                // on disk; if the file cannot be created, the next monitor run sees the flag off
                // and stops.
                if (isFlagSet("mem-mon")) {
                    setFlagFile(false, "mem-mon");
                    stopMemoryMonitor();
                } else {
                    setFlagFile(true, "mem-mon");
                    startMemoryMonitor();
                }
                updateStatusText();
            }
        });

        fullLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventRepeatClick(v, 1000);
                if (isFlagSet("full-log")) {
                    setFlagFile(false, "full-log");
                    stopFullLog();
                } else {
                    // The flag must exist before startFullLog runs, because that method posts
                    // nothing when the flag file is absent.
                    setFlagFile(true, "full-log");
                    startFullLog();
                }
                // Labels are rebuilt from the flag files, so a toggle whose file write failed
                // still shows its real state.
                updateStatusText();
            }
        });

        systemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memory snapshot is otherwise refreshed only on resume and after a toggle, so
                // a tap shows current numbers, for example after the GC button.
                updateStatusText();
            }
        });

        memoryDumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventRepeatClick(v, 2000);
                dumpMemory();
            }
        });

        gcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
            }
        });

        dumpAnrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventRepeatClick(v, 3000);
                // Tombstone export runs only after a successful ANR export, and its own result is
                // not shown.
                if (exportAnrLog()) {
                    ConfirmDialogUtil.showToast("导出ANR日志成功！");
                    exportTombstonesLog();
                } else {
                    ConfirmDialogUtil.showToast("导出ANR日志失败！");
                }
            }
        });

        exportStockDbButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.showToast("开始导出码表至目录/sdcard/eastmoney...");
                // The source is in the app's internal files directory and the target is in a
                // subdirectory of the external storage root.
                final String sourcePath = getFilesDir().getAbsolutePath() + File.separator + "stock_new.db";
                final String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "eastmoney" + File.separator + "stock_new.db";
                // The copy runs on a thread from EMThreadFactory so file I/O stays off the main
                // thread, and any exception is caught and reported as a toast.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (FileUtil.copyFile(sourcePath, targetPath))
                                ConfirmDialogUtil.showToast("导出完成");
                            else
                                ConfirmDialogUtil.showToast("导出失败");
                        } catch (Exception e) {
                            ConfirmDialogUtil.showToast("导出异常");
                        }
                    }
                });
            }
        });

        // Runs on every creation; removeMessages in startMemoryMonitor keeps a recreated activity
        // from adding a second loop, and with the flag absent the first check returns without
        // rescheduling.
        startMemoryMonitor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatusText();
    }


    /**
     * Button labels come from the flag files. The Java heap figures come from Runtime in bytes and
     * are divided by 1024 × 1024; the Debug.MemoryInfo PSS and dirty values are in kB and are
     * divided by 1024.0. Example: total 50,331,648 and free 16,777,216 bytes show used "32.000"
     * MB.
     */
    private void updateStatusText() {
        if (isFlagSet("mem-mon"))
            memoryWarningButton.setText(Html.fromHtml("内存监控<font color=#FF0000> ON </font>[点击关闭]"));
        else
            memoryWarningButton.setText(Html.fromHtml("内存监控<font color=#888888> OFF </font>[点击开启]"));

        if (isFlagSet("full-log"))
            fullLogButton.setText(Html.fromHtml("全量日志<font color=#FF0000> ON </font>[点击关闭]"));
        else
            fullLogButton.setText(Html.fromHtml("全量日志<font color=#888888> OFF </font>[点击开启]"));

        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();

        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        float totalMemory = (float) Runtime.getRuntime().totalMemory();
        float freeMemory = (float) Runtime.getRuntime().freeMemory();

        Debug.getMemoryInfo(memInfo);

        StringBuilder sb = new StringBuilder();
        sb.append("----------内存信息---------\n")
                .append("已用：" + formatMb((totalMemory - freeMemory)/(1024 * 1024)) + "MB\n")
                .append("剩余：" + formatMb(freeMemory/(1024 * 1024)) + "MB\n")
                .append("分配：" + formatMb(totalMemory/(1024 * 1024)) + "MB\n")
                .append("\n警告：" + formatMb(memoryWarningRatio * am.getMemoryClass()) + "MB\n")
                .append("限制：" + am.getMemoryClass() + "MB\n")
                .append("最大：" + am.getLargeMemoryClass() + "MB\n")
                .append("D-PrvtDirty：" + formatMb( memInfo.dalvikPrivateDirty /1024.0 ) + "MB\n")
                .append("PSS[MB]：[Dalvik: " + formatMb( memInfo.dalvikPss /1024.0 ) + "]" +
                        "[Native: " + formatMb( memInfo.nativePss /1024.0 ) + "]" +
                        "[Other: " + formatMb( memInfo.otherPss /1024.0 ) + "]\n"
                );

        systemInfoView.setText(sb);
    }

    /**
     * Returns false when external storage is not mounted, when the directory cannot be made, or
     * when createNewFile throws or returns false. Setting an existing flag returns true. Unsetting
     * returns true once the directory is available, whatever delete returns.
     */
    public static boolean setFlagFile(boolean setOrUnset, String flagFileName) {
        boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(LogFactory.logDirPath);
            if (dir.exists() || dir.mkdirs()) {
                File file = new File(LogFactory.logDirPath, flagFileName);
                if (!setOrUnset) {
                    file.delete();
                    result = true;
                } else if (!file.exists()) {
                    try {
                        result = file.createNewFile();
                    } catch (Exception ignore) {
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isFlagSet(String flagFileName) {
        // Checks only that the file exists, so a flag file that cannot be reached reads as off.
        return new File(LogFactory.logDirPath, flagFileName).exists();
    }

    /**
     * A shared formatter fixed by the static block to exactly three fraction digits, so 1.5 prints
     * as "1.500"; separators follow the default locale.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setMinimumFractionDigits(3);
    }

    private static String formatMb(double mb) {
        return numberFormat.format(mb);
    }

    public static Handler memoryMonitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = am.getMemoryClass();
            am.getLargeMemoryClass();

            final long totalMemory = Runtime.getRuntime().totalMemory();
            final long freeMemory  = Runtime.getRuntime().freeMemory();
            // Bytes of Java heap in use, used only in the log line and the dialog text.
            float fUsedMemory = totalMemory - freeMemory;

            boolean isForeground = AppUtils.isAppInForeground(AppContext.getContext());
            boolean isOn = isFlagSet("mem-mon");

            Logger3.info("memoryMonitorHandler[" + (isOn?"on":"off") + "]",
                    "[" + (isForeground?"foreground":"background") + "]used:" + formatMb(fUsedMemory/(1024*1024f)) + "MB, " +
                    "warning[" + memoryWarningRatio + "]" + formatMb(memoryWarningRatio * memClass) + "/" + memClass + "MB");

            // When the flag is off the check returns without rescheduling, which ends the loop
            // until startMemoryMonitor posts again.
            if (!isOn) {
                return;
            }

            // In the background the threshold is not checked, but the loop keeps polling.
            if (!isForeground) {
                scheduleNextCheck();
                return;
            }

            String topActName = AppUtils.getTopActivityName();
            // While the top activity's name contains "DialogActivity", this check is skipped and
            // the next one is scheduled.
            if (topActName != null && topActName.contains("DialogActivity")) {
                scheduleNextCheck();
                return;
            }

            // 稍后检查
            if (System.currentTimeMillis() - muteUntil < 0) {
                // Reached while the current time is still before muteUntil, so a muted period
                // skips only the threshold test and not the polling.
                scheduleNextCheck();
                return;
            }

            float heapInUse = (float) (totalMemory - freeMemory);
            // The threshold is in bytes: with memClass 192 it is 192 × 1.3 = 249.6 MB, or about
            // 261,724,570 bytes.
            if (heapInUse > 1024 * 1024 * memClass * memoryWarningRatio) {
                ConfirmDialogUtil.showConfirmDialog("警告——内存占用过高", "APP内存占用量已达 " + formatMb(fUsedMemory/(1024*1024f)) + "MB，可能存在内存泄漏，" +
                        "建议“Dump内存”后提交给开发人员分析！",
                        "稍后提醒", "Dump内存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Later" mutes for laterMuteMinutes from the moment of the click.
                                muteUntil = System.currentTimeMillis() + laterMuteMinutes * 60 * 1000;
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The long mute applies only if the dump succeeds; a failed dump
                                // leaves muteUntil alone, so the next check can warn again.
                                if (dumpMemory()) {
                                    muteUntil = System.currentTimeMillis() + ignoreMuteMinutes * 60 * 1000;
                                }
                                dialog.dismiss();
                            }
                        });
            }

            scheduleNextCheck();
        }

        private void scheduleNextCheck() {
            // What value 0 is the one that startMemoryMonitor and stopMemoryMonitor remove, so
            // stopping cancels this pending delayed check.
            memoryMonitorHandler.sendEmptyMessageDelayed(0, 10000);
        }
    };

    /**
     * fullLogHandler：
     *      msg.what = 1 => 启动FullLogService
     *      msg.what = 0 => 停止FullLogService
     */
    public static Handler fullLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Foreground state and the flag are only logged here; the message's what value alone
            // decides the action, and any value other than 0 or 1 only logs.
            boolean isForeground = AppUtils.isAppInForeground(AppContext.getContext());
            boolean isOn = isFlagSet("full-log");

            Logger3.info("fullLogHandler[" + (isOn?"on":"off") + "]",
                    "[" + (isForeground?"foreground":"background") + "]");


            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), FullLogService.class);
            if (msg.what == 1) {
                AppContext.getContext().startService(intent);
            } else if (msg.what == 0) {
                AppContext.getContext().stopService(intent);
            }
        }
    };

    public static void startMemoryMonitor() {
        // Clears any queued check before posting an immediate one, so repeated starts keep a
        // single 10-second loop.
        memoryMonitorHandler.removeMessages(0);
        memoryMonitorHandler.sendEmptyMessage(0);
    }

    public static void stopMemoryMonitor() {
        // Only queued checks are removed; the loop also ends by itself once the flag file is gone.
        memoryMonitorHandler.removeMessages(0);
    }

    public static void startFullLog() {
        // With the flag set, both pending messages are cleared first, so the most recent start or
        // stop request is the one that runs.
        if (isFlagSet("full-log")) {
            fullLogHandler.removeMessages(0);
            fullLogHandler.removeMessages(1);
            fullLogHandler.sendEmptyMessage(1);
        }
    }

    public static void stopFullLog() {
        // Stopping posts what=0 whatever the flag state.
        fullLogHandler.removeMessages(0);
        fullLogHandler.removeMessages(1);
        fullLogHandler.sendEmptyMessage(0);
    }

    private static boolean dumpMemory() {
        // Shows a toast for either outcome and returns the HeapDumper result, which the dialog's
        // dump button uses to decide on the long mute.
        boolean dumpResult = HeapDumper.dumpHeap();
        if (dumpResult) {
            ConfirmDialogUtil.showToast("dump内存成功!");
            return true;
        } else {
            ConfirmDialogUtil.showToast("dump内存失败!");
            return false;
        }
    }

    private static boolean exportAnrLog() {
        // Copies the files directly inside /data/anr into an "anr" subdirectory of the log
        // directory.
        File dstFile = new File(LogFactory.logDirPath, "anr");
        String src = "/data/anr";
        return exportDirOrFileToDir2(
                "ANR_LOG",
                src,
                dstFile.getAbsolutePath()
        );
    }

    private static boolean exportTombstonesLog() {
        try {
            new File(LogFactory.logDirPath, "tombstones");
            DropBoxManager dbox = (DropBoxManager) AppContext.getContext().getSystemService(Context.DROPBOX_SERVICE);
            long lastCheckTime = System.currentTimeMillis() - 1471228928L;
            // getNextEntry with a null tag returns the first entry of any tag newer than the given
            // time. Advancing lastCheckTime to each entry's time walks the entries in order until
            // null, and each entry is closed after reading.
            do {
                DropBoxManager.Entry e = dbox.getNextEntry(null, lastCheckTime);
                if (e == null)
                    break;
                lastCheckTime = e.getTimeMillis();
                e.getText(1024);
                e.close();
            } while(true);
            return true;
        } catch (Exception e) {
            Logger3.logException("Tombstones_LOG", "error in exportTombstonesLog", e);
            return false;
        }
    }

    /**
     * A flat copy: either one file, or the regular files at the top level of a directory, with
     * subdirectories skipped. The result is the AND of every copy, so one failure returns false
     * while the other files are still copied. An empty directory returns true, and a null
     * listFiles result ends in the catch and returns false.
     */
    private static boolean exportDirOrFileToDir2(String tag, String sourceDirOrFilePath, String targetDirPath) {
        boolean result = false;
        try {
            if (ensureDirectory(tag, targetDirPath)) {
                File file = new File(sourceDirOrFilePath);
                if (!file.exists()) {
                    Logger3.error(tag, "sourceDirOrFilePath not exists!" + sourceDirOrFilePath);
                } else if (file.isFile()) {
                    File targetFile = new File(targetDirPath, file.getName());
                    result = FileUtil.copyFile(file.getAbsolutePath(), targetFile.getAbsolutePath());
                } else {
                    result = true;
                    for(File dirFile: file.listFiles()) {
                        if (dirFile.isFile()) {
                            File targetFile = new File(targetDirPath, dirFile.getName());
                            result &= FileUtil.copyFile(dirFile.getAbsolutePath(), targetFile.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger3.logException(tag, "error when export exportDirOrFileToDir(" + sourceDirOrFilePath + ", " + targetDirPath + ")", e);
        }
        return result;
    }

    /**
     * Requires mounted external storage and creates the directory if needed. The second check
     * rejects a path that exists but is a regular file.
     */
    private static boolean ensureDirectory(String tag, String targetDirPath) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger3.error(tag, "sdCardExists=false");
            return false;
        }

        File targetDir = new File(targetDirPath);
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            Logger3.error(tag, targetDir + " invalid-1!");
            return false;
        } else if (!targetDir.isDirectory() || !targetDir.exists()) {
            Logger3.error(tag, targetDir + " invalid-2!");
            return false;
        }

        return true;
    }
}
