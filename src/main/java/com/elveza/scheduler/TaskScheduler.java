/*
 * Runs PeriodicTasks on one lazily created scheduler thread and keeps each task's future, so a
 * later task with the same key can replace it or be refused, and cancel2 can stop it by key.
 * Inside schedule, the shouldSchedule check and the map update share the class lock. Every method
 * swallows exceptions, so a failure only shows up as a task that does not run.
 */
package com.elveza.scheduler;

import com.elveza.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务调度器
 */
public class TaskScheduler
{
    /**
     * Created together with the executor, so it is null until getExecutor first runs;
     * shouldSchedule and cancel2 treat null as empty.
     */
    private static Map<PeriodicTask, ScheduledFuture<?>> futures;
    private static volatile ScheduledExecutorService executor;

    public static ScheduledExecutorService getExecutor()
    {
        // Double-checked creation: the volatile field lets callers skip the lock once set, and
        // futures is assigned before executor, so a caller that sees the executor also sees the
        // map.
        if (executor == null)
        {
            synchronized (TaskScheduler.class)
            {
                if (executor == null)
                {
                    futures = new HashMap<>();
                    // With a single thread, tasks never overlap; a slow run delays every other
                    // task.
                    executor = java.util.concurrent.Executors.newScheduledThreadPool(1); //只有一个线程
                }
            }
        }

        return executor;
    }

    /**
     * 调度任务
     * 调度之前先调shouldSchedule()
     *
     * @param task 任务
     */
    public static void schedule(PeriodicTask task)
    {
        try
        {
            if (task == null)
                return;

            ScheduledExecutorService executor = getExecutor();
            if (executor == null)
                return;

            synchronized (TaskScheduler.class)
            {
                if (shouldSchedule(task))
                {
                    // Starts at once, then waits getInterval() ms after each run ends before the
                    // next.
                    ScheduledFuture<?> future = executor.scheduleWithFixedDelay(task, 0, task.getInterval(), TimeUnit
                            .MILLISECONDS);
                    futures.put(task, future);
                }
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * 判断是否应该调度此任务: 不能有相同Key的任务被调度。
     * 如果有相同Key的任务正在被调度，但interval不同或已被标记取消时，会取消该任务，并返回true。
     * 如果有相同Key的任务正在被调度，且interval相同，此时返回false。
     *
     * @param task 任务
     * @return true能调度，false不能调度
     */
    public static boolean shouldSchedule(PeriodicTask task)
    {
        try
        {
            if (task == null)
                return false;

            String key = task.getKey();
            if (StringUtil.isBlank(key))
                return true; //没有key的不用判断,直接返回可以调度

            if (futures == null || futures.size() == 0)
                return true; //一个任务都没有可以直接调度

            long interval = task.getInterval();
            boolean s = true;
            PeriodicTask removed = null;
            for (Map.Entry<PeriodicTask, ScheduledFuture<?>> futureEntry : futures.entrySet())
            {
                if (futureEntry == null)
                    continue;

                PeriodicTask existedTask = futureEntry.getKey();
                String existedKey = existedTask.getKey();
                // Only the first entry with the same non-blank key is examined; the break below
                // ends the loop after it.
                if (!StringUtil.isNotBlank(existedKey) || !existedKey.equals(key))
                    continue;

                long existedInterval = existedTask.getInterval();
                // Intervals are compared after the 2000 ms floor, so a new task asking 1000 ms
                // matches an existing 2000 ms one and is refused, while 10000 against an existing
                // 5000 cancels the old future and lets the new one be scheduled.
                if (existedTask.isCancelled() || existedInterval != interval)
                {
                    ScheduledFuture<?> future = futureEntry.getValue();
                    // true interrupts the old task if it is running right now.
                    future.cancel(true);
                    removed = existedTask;
                }
                else
                {
                    s = false;
                }

                break;
            }

            if (removed != null)
                futures.remove(removed);

            return s;
        }
        catch (Exception ignored)
        {
        }

        // Reached only if the check throws; the task is then allowed to be scheduled.
        return true;
    }

    /**
     * 取消任务
     *
     * @param key 任务标识
     */
    public static void cancel2(String key)
    {
        // Stops and forgets the first task with the given key, interrupting a run in progress;
        // blank keys, an empty map and unknown keys do nothing.
        try
        {
            if (StringUtil.isBlank(key))
                return;

            if (futures == null || futures.size() == 0)
                return;

            PeriodicTask removed = null;
            for (Map.Entry<PeriodicTask, ScheduledFuture<?>> futureEntry : futures.entrySet())
            {
                if (futureEntry == null)
                    continue;

                PeriodicTask existedTask = futureEntry.getKey();
                String existedKey = existedTask.getKey();
                if (StringUtil.isNotBlank(existedKey) && existedKey.equals(key))
                {
                    ScheduledFuture<?> future = futureEntry.getValue();
                    future.cancel(true);
                    removed = existedTask;
                    break;
                }
            }

            if (removed != null)
                futures.remove(removed);
        }
        catch (Exception ignored)
        {
        }
    }
}
