/*
 * Offers static entry points that upload image, video or generic media files and turn the server
 * reply into listener callbacks. Each method hands OkHttp callbacks to HttpUtils. Responses go
 * through parseResponseUrl, which turns the JSON reply into the remote URL or null. The callbacks
 * defined here post every listener call to the main thread through MainThreadExecutor, and a
 * failure of a cancelled call is never reported. Multi-file uploads go to BundleUploader, and
 * retrying single uploads go to RetryCall.
 */
package com.elribex.kaihu.net.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elribex.kaihu.logger.LogHelper;
import com.elribex.kaihu.util.MainThreadExecutor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 上传文件的管理类，除了上传功能外，不处理任何其他业务逻辑
 * 所有的接口都是异步的.
 */

public class UploadManager {

    /**
     * Reads the whole body as a string, which consumes it, and expects a JSON object with result 1
     * and the URL in data. Any other result value yields null. A non-JSON body, a missing field or
     * a missing body throws inside the try and also yields null.
     */
    static String parseResponseUrl(Response value) {
        try {
            String res = value.body().string();
            JsonObject bean = new JsonParser().parse(res).getAsJsonObject();
            if (bean.get("result").getAsInt() == 1) {
                return bean.get("data").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the failure to the main thread; every caller here passes the local file path as url.
     */
    static void postUploadFail(final String url, final UploadListener listener) {
        LogHelper.e("UploadManager", "postFail: ");
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFail(url);
            }
        });
    }


    /**
     * Delivers the local path and the parsed remote path together on the main thread.
     */
    static void postUploadSuccess(final String url,
                                  final String relativePath,
                                  final UploadListener listener) {
        LogHelper.e("UploadManager", "postSuccess: ");
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadSuccess(url, relativePath);
            }
        });
    }

    /**
     * 稳定的上传方式
     */
    public static IHttpRetryCall uploadFileWithProgress(String file, UploadProgressListener2 l, int retryTimes,
                                                        @Nullable ChangeParams params) {
        // An empty or null path returns null instead of a call, so callers must check the result.
        if (!TextUtils.isEmpty(file)) {
            RetryCall ue2 = new RetryCall();
            return ue2.call(file, l, retryTimes, params);
        }
        return null;
    }

    /**
     * 上传文件，并监听上传进度
     */
    public static Call uploadFileWithProgress(final String file, final UploadProgressListener2 l) {
        Call call = HttpUtils.uploadMediaWithRetry(file, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A failure of a call the caller cancelled is dropped, and the null check guards
                // the callback argument itself.
                if (l != null && call != null && !call.isCanceled()) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            l.onUploadFail(file, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call arg0, Response arg1) {
                if (l != null && arg0 != null && !arg0.isCanceled()) {
                    // A response that parses to no URL is reported as a failure with its own
                    // exception, since no IOException exists on this path.
                    final String result = parseResponseUrl(arg1);
                    if (TextUtils.isEmpty(result)) {
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                l.onUploadFail(file, new RuntimeException("upload file success , but url is null !"));
                            }
                        });
                    } else {
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                l.onUploadSuccess(file, result);
                            }
                        });
                    }
                } else {
                    // The body is left unread in this branch, so the response is closed here to
                    // free its connection.
                    arg1.close();
                }
            }
        }, new FileProgressListener() {
            @Override
            public void onProgress(final String fn, final int progress) {
                // Every update received is posted as its own main-thread task.
                if (l != null) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            l.onUploadProgress(fn, progress);
                        }
                    });
                }
            }
        }, 0, null);
        return call;
    }

    public static Call uploadImage(final String file, final UploadListener listener) {
        return HttpUtils.uploadImage(file, new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogHelper.e("UploadManager", "onFailure: ");
                arg1.printStackTrace();
                if (arg0.isCanceled()) return;                 // 1. 如果取消了这个call，不接收它的所有消息.
                if (listener == null) return;                  // 2. 没有监听时，不处理后续消息.
                postUploadFail(file, listener);
            }

            @Override
            public void onResponse(Call arg0, Response value) {
                //处理上传的返回数据
                LogHelper.e("UploadManager", "onResponse: " + value);
                if (listener == null) { value.close(); return; } // 2. 没有监听时，不处理后续消息.
                String url = parseResponseUrl(value);
                if (TextUtils.isEmpty(url)) {
                    postUploadFail(file, listener);
                } else {
                    postUploadSuccess(file, url, listener);
                }
            }
        });
    }


    public static Call uploadVideo(final String file, final UploadListener listener) {
        // No retry (retryTimes 0).
        return uploadVideo(file, listener, 0);
    }

    /**
     * retryTimes is passed to HttpUtils.uploadVideo unchanged; the callbacks match uploadImage's
     * except that the exception is not printed.
     */
    public static Call uploadVideo(final String file, final UploadListener listener, int retryTimes) {
        return HttpUtils.uploadVideo(file, new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                LogHelper.e("UploadManager", "onFailure: ");
                if (arg0.isCanceled()) return;              // 1. 如果取消了这个call，不接收它的所有消息.
                if (listener == null) return;               // 2. 没有监听时，不处理后续消息.
                postUploadFail(file, listener);
            }

            @Override
            public void onResponse(Call arg0, Response value) {
                //处理上传的返回数据
                LogHelper.e("UploadManager", "onResponse: ");
                if (listener == null) { value.close(); return; } // 2. 没有监听时，不处理后续消息.
                String url = parseResponseUrl(value);
                if (TextUtils.isEmpty(url)) {
                    postUploadFail(file, listener);
                } else {
                    postUploadSuccess(file, url, listener);
                }
            }
        }, retryTimes);
    }

    /**
     * Both paths are required; if either is empty, or the listener is null, nothing is uploaded
     * and no callback ever fires.
     */
    public static void uploadImageAndVideo(final String imgPath,
                                           final String videoPath,
                                           final UploadProgressListener listener) {
        if (listener == null || TextUtils.isEmpty(imgPath)
                || TextUtils.isEmpty(videoPath)) {
            return;
        }
        // A fresh BundleUploader is needed per call because its counters and progress map hold one
        // batch's state; the image and the video then upload in parallel with combined progress.
        BundleUploader bu = new BundleUploader();
        bu.upload(listener, imgPath, videoPath);
    }
}
