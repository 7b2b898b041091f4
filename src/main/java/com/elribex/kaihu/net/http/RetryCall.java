/*
 * Runs one media upload through HttpUtils.uploadMediaWithRetry and relays progress, success and
 * failure to an UploadProgressListener2 through MainThreadExecutor. cancel sets a local flag that
 * suppresses later callbacks and, when a ChangeParams was given, also marks it canceled so
 * requestUploadFile schedules no further retries; the in-flight OkHttp request itself is not
 * cancelled.
 */
package com.elribex.kaihu.net.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elribex.kaihu.util.MainThreadExecutor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 重试请求
 */

public class RetryCall implements IHttpRetryCall {

    /**
     * Read on OkHttp threads and set by cancel; a callback already posted before cancel still
     * runs.
     */
    private boolean canceled;
    private ChangeParams changeParams;

    @Override
    public IHttpRetryCall call(final String filePath, final UploadProgressListener2 listener, int retryTimes,
                               @Nullable ChangeParams changeParams) {
        // Kept so cancel can reach the same object that HttpUtils checks between retries.
        this.changeParams = changeParams;
        HttpUtils.uploadMediaWithRetry(filePath, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // Reported once, after the retries are used up, since requestUploadFile only
                // forwards the last failure.
                if(listener != null && call != null && !call.isCanceled() && !isCanceled()) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadFail(filePath, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if(listener != null && call != null && !call.isCanceled() && !isCanceled()) {
                    final String realUrl = UploadManager.parseResponseUrl(response);
                    // A completed HTTP exchange still counts as failure when
                    // UploadManager.parseResponseUrl yields null or empty.
                    if(TextUtils.isEmpty(realUrl)) {
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadFail(filePath, new RuntimeException("upload file success , but url is null !"));
                            }
                        });
                    } else {
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadSuccess(filePath, realUrl);
                            }
                        });
                    }
                } else {
                    // When nothing will be delivered the response is closed here to free the
                    // connection.
                    response.close();
                }
            }
        }, new FileProgressListener() {

            @Override
            public void onProgress(final String file, final int progress) {
                // Progress is posted for every report until cancel, with no check of the Call.
                if(listener != null && !isCanceled()) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadProgress(file, progress);
                        }
                    });
                }
            }
        }, retryTimes, changeParams);
        // Returns at once; results arrive later through the listener.
        return this;
    }

    @Override
    public void cancel() {
        canceled = true;
        if(changeParams != null) {
            changeParams.setCanceled(true);
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
