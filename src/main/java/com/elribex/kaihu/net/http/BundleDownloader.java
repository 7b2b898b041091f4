/*
 * Downloads several URLs in parallel, each into the target path at the same index, and reports one
 * result for the whole batch. download starts one HTTP call per pair and records it in calls. The
 * callbacks run on OkHttp threads and share the counters and the finished flag under lock. The
 * first failure or unsuccessful response sets finished and cancels the other calls; success is
 * reported once every response has been written. The counters are never reset, so an instance
 * holds the state of one batch.
 */
package com.elribex.kaihu.net.http;

import com.elribex.kaihu.logger.LogHelper;
import com.elribex.kaihu.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 用于下载一系列文件
 */
class BundleDownloader {

    private int totalCount = 0;
    private int completedCount = 0;
    private boolean finished = false;
    private List<Call> calls = new ArrayList<Call>();
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Called while {@link #lock} is locked.
     */
    private void failDownload(Call call, DownloadListener listener) {
        LogHelper.e("BundleDownloader", "postFail: ");
        // Set before cancelling so that the onFailure callbacks triggered by the cancellations see
        // finished and return without reporting a second time.
        finished = true;
        for (Call c : calls) {
            // The call that triggered the failure is skipped, since it has already completed.
            if (c != call && !c.isCanceled()) {
                c.cancel();
            }
        }
        listener.onDownloadFail();
    }

    void download(final List<String> sources, final List<String> targets,
                  final DownloadListener<List<String>> listener) {
        // Invalid input, including lists of different lengths, returns without any callback
        // reaching the listener.
        if (listener == null || sources == null || sources.size() == 0
                || targets == null || sources.size() != targets.size()) {
            return;
        }

        totalCount = sources.size();

        for (int i = 0; i < totalCount; i++) {
            String s = sources.get(i);
            final String t = targets.get(i);
            Call call = HttpUtils.download(s, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogHelper.e("BundleDownloader", "onFailure: ");
                    lock.lock();
                    try {
                        if (finished) return;
                        failDownload(call, listener);
                    } finally {
                        lock.unlock();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogHelper.e("BundleDownloader", "onResponse: ");
                    lock.lock();
                    try {
                        if (finished) { response.close(); return; }
                        completedCount++;
                        if (response.isSuccessful()) {
                            InputStream stream = response.body().byteStream();
                            // The body is written while the lock is held, so callbacks from the
                            // other calls wait until this file is on disk.
                            FileUtils.writeStreamToFile(stream, t);
                            if (completedCount == totalCount) {                 // all done
                                finished = true;
                                listener.onDownloadSuccess(targets);
                            }
                        } else {
                            response.close();
                            failDownload(call, listener);
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            });
            lock.lock();
            try {
                calls.add(call);
                // A callback may have failed the batch before this call was added to calls, so
                // failDownload could not cancel it; cancelling here covers that gap.
                if (finished && !call.isCanceled()) {
                    call.cancel();
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
