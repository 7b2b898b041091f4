/*
 * Runs tasks on the executor from BundleExecutors, with at most maxConcurrent in flight at once;
 * extra tasks wait in a pending list. Each task that finishes calls back here, which frees its
 * slot and starts the highest-priority pending tasks. Every change to the lists happens under the
 * queue's monitor.
 */
package com.elveza.android.lib.bundle;

import java.util.Deque;
import java.util.LinkedList;

class TaskQueue {
    private final Deque<Task> runningTasks = new LinkedList<Task>();
    private final Deque<Task> pendingTasks = new LinkedList<Task>();
    private final int maxConcurrent;
    private final BundleExecutors executorProvider;

    TaskQueue(final BundleExecutors executorProvider, final int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        this.executorProvider = executorProvider;
    }

    /**
     * attach throws IllegalStateException for a task that was already enqueued, before any list
     * changes. A new task starts at once when a slot is free, without being compared to pending
     * priorities.
     */
    synchronized void enqueue(final Task task) {
        task.attach(this);

        if (runningTasks.size() < maxConcurrent) {
            runningTasks.add(task);
            executorProvider.getExecutor().execute(task);
        } else {
            pendingTasks.add(task);
        }
    }

    synchronized void onTaskFinished(final Task task) {
        // remove returns false for a task that is not counted as running, and then no promotion
        // happens.
        if (runningTasks.remove(task)) {
            promotePendingTasks();
        }
    }

    private void promotePendingTasks() {
        if (runningTasks.size() >= maxConcurrent) {
            return;
        }

        if (pendingTasks.isEmpty()) {
            return;
        }

        // Fills free slots until the limit is reached or no pending task remains. For example,
        // with a limit of 2, one task running and three pending, one task is started.
        do {
            final Task nextTask = pollNextTask();
            if (nextTask == null) {
                break;
            }

            runningTasks.add(nextTask);
            executorProvider.getExecutor().execute(nextTask);
        } while (runningTasks.size() < maxConcurrent);
    }

    // picks the pending task with the highest priority; the earliest wins on ties
    private Task pollNextTask() {
        Task winner = null;
        int maxPriority = 0;
        // Example: pending priorities 100, 200, 200 select the first 200, because only a strictly
        // higher value replaces the current winner.
        for (Task task : pendingTasks) {
            final int priority = task.getPriority();
            if (winner == null || priority > maxPriority) {
                winner = task;
                maxPriority = priority;
            }
        }

        if (winner != null) {
            pendingTasks.remove(winner);
        }

        return winner;
    }
}
