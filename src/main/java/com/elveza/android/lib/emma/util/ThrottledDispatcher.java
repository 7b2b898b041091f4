/*
 * Forwards submitted values to a callback at most about once per frame, keeping only the latest
 * value. A submit that comes long enough after the last dispatch calls the callback at once on the
 * caller's thread. Otherwise a delayed message on the main looper delivers whatever value is
 * pending when it fires.
 */
package com.elveza.android.lib.emma.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

/**
 * 调度器：
 * 限制在小于1帧的间隔内不调用目标方法, 以达到类似[Throttle]的效果, 并保证最后一次提交的值能被提交到目标上
 * 例如：
 * 事件往[ThrottledDispatcher.submit]灌入一连串的值[1, 2 ,3 ,4], 那么经过合并后，目标最终接受到的是[1， 4]
 */
public class ThrottledDispatcher<T> {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatch();
        }
    };

    private final int messageWhat = 1;
    /**
     * Integer division gives 16 ms.
     */
    private final int intervalMs = 1000 / 60;
    private T pendingValue;
    private Long lastDispatchTime = 0L;
    final ValueCallback<T> callback;

    public ThrottledDispatcher(@NonNull ValueCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Example: submits at 0, 5 and 9 ms. The first is dispatched at once. The second schedules one
     * message for 21 ms. The third only replaces the pending value, so it is what arrives at 21
     * ms.
     */
    public void submit(T value) {
        // 存储最后的值只会进行一次转发
        this.pendingValue = value;
        // 当前还没有调度消息，需要进行一次调度
        if (!handler.hasMessages(messageWhat)) {
            // 如果距离上次转发在1帧等待时间内，那么这次进行消息调度
            if (isWithinInterval()) {
                Message message = handler.obtainMessage();
                message.what = messageWhat;
                handler.sendMessageDelayed(message, intervalMs);
            } else {
                // 超过1帧则直接转发
                dispatch();
            }
        }
    }

    private void dispatch() {
        lastDispatchTime = System.currentTimeMillis();
        callback.accept(pendingValue);
    }

    private boolean isWithinInterval() {
        return System.currentTimeMillis() - lastDispatchTime < intervalMs;
    }

    public interface ValueCallback<T> {
        void accept(@NonNull T value);
    }
}
