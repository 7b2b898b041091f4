/*
 * Installs itself as the process-wide default uncaught exception handler, keeps the handler it
 * replaced, and forwards each crash to that handler after recording it. How a crash is recorded
 * depends on the process. In the main process the crash log is uploaded and any open session is
 * closed. In other processes with uploads enabled the crash is written as JSON to the crash
 * directory and that file is uploaded. Otherwise it is passed to Tracking.trackException.
 */
package com.elveza.android.lib.tracking.crash;

import android.content.Context;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.tracker.SessionTracker;
import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.upload.UploadDispatcher;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.upload.storage.TrackDataStore;
import com.elveza.android.lib.tracking.utils.ProcessUtils;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 应用异常捕获服务，负责处理异常和保存到本地文件。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private TrackBuilder.ParamsProvider callback;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /** 初始化方法 */
    public void init(Context context, TrackBuilder.ParamsProvider callback) {
        // init must run before any crash, because handleException uses this context and provider.
        this.context = context;
        this.callback = callback;
        // The previous handler is kept so that the crash can still reach it after being recorded.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If no handler was installed before init, the crash is neither recorded nor passed on.
        if (defaultHandler != null) {
            handleException(thread, ex);
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void handleException(Thread thread, Throwable ex) {
        if (ex == null) {
            return;
        }
        // The crashing thread's name is what gets passed on as the process name.
        final String processName = thread.getName();

        if (ProcessUtils.isMainProcess(context)) {
            HashMap<String, Object> extendInfos = null;
            if (callback != null) {
                // Extra parameters from the provider go into the closing session event; they are
                // null when no provider was given.
                extendInfos = callback.getParams();
            }
            TrackUploadHelper.uploadCrashLog(context, TrackUploadHelper.createCrashEntity(ex, processName));

            SessionTracker sessionTracker = Tracking.getTracker().getParamsBuilder();
            // The session-closing event is uploaded only when a session is open.
            if (sessionTracker.getSessionId() != null) {
                TrackUploadHelper.uploadOverSession(context, sessionTracker.buildEvent(extendInfos), false, true);
            }
        } else if (ProcessUtils.isUploadEnabled()) {
            String processSuffix = ProcessUtils.getProcessSuffix(context);
            CrashEntity entity = TrackDataStore.buildCrashEntity(ex.toString(), CommonUtils.stackTraceToString(ex),
                processSuffix, processName);
            // The file is placed in the crash directory and named by buildIdentifier(0), then
            // handed to the uploader.
            String path = UploadPaths.getCrashDir() + CommonUtils.buildIdentifier(0);
            TrackDataStore.saveTrackData(path, entity.toJson());
            UploadDispatcher.uploadBreakdownFiles(new File(path));
        } else {
            Tracking.trackException(context, ex, processName);
        }
    }
}
