package com.elribex.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的延时任务; cancel(null)、removeAll(null)取消全部尚未执行的任务
 */
public class DelayedTask extends Handler {

    public DelayedTask() {
        super(Looper.getMainLooper());
    }

    public void cancel(Object token) {
        removeCallbacksAndMessages(token);
    }

    public void removeAll(Object token) {
        removeCallbacksAndMessages(token);
    }
}
