/*
 * Repeatedly runs a task on the given handler thread, waiting the current delay before each run,
 * until the task reports something other than RETRY.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.leak;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

final class RetryTaskExecutor {

    public interface Task {
        enum Status {
            DONE,
            RETRY
        }

        Status getStatus();
    }

    private final Handler mainHandler;
    private final Handler workerHandler;
    private long delayMillis;

    RetryTaskExecutor(long delay, HandlerThread thread) {
        delayMillis = delay;
        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler = new Handler(thread.getLooper());
    }

    /**
     * Applies to the next run scheduled, since the delay is read each time a run is posted.
     */
    void setDelay(long delay) {
        delayMillis = delay;
    }

    /**
     * The first check also waits delayMillis instead of running at once.
     */
    void submit(final Task task) {
        scheduleRetry(task, 0);
    }

    void cancel() {
        clearCallbacks();
    }


    /**
     * Removes only the callbacks posted through these two Handler instances, not other work on the
     * same loopers.
     */
    void clearCallbacks() {
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * retryCount rises by one per attempt but neither limits retries nor changes the delay.
     * Example: with a 1000 ms delay and a task that returns RETRY twice then DONE, it runs about
     * 1, 2 and 3 seconds after submit.
     */
    private void scheduleRetry(final Task task, final int retryCount) {
        workerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Task.Status status = task.getStatus();
                if (status == Task.Status.RETRY) {
                    scheduleRetry(task, retryCount + 1);
                }
            }
        }, delayMillis);
    }
}
