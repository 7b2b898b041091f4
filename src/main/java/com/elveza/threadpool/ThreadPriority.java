package com.elveza.threadpool;

/**
 * 后台任务的优先级，对应线程优先级。
 */
public enum ThreadPriority {
    IMMEDIATE(Thread.MAX_PRIORITY),
    HIGH(Thread.NORM_PRIORITY + 2),
    NORMAL(Thread.NORM_PRIORITY),
    LOW(Thread.MIN_PRIORITY);

    public final int threadPriority;

    ThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
