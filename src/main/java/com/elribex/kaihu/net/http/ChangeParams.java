/*
 * Mutable state shared across the attempts of one retrying upload: HttpUtils.requestUploadFile
 * counts attempts in currentTimes, switches to a proxy client once isShouldUse() holds, and stops
 * retrying when canceled is set, which RetryCall.cancel does.
 */
package com.elribex.kaihu.net.http;

import java.net.Proxy;

/**
 * 更改上传参数
 */
public class ChangeParams {

    /**
     * With the default 1, the first attempt uses the normal client and every retry after it uses
     * the proxy.
     */
    int retryTimesUse = 1; // 上传重试次数
    int currentTimes = 0; // 当前次数
    Proxy proxy; // 代理
    boolean shouldUse; // 是否使用代理
    boolean canceled; // 上传中断flag

    public int getCurrentTimes() {
        return currentTimes;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public int getRetryTimesUse() {
        return retryTimesUse;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Recomputed from the counters on each call and cached in shouldUse; with retryTimesUse 2,
     * attempts at currentTimes 0 and 1 go direct and from 2 on use the proxy.
     */
    public boolean isShouldUse() {
        // 如果当前上传次数大于等于需用上传次数，表示使用代理
        shouldUse = currentTimes >= retryTimesUse;
        return shouldUse;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setRetryTimesUse(int retryTimesUse) {
        this.retryTimesUse = retryTimesUse;
    }
}
