package com.elveza.android.berlin.startup.task;

import android.support.annotation.UiThread;

/**
 * 启动任务回调
 */
public interface LauncherOrderTaskCallback {
    /**
     * 请在回调时提供正确的task对象与status
     */
    @UiThread
    void onTaskStatusChanged(LauncherOrderTask task, int status);
}
