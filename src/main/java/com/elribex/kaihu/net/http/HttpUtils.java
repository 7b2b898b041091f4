/*
 * Builds the server URLs and sends its requests through NetManager's OkHttp clients. Uploads carry
 * the socket SessionId header and a signed query from buildUploadUrl; postFile sends once, while
 * requestUploadFile retries failures after a 3 second pause, using ChangeParams to count attempts,
 * switch to a proxy client and stop when canceled. Downloads are plain GETs. setServer must run
 * first, as NetManager.connect does, because every URL starts with serverAddress.
 */
package com.elribex.kaihu.net.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elribex.kaihu.logger.LogHelper;
import com.elribex.kaihu.net.NetManager;
import com.elribex.kaihu.net.socket.WebSocketManager;
import com.elribex.kaihu.util.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http请求工具类
 */
public class HttpUtils {

    /**
     * Null until setServer is called; only getBizUrl checks for that.
     */
    private static String serverAddress; // http server

    static String getBizUrl() {
        if(TextUtils.isEmpty(serverAddress)) return null;
        return serverAddress + "/PPT/Biz";
    }

    /**
     * Example: server S and id 5 give S/PPT/Load?id=5; the id is appended as is.
     */
    static String getLoadUrl(String id) {
        return serverAddress + "/PPT/Load?id=" + id;
    }

    /**
     * Single attempt with no progress reporting, sent as image/jpg whatever the extension.
     */
    static Call uploadImage(String filePath, Callback callback) {
        return postFile(buildUploadUrl(filePath), RequestBody.create(MediaType.parse("image/jpg"),
                new File(filePath)), callback);
    }

    /**
     * Uses requestUploadFile without ChangeParams, so retries never switch to the proxy client.
     */
    static Call uploadVideo(String filePath, Callback callback, int retryTimes) {
        return requestUploadFile(buildUploadUrl(filePath), RequestBody.create(MediaType.parse("video/mp4"),
                new File(filePath)), callback, retryTimes, null);
    }

    static Call uploadMedia(String filePath, Callback callback, FileProgressListener listener) {
        MediaType mediaType = null;
        // Only a .mp4 suffix selects video/mp4; every other file, including other video types, is
        // labelled image/jpg.
        if(filePath.endsWith(".mp4")) {
            mediaType = MediaType.parse("video/mp4");
        } else {
            mediaType = MediaType.parse("image/jpg");
        }

        return postFile(buildUploadUrl(filePath),
                ProgressRequestBody.createRequestBody(mediaType, filePath, listener),
                callback);
    }

    static Call uploadMediaWithRetry(String filePath, Callback callback,
                                          FileProgressListener listener, int retryTimes, ChangeParams changeParams) {
        MediaType mediaType = null;
        if(filePath.endsWith(".mp4")) {
            mediaType = MediaType.parse("video/mp4");
        } else {
            mediaType = MediaType.parse("image/jpg");
        }

        return requestUploadFile(buildUploadUrl(filePath),
                ProgressRequestBody.createRequestBody(mediaType, filePath, listener),
                callback, retryTimes, changeParams);
    }

