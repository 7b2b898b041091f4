/*
 * Contract for a cancellable upload with retries: call starts it and returns the same object so
 * cancel and isCanceled can be used on it.
 */
package com.elribex.kaihu.net.http;

import android.support.annotation.Nullable;

/**
 * 可重试的http上传请求
 */

public interface IHttpRetryCall {

    IHttpRetryCall call(String filePath,
                        UploadProgressListener2 listener, int retryTimes, @Nullable ChangeParams changeParams);

    void cancel();

    boolean isCanceled();
}
