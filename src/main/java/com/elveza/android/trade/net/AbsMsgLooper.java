package com.elveza.android.trade.net;

import com.elveza.android.trade.base.HttpCallback;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 发送线程的基类: 记录已注销的回调, 已注销回调的返回包不再分发
 */
public abstract class AbsMsgLooper implements Runnable {

    private final int threadType;

    private final Set<HttpCallback> releasedCallbacks =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<HttpCallback, Boolean>()));

    public AbsMsgLooper(int threadType) {
        this.threadType = threadType;
    }

    public int getThreadType() {
        return threadType;
    }

    /**
     * 回调注销后, 它的返回包与异常都不再分发
     */
    public void releaseCallback(HttpCallback callback) {
        if (callback != null) {
            releasedCallbacks.add(callback);
        }
    }

    /**
     * 回调重新发请求时恢复分发
     */
    public void retainCallback(HttpCallback callback) {
        if (callback != null) {
            releasedCallbacks.remove(callback);
        }
    }

    protected boolean isCallbackAlive(HttpCallback callback) {
        return callback != null && !releasedCallbacks.contains(callback);
    }
}
