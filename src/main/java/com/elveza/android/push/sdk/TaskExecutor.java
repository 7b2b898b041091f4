package com.elveza.android.push.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the push connection's tasks one after another on one background thread, in the order they
 * are given (a login runs after the connect before it).
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
