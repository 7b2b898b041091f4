/*
 * Starts native crash monitoring once, then on a separate thread uploads each crash file left in
 * the app's external files directory as an app-exception event and deletes it. Calls are ignored
 * when reporting is disabled or has already started. The user id read at that moment is attached
 * to every event, or null when nobody is logged in.
 */
package com.elveza.android.berlin.startup;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.nativecrash.MonitorUtil;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;
import com.elveza.android.util.AppContextHolder;

import java.io.File;

/**
 * native crashes 上报管理器。
 */
public class NativeCrashReporter {

    /**
     * Set before the monitor starts, so a start that throws is not retried by a later call.
     */
    private static boolean initialized;

    /**
     * 初始化上报。
     *
     * @param enable 是否启用上报
     * @param debuggable 是否为 debug 模式
     */
    public static void initialize(boolean enable, boolean debuggable) {
        if (!enable || initialized) {
            return;
        }
        initialized = true;

        // Any Throwable from the monitor or the account lookup is printed, not rethrown.
        try {
            MonitorUtil.initial(AppContextHolder.getContext(), debuggable);

            String uid = AccountManager.isLoggedIn() ? AccountManager.accountInfo.getUID() : null;
            reportNativeCrashes(uid);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void reportNativeCrashes(final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Crash files are read from a fixed subdirectory of the app's external files
                    // directory.
                    File file = new File(AppContextHolder.getContext().getExternalFilesDir(null).getPath() + "/eastmoney/native");
                    if (file.exists() && file.isDirectory()) {
                        for (File f : file.listFiles()) {
                            String text = FileUtils.readText(f.getAbsolutePath());
                            // Empty or unreadable files produce no event but are still deleted
                            // below.
                            if (null != text && text.length() > 0) {
                                EmAppExceptionEventInfo eventInfo = new EmAppExceptionEventInfo(uid);
                                eventInfo.setExceptExtend("nativeCrash");
                                eventInfo.setExceptionMsg(text);
                                eventInfo.setExcept_type(EmAppExceptionEventInfo.ExceptionEventInfoType.OTHER);
                                LogEventDispatcher.sendAppException(eventInfo);
                            }
                            // Deleting each file after it is read stops the next start from
                            // reporting it again. If sending throws, the loop ends and the
                            // remaining files stay on disk.
                            FileUtils.deleteFileObject(f);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }).start();
    }
}
