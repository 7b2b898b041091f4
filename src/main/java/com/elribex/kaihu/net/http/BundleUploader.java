/*
 * Uploads several files in parallel and merges their results into one listener. That listener gets
 * the overall progress, a single success once every file returns a URL, and a single failure
 * otherwise. upload starts one call per source, and the response, failure and progress callbacks
 * share the counters, the finished flag and the per-file progress map under lock. Every listener
 * call is posted to the main thread through MainThreadExecutor. The counters are never reset, so
 * an instance serves one batch.
 */
package com.elribex.kaihu.net.http;

import android.text.TextUtils;

import com.elribex.kaihu.logger.LogHelper;
import com.elribex.kaihu.util.MainThreadExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The class used to upload multiple files.
 */
class BundleUploader {
    private int totalCount;
    /**
     * Highest overall percentage already posted; only a larger value is posted again, so reported
     * progress never moves backwards.
     */
    private int lastProgress = 0;
    private int completedCount = 0;
    private boolean finished;
    private List<Call> calls = new ArrayList<Call>();
    // 每个文件的上传进度单独计算，最后一起更新.
    // We need to update all files' progress when a single file's progress was updated, then
    // we can get a smooth progress when there are multiple files to upload.
    private Map<String, Integer> progressMap = new HashMap<String, Integer>();
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Called while {@link #lock} is locked.
     */
    private void failUpload(Call call, final UploadProgressListener listener) {
        LogHelper.e("BundleUploader", "failUpload: ");
        // Cancelling makes the other calls' onFailure run, but they block on lock until finished
        // is set at the end of this method and then return.
        for (Call c : calls) {
            if (c != call && !c.isCanceled()) {
                c.cancel();
            }
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFail();
            }
        });
        finished = true;
    }

    boolean upload(final UploadProgressListener listener,
                          String... sources) {
        // Returns false without any callback when the listener is null or there are no sources.
        // Otherwise it returns true once the calls are started, which says nothing about their
        // outcome.
        if (listener == null || sources == null || sources.length == 0) {
            return false;
        }

        totalCount = sources.length;

        for (String it : sources) {
            Call call = HttpUtils.uploadMedia(it, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogHelper.e("BundleUploader", "onFailure: ");
                    lock.lock();
                    try {
                        if (finished) return;
                        failUpload(call, listener);
                    } finally {
                        lock.unlock();
                    }
                }

                @Override
                public void onResponse(Call call, Response value) {
                    LogHelper.e("BundleUploader", "onResponse: " + value);
                    lock.lock();
                    try {
                        if (finished) { value.close(); return; }
                        // Success is judged from the body alone, not the HTTP status: a body that
                        // doesn't parse to a URL fails the whole batch.
                        if (TextUtils.isEmpty(UploadManager.parseResponseUrl(value))) {
                            failUpload(call, listener);
                        } else {
                            completedCount++;
                            if (completedCount == totalCount) {                 // all done
                                MainThreadExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUploadSuccess();
                                    }
                                });
                                finished = true;
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }, new FileProgressListener() {
                @Override
                public void onProgress(String fileName, final int progress) {
                    lock.lock();
                    try {
                        if (finished) return;
                        // Each file's latest percentage replaces its previous one, keyed by the
                        // name the progress callback reports.
                        progressMap.put(fileName, progress);
                        int sum = 0;
                        for (int i : progressMap.values()) {
                            sum += i;
                        }
                        // Averages over totalCount, with files not heard from yet counting as
                        // zero; for example, two files at 60 and 20 give 80 / 2 = 40.
                        final int overallProgress = sum / totalCount;
                        if (overallProgress > lastProgress) {
                            lastProgress = overallProgress;
                            MainThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUploadProgress(overallProgress);
                                }
                            });
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            });
            lock.lock();
            try {
                calls.add(call);
                // If a callback failed the batch before this call was added, failUpload missed it,
                // so it is cancelled here.
                if (finished) {
                    call.cancel();
                }
                // Seeds each source at 0 without overwriting a value a progress callback may
                // already have stored; duplicate paths share one entry.
                if (!progressMap.containsKey(it)) {
                    progressMap.put(it, 0);
                }
            } finally {
                lock.unlock();
            }
        }
        return true;
    }
}
