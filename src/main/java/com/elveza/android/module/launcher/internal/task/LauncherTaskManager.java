package com.elveza.android.module.launcher.internal.task;

import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动后的延迟任务: 主进程 onCreate 的最后调用 start()，任务在后台线程依次执行，只执行一次。
 */
public class LauncherTaskManager {
    private static final LauncherTaskManager instance = new LauncherTaskManager();

    private final List<Runnable> tasks = new ArrayList<Runnable>();
    private boolean started;

    private LauncherTaskManager() {
    }

    public static LauncherTaskManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final List<Runnable> pending = new ArrayList<Runnable>(tasks);
        tasks.clear();
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                for (Runnable task : pending) {
                    task.run();
                }
            }
        });
    }
}
