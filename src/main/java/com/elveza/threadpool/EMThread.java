package com.elveza.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 一个后台任务。带 Handler.Callback 的 start 在主线程把结果作为 msg.obj 交回（出错时 obj 为 null）。
 */
public class EMThread {
    private final ExecutorService executor;
    private volatile Future<?> future;
    private volatile boolean cancelled;

    EMThread(ExecutorService executor) {
        this.executor = executor;
    }

    public void start(Runnable runnable) {
        future = executor.submit(runnable);
    }

    public <T> void start(final Callable<T> callable, final Handler.Callback callback) {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cancelled || callback == null) {
                    return;
                }
                final Message msg = Message.obtain();
                msg.obj = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            callback.handleMessage(msg);
                        }
                    }
                });
            }
        });
    }

    public boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        Future<?> f = future;
        return f == null || f.cancel(mayInterrupt);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