    /**
     * Sends once with no retry; the SessionId header falls back to an empty string before the
     * socket has one, and connection: close asks that the connection not be kept alive.
     */
    private static Call postFile(String url, RequestBody body, @NonNull Callback callback) {
        LogHelper.debug("HttpUtils", "requestUploadFile: " + url);
        Request request = new Request.Builder()
                .addHeader("SessionId", WebSocketManager.sessionId == null ? "" : WebSocketManager.sessionId)
                .addHeader("connection", "close")
                .post(body)
                .url(url)
                .build();

        Call call = NetManager.httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * The file name must contain a dot: lastIndexOf gives -1 otherwise and substring(0, -1)
     * throws. Example: /x/clip.mp4 yields fileName=clip and fileType=mp4.
     */
    private static String buildUploadUrl(String filePath) {
        File file = new File(filePath);
        String fileNmae = file.getName();

        int last = fileNmae.lastIndexOf('.');
        fileNmae = fileNmae.substring(0, last);
        String fileType = file.getName().substring(last + 1);

        long fileSize = file.length();
        String md5 = FileUtils.md5(file);
        long timestamp = System.currentTimeMillis();

        StringBuilder builder = new StringBuilder("?");
        builder.append("fileName").append("=").append(fileNmae);
        builder.append("&").append("fileType").append("=").append(fileType);
        builder.append("&").append("fileSize").append("=").append(fileSize);
        builder.append("&").append("fileMD5").append("=").append(md5);
        // The whole file is declared as one piece: offset 0 with dataSize and dataMD5 equal to the
        // full size and MD5.
        builder.append("&").append("offset").append("=").append(0L);
        builder.append("&").append("dataSize").append("=").append(fileSize);
        builder.append("&").append("dataMD5").append("=").append(md5);
        builder.append("&").append("timestamp").append("=").append(timestamp);

        // The sign is FileUtils.md5 of the query built so far, leading ? included and sign
        // excluded; adding or reordering a parameter above changes the signed text.
        String temp = builder.toString();
        String sign = FileUtils.md5(temp);
        builder.append("&").append("sign").append("=").append(sign);
        // Prefixes are inserted in reverse order, giving serverAddress + /api/Media/Upload +
        // ?query.
        builder.insert(0, "/api/Media/Upload");
        builder.insert(0, serverAddress);
        return builder.toString();
    }

    /**
     * 下载请求
     * @param url
     * @param callback
     * @return
     */
    static Call download(String url, Callback callback) {
        // Plain GET with no SessionId header, unlike the uploads.
        LogHelper.debug("HttpUtils", "download: " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = NetManager.httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * The Call checked is the attempt that just failed; ChangeParams.canceled covers the whole
     * retry chain.
     */
    private static boolean isCancelled(Call call, @Nullable ChangeParams changeParams) {
        if(call != null && call.isCanceled()) return true; // 原协议已取消
        if(changeParams != null && changeParams.isCanceled()) return true; // 备用协议已取消
        return false;
    }

    /**
     * 上传图片或视频
     * @param url 上传的地址
     * @param requestBody 上传的body
     * @param callback 回调
     * @param retryTimes 重试次数
     * @param changeParams 备用上传策略参数
     * @return
     */
    public static Call requestUploadFile(final String url, final RequestBody requestBody
            , @NonNull final Callback callback, final int retryTimes, @Nullable final ChangeParams changeParams) {
        // Each failure with retryTimes left waits 3 seconds and issues a fresh request with
        // retryTimes - 1, so up to retryTimes + 1 attempts happen; a cancelled chain ends without
        // calling callback, and only the first attempt's Call is returned.
        LogHelper.debug("HttpUtils", "requestUploadFile: " + url);

        // 构建请求
        Request request = new Request.Builder()
                .addHeader("SessionId", WebSocketManager.sessionId == null ? "" : WebSocketManager.sessionId)
                .addHeader("connection", "close")
                .post(requestBody)
                .url(url)
                .build();

        // 原OkHttpClient
        OkHttpClient client = NetManager.httpClient;
        // 如果需要使用备用OkHttpClient
        if(changeParams != null && changeParams.isShouldUse()) {
            // 如果备用OkHttpClient为空，初始化备用OkHttpClient
            if(NetManager.proxyHttpClient == null) {
                // Built once and cached, so the proxy of the first ChangeParams that needs it
                // serves every later proxy upload.
                NetManager.proxyHttpClient = NetManager.httpClient.newBuilder()
                        .proxy(changeParams.proxy).build();
            }
            client = NetManager.proxyHttpClient;
        }

        // 请求
        Call call = client.newCall(request);
        // Example: retryTimes 2 and retryTimesUse 1: attempt one goes direct and fails,
        // currentTimes becomes 1, attempts two and three use the proxy, and the third failure
        // reaches callback.onFailure.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 1.如果重试次数大于0，表示需要重试
                if(retryTimes > 0) {
                    // 2.如果原协议或备用协议终止上传，表示不需要重试，直接退出
                    if(isCancelled(call, changeParams)) return;
                    // The sleep blocks the OkHttp callback thread that delivered the failure.
                    try {
                        // 3.重试间隔时间 3s
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        // 3.1失败退出
                        callback.onFailure(call, e);
                        return;
                    }
                    // 4.当前时间已经过去3s,继续检测上传协议是否需要重试
                    if(isCancelled(call, changeParams)) return;
                    // 5.更新备用策略参数当前上传次数
                    if(changeParams != null) changeParams.setCurrentTimes(changeParams.getCurrentTimes() + 1);
                    // 6.再次重试
                    requestUploadFile(url, requestBody, callback, retryTimes - 1, changeParams);
                } else {
                    // 回调上传失败
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Responses of any HTTP status are passed on without retry; callback receives the
                // open response and must close it.
                callback.onResponse(call, response);
            }
        });
        return call;
    }

    /**
     * Called by NetManager.connect before the socket opens; the value is stored without
     * validation.
     */
    public static void setServer(String server) {
        HttpUtils.serverAddress = server;
    }

}
