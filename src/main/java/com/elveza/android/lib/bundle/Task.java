/*
 * Base for background jobs run by TaskQueue. run executes doInBackground, frees the task's queue
 * slot, then calls onSuccess or onError on the same worker thread. A task can be attached to only
 * one queue, and only once.
 */
package com.elveza.android.lib.bundle;

import android.support.annotation.WorkerThread;

abstract class Task<T> implements Runnable {

    private TaskQueue dispatcher;

    void attach(final TaskQueue dispatcher) throws IllegalStateException {
        if (this.dispatcher != null) {
            throw new IllegalStateException("Task has already been created");
        }
        this.dispatcher = dispatcher;
    }

    @WorkerThread
    abstract T doInBackground() throws Exception;

    @WorkerThread
    void onSuccess(T result) {
    }

    @WorkerThread
    void onError(Throwable e) {
    }

    @WorkerThread
    int getPriority() {
        // Default priority; among pending tasks, TaskQueue starts the higher values first.
        return 100;
    }

    @Override
    public final void run() {
        T result = null;
        Throwable cause = null;
        try {
            result = doInBackground();

        } catch (Throwable e) {
            cause = e;

        } finally {
            // The slot is released in finally, before the callbacks run. The next pending task can
            // therefore start while onSuccess or onError is still working, and even if either of
            // them throws.
            if (dispatcher != null) {
                dispatcher.onTaskFinished(this);
            }
        }

        if (cause == null) {
            onSuccess(result);

        } else {
            onError(cause);
        }
    }
}
