/*
 * Lazily creates three task queues, one for each usage id 0x01 to 0x03, each with its own limit
 * from the constructor. It also creates one cached thread pool that callers reach through
 * getExecutor. Each creation runs in a method synchronized on this instance, so concurrent callers
 * get the same queue or pool. Every queue receives this instance when it is built.
 */
package com.elveza.android.lib.bundle;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 提供任务执行器服务.
 */
class BundleExecutors {

    private final int          usageOneLimit;
    private final int          usageTwoLimit;
    private final int          usageThreeLimit;

    private TaskQueue          usageOneLoader;
    private TaskQueue          usageTwoLoader;
    private TaskQueue          usageThreeLoader;
    private ExecutorService    executor;

    BundleExecutors(final int usageOneLimit, final int usageTwoLimit, final int usageThreeLimit) {

        this.usageOneLimit = usageOneLimit;
        this.usageTwoLimit = usageTwoLimit;
        this.usageThreeLimit = usageThreeLimit;
    }

    /**
     * 获取指定用处的队列对象.
     *
     * @param id 用处编号 (0x01, 0x02 或 0x03)
     * @return 任务队列对象
     * @throws IllegalArgumentException 当无法找到指定用处的队列时
     */
    TaskQueue getLoader(final int id) {

        // Only ids 1, 2 and 3 map to a queue; any other value throws.
        switch (id) {
            case 0x01:
                return getOrCreateUsageOneLoader();

            case 0x02:
                return getOrCreateUsageTwoLoader();

            case 0x03:
                return getOrCreateUsageThreeLoader();

            default:
                throw new IllegalArgumentException("Unknown usage: " + id);
        }
    }

    private synchronized TaskQueue getOrCreateUsageOneLoader() {

        if (usageOneLoader == null) {
            usageOneLoader = new TaskQueue(this, usageOneLimit);
        }

        return usageOneLoader;
    }

    private synchronized TaskQueue getOrCreateUsageTwoLoader() {

        if (usageTwoLoader == null) {
            usageTwoLoader = new TaskQueue(this, usageTwoLimit);
        }

        return usageTwoLoader;
    }

    private synchronized TaskQueue getOrCreateUsageThreeLoader() {

        if (usageThreeLoader == null) {
            usageThreeLoader = new TaskQueue(this, usageThreeLimit);
        }

        return usageThreeLoader;
    }

    /**
     * 获取任务执行器.
     *
     * @return 任务执行器
     */
    synchronized ExecutorService getExecutor() {

        if (executor == null) {
            // Built on first request. A cached pool starts threads as needed and reuses idle ones,
            // with no upper bound on thread count.
            executor = Executors.newCachedThreadPool(new BundleThreadFactory());
        }

        return executor;
    }

    private static class BundleThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(final @NonNull Runnable runnable) {
            // Every pool thread gets the same name, so thread dumps show them as a group but
            // cannot tell them apart.
            return new Thread(runnable, "Bundle Task");
        }
    }

}
