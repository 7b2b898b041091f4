/*
 * Runs each dispatched Task on its own new thread from EMThreadFactory. The task is wrapped in
 * TaskRunner so that any Throwable it throws is caught and passed to the Ecg logger, rather than
 * escaping the thread uncaught.
 */
package com.elveza.android.module.launcher.internal.ecg.c;

import com.elveza.android.module.launcher.internal.ecg.EcgDispatcher;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.Logger2;
import com.elveza.android.module.launcher.internal.ecg.Task;
import com.elveza.threadpool.EMThreadFactory;

/**
 * 功能：异步调度器<br></br>
 */
public class AsyncDispatcher extends EcgDispatcher {

    public AsyncDispatcher(Logger2 logger) {
        super(logger);
    }

    @Override
    public void dispatch(Task task) {
        EMThreadFactory.newThread().start(new TaskRunner(task));
    }

    private static final class TaskRunner implements Runnable {

        private final Task task;

        TaskRunner(Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Catching Throwable, Errors included, means a failing task is only logged.
            try {
                task.run();
            } catch (Throwable t) {
                EcgManager.getInstance();
                EcgManager.getLogger().error(t);
            }
        }

    }
}
