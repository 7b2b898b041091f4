package com.elveza.android.virtualview.js.webview.callback;

// 用于将任务提交到合适的线程
public interface TaskPoster {

    // 将任务发送到合适的线程中（比如android的主线程）
    void post(Runnable runnable);
}
