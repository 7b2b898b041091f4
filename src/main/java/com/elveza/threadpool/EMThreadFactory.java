package com.elveza.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务的入口：每个优先级一个共用的线程池，newThread 返回一个把任务交给它的 EMThread。
 */
public class EMThreadFactory {
    private static final ExecutorService[] POOLS = new ExecutorService[ThreadPriority.values().length];

    public static EMThread newThread() {
        return newThread(ThreadPriority.NORMAL);
    }

    public static EMThread newThread(ThreadPriority priority) {
        return new EMThread(pool(priority == null ? ThreadPriority.NORMAL : priority));
    }

    static synchronized ExecutorService pool(final ThreadPriority priority) {
        int i = priority.ordinal();
        if (POOLS[i] == null) {
            final AtomicInteger count = new AtomicInteger();
            POOLS[i] = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "em-" + priority.name().toLowerCase() + "-" + count.incrementAndGet());
                    t.setPriority(priority.threadPriority);
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return POOLS[i];
    }
}
