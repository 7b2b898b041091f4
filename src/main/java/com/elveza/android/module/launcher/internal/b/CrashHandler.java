package com.elveza.android.module.launcher.internal.b;

import android.content.Context;

import com.elveza.android.util.log.Logger3;

/**
 * App 崩溃捕获: 先把异常写进日志，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private boolean testEnvironment;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, boolean testEnvironment) {
        this.context = context.getApplicationContext();
        this.testEnvironment = testEnvironment;
        // 只装一次，免得把自己当成原来的处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger3.error(TAG, "[" + thread.getName() + "] crash" + (testEnvironment ? " (test)" : ""), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
