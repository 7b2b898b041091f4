/*
 * Builds a one-shot download request and hands it to DownloadTasksService. The setters only store
 * values, so they must be called before start(), which reads the fields once. start() resolves a
 * file name and, if a listener is set, registers a per-URL status callback with
 * DownloadTaskManager. It then starts the service with the URL, MIME type and file name as intent
 * extras. The service creates the target file and the task, and the callback passes only success,
 * error and cancel on to the caller's listener.
 */
package com.elveza.android.module.launcher.internal.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.module.launcher.api.download.DownloadRequest;
import com.elveza.android.module.launcher.internal.download.task.DownloadTaskManager;
import com.elveza.android.module.launcher.internal.download.task.DownloadTasksService;
import com.elveza.android.util.ServiceStarter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：下载API请求实现
 */
public class DownloadRequestImpl extends DownloadRequest {
    private String mimeType;
    private String contentDisposition;
    private String fileName;

    private DownloadRequestListener listener;

    public DownloadRequestImpl(String url) {
        super(url);
    }

    @Override
    public DownloadRequest setSavePath(String savePath) {
        // The value passed as the save path is stored in mimeType and reaches the service as the
        // "mimeType" extra; the service replaces an empty value with "unknown".
        mimeType = savePath;
        return this;
    }

    @Override
    public DownloadRequest setFileName(String fileName) {
        // Kept as a Content-Disposition header string and parsed by extractFileName in start(),
        // e.g. attachment; filename="report.pdf" gives report.pdf.
        this.contentDisposition = fileName;
        return this;
    }

    @Override
    public DownloadRequest setListener(DownloadRequestListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void start(Context context) throws InvalidParamsException {
        String url = getUrl();
        // 文件名解析
        String fileName = this.fileName;
        // 优先从 Content-Disposition 解析
        if (fileName == null && !TextUtils.isEmpty(contentDisposition)) {
            fileName = extractFileName(contentDisposition);
        }
        // 若未指定，则通过下载地址解析一个
        if (fileName == null && !TextUtils.isEmpty(url)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        // 注册回调
        if (listener != null) {
            // Callbacks are keyed by URL, so a later start() for the same URL replaces this one;
            // the manager drops it after the first success, error or cancel event. Registering
            // before the service starts means the callback is already in the map when the task
            // reports its result.
            DownloadTaskManager.getInstance().registerCallback(url, new DownloadTaskManager.StatusCallback() {
                @Override
                public void onAdded() {
                    // ignore
                }

                @Override
                public void onProgress() {
                    // ignore
                }

                @Override
                public void onSuccess() {
                    // Reads the field when the event fires, so setListener(null) after start()
                    // silences the callback.
                    if (DownloadRequestImpl.this.listener != null) {
                        DownloadRequestImpl.this.listener.onSuccess();
                    }
                }

                @Override
                public void onError() {
                    if (DownloadRequestImpl.this.listener != null) {
                        DownloadRequestImpl.this.listener.onError();
                    }
                }

                @Override
                public void onCancel() {
                    if (DownloadRequestImpl.this.listener != null) {
                        DownloadRequestImpl.this.listener.onCancel();
                    }
                }
            });
        }
        // 启动下载任务服务
        Intent intent = new Intent(context, DownloadTasksService.class);
        intent.putExtra("uri", url);
        intent.putExtra("mimeType", mimeType);
        intent.putExtra("filename", fileName);
        ServiceStarter.startServiceSafely(context, intent);
    }

    /**
     * 解析文件名
     *
     * @param contentDisposition 响应头
     * @return 返回解析到的文件名
     */
    @Nullable
    private static String extractFileName(@Nullable String contentDisposition) {
        String fileName = null;
        // 通过正则表达式来匹配
        // 在http中，filename经常带有双引号。
        Pattern p = Pattern.compile("(?<=filename=\").*?(?=\")");
        // The lookbehind and lookahead capture the shortest text between filename=" and the next
        // quote, without the quotes; an unquoted filename=x does not match and gives null, as does
        // a name that is only whitespace. start() only calls this with a non-empty header.
        Matcher m = p.matcher(contentDisposition);
        if (m.find()) {
            fileName = m.group();
            if (fileName != null) {
                // 去除两边无用的
                fileName = fileName.trim();
                if (fileName.length() == 0) {
                    return null;
                }
            }
        }
        return fileName;
    }
}
