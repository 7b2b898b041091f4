/*
 * Uploads a growing series of video segment files as they are appended, holding back a first file
 * ending in m3u8 until the other appended files have uploaded, then uploading it last. Each file
 * goes through HttpUtils.uploadVideo with the configured retry count; its callback counts
 * completions and, when only the m3u8 remains, re-enters append to send it. Success of the m3u8 is
 * reported through UploadManager.postUploadSuccess, while a failure or an empty returned URL
 * reports postUploadFail. Either outcome calls stop, which cancels the tracked Calls and turns
 * later appends and callbacks into no-ops.
 */
package com.elribex.kaihu.net.http;

import android.text.TextUtils;

import com.elribex.kaihu.logger.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The video uploader.
 */
public class ContinuesVideoUploader {

    private UploadListener listener;
    /**
     * finishedCount counts successful uploads and appendCount counts appended files including the
     * held m3u8; the m3u8 is sent when appendCount equals finishedCount + 1.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);
    private AtomicInteger appendCount = new AtomicInteger(0);
    private String m3u8Url = null;
    private List<Call> calls = new ArrayList<Call>();
    private AtomicBoolean stopped = new AtomicBoolean(false);
    private int retryTimes = 0;

    /**
     * 视频上传
     * @param listener
     */
    public ContinuesVideoUploader(UploadListener listener) {
        this(listener, 0);
    }

    /**
     * 视频上传
     * @param listener
     * @param retryTimes
     */
    public ContinuesVideoUploader(UploadListener listener, int retryTimes) {
        LogHelper.debug("ContinuesVideoUploader", "ContinuesVideoUploader");
        this.listener = listener;
        this.retryTimes = retryTimes;
    }

    /**
     * 添加上传信息
     * @param url 视频路径
     */
    public synchronized void append(final String url) {
        LogHelper.debug("ContinuesVideoUploader", "append: " + url);
        if (stopped.get()) return;

        if(m3u8Url == null && url.endsWith("m3u8")) {  // 如果第一个文件是m3u8，先记录，最后上传
            appendCount.incrementAndGet();
            m3u8Url = url;
            return;
        }

        if(m3u8Url == null || !m3u8Url.equals(url)) {  // 非已记录的m3u8文件时计数
            appendCount.incrementAndGet();
        }

        Call call = HttpUtils.uploadVideo(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.debug("ContinuesVideoUploader", "onFailure: " + url);
                final UploadListener listener = ContinuesVideoUploader.this.listener;
                if (listener != null && !stopped.get()) {
                    UploadManager.postUploadFail(url, listener);
                    stop();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogHelper.debug("ContinuesVideoUploader", "onResponse: " + url);
                final UploadListener listener = ContinuesVideoUploader.this.listener;
                if (listener != null && !stopped.get()) {
                    String realUrl = UploadManager.parseResponseUrl(response);
                    if(TextUtils.isEmpty(realUrl)) {
                        UploadManager.postUploadFail(url, listener);
                    } else {
                        finishedCount.incrementAndGet();
                        // Example: an m3u8 plus two segments gives appendCount 3; after the second
                        // segment finishedCount is 2, so the m3u8 is appended; its own response
                        // makes finishedCount 3, which fails this test and reaches the success
                        // branch.
                        if(m3u8Url != null && appendCount.get() == (finishedCount.get() + 1) ) { // append m3u8
                            append(m3u8Url);
                            return;
                        } else if(url.equals(m3u8Url)) { // 当该条消息返回m3u8的url
                            UploadManager.postUploadSuccess(url, realUrl, listener);
                        } else { // 当该条消息返回的是ts的url
                            return;
                        }
                    }
                    // Reached after an empty returned URL or after the m3u8 succeeded, ending the
                    // whole upload.
                    stop();
                } else {
                    // A response arriving after stop is closed so its connection is released.
                    response.close();
                }
            }
        }, retryTimes);

        calls.add(call);
    }

    /**
     * 停止上传
     */
    public void stop() {
        // Synchronized with append so a stop from a callback thread cannot interleave with adding
        // a Call; the stopped flag makes repeated stops do nothing.
        synchronized (this) {
            LogHelper.debug("ContinuesVideoUploader", "stop: ");
            if (!stopped.get()) {
                stopped.set(true);
                finishedCount.set(0);
                appendCount.set(0);
                m3u8Url = null;

                for (Call call : calls) {
                    call.cancel();
                }
                calls.clear();
            }
        }
    }

}
