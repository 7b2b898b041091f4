/*
 * Base for repeating work run by TaskScheduler: a key used to find duplicates, a delay between
 * runs with a 2 second floor, and a cancelled flag that in this code only shouldSchedule reads.
 */
package com.elveza.scheduler;

/**
 * 周期任务
 */
public abstract class PeriodicTask implements Runnable
{
    /**
     * 任务运行最小间隔2秒钟
     */
    private static final long DEFAULT_INTERVAL = 2000;

    /**
     * 任务标识
     */
    private String key;

    /**
     * 间隔时间
     */
    private long interval;

    private boolean cancelled;

    /**
     * 构造
     *
     * @param key      任务标识
     * @param interval 间隔时间
     */
    public PeriodicTask(String key, long interval)
    {
        this.key = key;
        this.interval = interval;
    }

    public String getKey()
    {
        return key;
    }

    public long getInterval()
    {
        // Values at or below the 2000 ms floor return 2000: 500, 0 and negatives all become 2000,
        // while 3000 stays 3000.
        if (interval <= DEFAULT_INTERVAL)
            return DEFAULT_INTERVAL;

        return interval;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }
}
