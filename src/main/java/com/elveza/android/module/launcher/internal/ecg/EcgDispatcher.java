/*
 * Base for task dispatchers: subclasses decide how dispatch runs a Task, while this class holds a
 * main-thread Handler and lazily owns a single background HandlerThread. The work thread is
 * created at most once, under lock, on the first ensureWorkThread or getWorkHandler call, and the
 * handler returned afterwards always posts to it.
 */
package com.elveza.android.module.launcher.internal.ecg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 任务分发中心
 */
public abstract class EcgDispatcher {

    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Logger2 logger; // 打印工具的封装

    private HandlerThread workThread;
    private Handler workHandler;

    protected EcgDispatcher(Logger2 logger) {
        this.logger = logger;
    }

    /**
     * 分发方法：由具体的实现Dispatcher去分发处理
     */
    public abstract void dispatch(Task task);

    /**
     * 获取主线程的Handler
     */
    public Handler getMainHandler() {
        return this.mainHandler;
    }

    /**
     * 获取默认线程的Handler
     */
    public Handler getWorkHandler() {
        // Unlocked check for the common case; ensureWorkThread rechecks under the lock, so two
        // racing callers still create only one thread.
        if (workHandler == null) {
            ensureWorkThread();
        }
        return workHandler;
    }


    public HandlerThread ensureWorkThread() {
        synchronized (lock) {
            if (workThread == null) {
                workThread = new HandlerThread("EcgDefaultHandlerThread");
                workThread.start();
                workHandler = new Handler(workThread.getLooper());
                // Goes through EcgManager.getInstance, so the manager must already be set up or be
                // able to finish setup here.
                boolean debug = EcgManager.isDebug();
                logger.debug("EcgDispatcher", String.format("Default handler thread created. debug: %s", debug));
            }
        }
        return workThread;
    }

}
