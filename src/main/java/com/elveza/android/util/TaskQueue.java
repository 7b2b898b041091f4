/*
 * Runs submitted Runnables one at a time on a single background thread. Each submit first cancels
 * every earlier task, interrupting one already running, so only the newest task is left
 * uncancelled. shutdown cancels the rest and stops the executor for good.
 */
package com.elveza.android.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步任务对列.
 * <p>
 * 非线程安全
 * </p>
 *
 */
public class TaskQueue {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private List<Future<Runnable>> futures = new ArrayList<Future<Runnable>>();

    /**
     * 添加任务.
     *
     * @param runnable 任务
     */
    public void submit(Runnable runnable) {
        cancelAll();

        Future future = executor.submit(runnable);
        futures.add(future);
    }

    /**
     * 取消所有任务.
     *
     */
    public void cancelAll() {
        synchronized (futures) {
            if (futures.size() > 0) {
                for (Future<Runnable> future : futures) {
                    future.cancel(true);
                }
            }
        }

    }

    /**
     * 是否队列已终止.
     *
     * @return true，终止
     */
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    /**
     * 终止队列.
     * <p>
     * 这会导致无法再使用本队列
     * </p>
     *
     */
    public void shutdown() {
        cancelAll();
        // After this, the executor rejects any submit with RejectedExecutionException.
        executor.shutdown();
        futures.clear();
    }
}
