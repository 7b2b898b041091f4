/*
 * Downloads an attachment from a URL into an app cache folder, and reuses a file already saved
 * there. download() checks for an existing file, then the network: on Wi-Fi it starts at once, and
 * on mobile data it may first ask through a dialog whose "don't ask again" choice is kept in
 * AttachmentPrefs. A background task streams the body into a ".tmp" file beside the target,
 * reports throttled percentages, and then renames the file to the final path. Subclasses receive
 * start, progress, success and error callbacks, and success arrives 600 ms after the task
 * finishes.
 */
package com.elveza.android.lib.pdf.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.elveza.android.lib.pdf.ui.WifiNotAvailableDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Desc: 附件下载
 */
public abstract class AttachmentDownloader {
    /**
     * Subfolder created under the chosen cache directory; every attachment from this class is
     * saved inside it.
     */
    private static final String DIR_NAME = "eastmoney_attachments";

    private Activity mContext;
    private String mDownloadUrl; // 附件下载链接
    private DownloadTask mDownloadTask; // 附件下载任务
    /**
     * Final location of the attachment; the transfer writes to this path plus ".tmp", so a file
     * existing at this exact path is treated as complete.
     */
    private String mFilePath; // 附件保存路径

    /**
     * @param context
     * @param url      附件下载地址
     * @param fileName 附件文件名，含后缀（.pdf/.docx/...）
     */
    public AttachmentDownloader(Activity context, String url, String fileName) {
        mContext = context;
        mDownloadUrl = url;
        // getCacheDir runs during construction and may create the attachment folder at this point.
        mFilePath = getCacheDir(mContext) + File.separator + fileName;
        // An AsyncTask instance can be executed only once, so this task serves a single transfer
        // for this downloader.
        mDownloadTask = new DownloadTask();
    }

    /**
     * Acts only while the task is RUNNING: cancel(true) interrupts the background thread, the
     * field is cleared so a later startDownload executes nothing, and the partial ".tmp" file is
     * removed.
     */
    public void cancelTask() {
        if (mDownloadTask != null
                && !mDownloadTask.isCancelled()
                && mDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
            deleteFile();
        }
    }

    public void download() {
        File file = new File(mFilePath);
        // A finished file from an earlier run is reported as success at once, without touching the
        // network.
        if (file.exists()) { // 文件已存在
            downloadSuccess(mFilePath);
            return;
        }

        // With no connection at all, the user gets a toast and the subclass gets the error
        // callback.
        if (NetworkUtils2.isNetworkConnected(mContext)) {
            if (NetworkUtils2.isWifiConnected(mContext)) {
                startDownload();
            } else {
                // 移动网络
                if (AttachmentPrefs.shouldShowDownloadDialog(mContext)) {
                    showWifiNotAvailableDialog();
                } else {
                    startDownload();
                }
            }
        } else {
            showToast("暂无可用网络");
            downloadError();
        }
    }

    private void startDownload() {
        // The start callback fires before the null check, so it still runs when cancelTask has
        // already cleared the task; in that case nothing executes.
        onStartDownload();
        if (mDownloadTask == null) {
            return;
        }
        mDownloadTask.execute();
    }

    private void showWifiNotAvailableDialog() {
        new WifiNotAvailableDialog(mContext).setListener(new WifiNotAvailableDialog.WifiDialogListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean isChecked) {
                // A ticked box is persisted, so later mobile-data downloads skip straight to
                // startDownload.
                if (isChecked) {
                    AttachmentPrefs.disableDownloadDialog(mContext);
                }
                startDownload();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                // Declining the mobile-data download is reported to the subclass as a failed
                // download.
                downloadError();
            }
        }).show();
    }

    protected abstract void onStartDownload();

    protected abstract void downloadSuccess(String path);

    protected abstract void downloadError();

    protected abstract void onDownloadProgressUpdate(int progress);

    private void deleteFile() {
        // Only the temporary file is deleted; a completed file at mFilePath is left in place.
        File file = new File(mFilePath + ".tmp");
        if (file.exists()) {
            file.delete();
        }
    }

    private void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private String getCacheDir(Context context) {
        String cachePath = "";
        // External cache is used when storage is mounted and getExternalCacheDir is non-null;
        // otherwise it falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 存在SD卡
            cachePath = context.getExternalCacheDir() != null ?
                    context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        File cacheFile = new File(cachePath + File.separator + DIR_NAME);
        boolean exist = cacheFile.exists();

        if (!exist) {
            exist = cacheFile.mkdirs();
        }
        // If the subfolder can neither be found nor created, files are saved directly in the cache
        // root.
        return exist ? cacheFile.getPath() : cachePath;
    }

    /**
     * 文件下载
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        private HttpURLConnection connection;
        private BufferedInputStream inputStream;
        private FileOutputStream outputStream;
        /**
         * Time of the last progress publish, used to send at most one update per 200 ms.
         */
        private long lastPublishTime = 0;

        @Override
        protected Boolean doInBackground(Void... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void updateProgress(Integer... values) {
            // Progress that arrives after cancellation is dropped, so the subclass sees no updates
            // after a cancel.
            if (isCancelled()) {
                return;
            }
            super.onProgressUpdate(values);
            onDownloadProgressUpdate(values[0]);
        }

        protected Boolean downloadFile(Void... params) {
            boolean result = false;

            try {
                URL url = new URL(mDownloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Requesting identity encoding keeps the body uncompressed, so Content-Length
                // matches the bytes read and the percentage stays correct.
                connection.setRequestProperty("Accept-Encoding", "identity");

                // Any status other than 200 leaves result false, which leads to the error path in
                // onDownloadFinished.
                if (connection.getResponseCode() == 200) {
                    // getContentLength returns -1 when the length is unknown; then no intermediate
                    // percentages are published, only the final 100.
                    final long contentLength = connection.getContentLength();
                    if (isCancelled()) {
                        return false;
                    }
                    // Writing to ".tmp" keeps a partial download away from mFilePath, which
                    // download() would otherwise take as finished.
                    final File file = new File(mFilePath + ".tmp");
                    long downloadLength = 0;
                    inputStream = new BufferedInputStream(connection.getInputStream());
                    outputStream = new FileOutputStream(file);
                    int bytesRead;
                    byte[] buffer = new byte[2048];
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        // Cancellation is checked for each 2048-byte chunk; returning here skips
                        // the rename, and the finally block still closes the streams.
                        if (isCancelled()) {
                            return false;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                        outputStream.flush();
                        downloadLength += bytesRead;

                        if (contentLength > 0 && (System.currentTimeMillis() - lastPublishTime) > 200) {
                            // 避免onProgressUpdate方法调用频繁
                            final int percent = (int) (100 * downloadLength / contentLength);
                            publishProgress(percent);
                            lastPublishTime = System.currentTimeMillis();
                        }
                    }

                    // A full read always ends with 100, even when the content length was unknown.
                    publishProgress(100);
                    // Streams are closed before the rename so the file is fully written; the later
                    // call in finally finds the fields null and does nothing.
                    closeStreams();
                    // Success depends on the rename; if it fails, the ".tmp" file is deleted on
                    // the error path.
                    result = file.renameTo(new File(mFilePath));
                }
            } catch (Exception e) {
            } finally {
                // Runs on every exit from the try, including early returns on cancel and
                // exceptions.
                closeStreams();
            }

            return result;
        }

        protected void onDownloadFinished(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                // onPostExecute runs on the main thread, so this Handler posts there; success
                // follows the 100% update after 600 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadSuccess(mFilePath);
                    }
                }, 600);
            } else {
                showToast("文件下载出现异常");
                // Deleting the leftover ".tmp" file lets the next attempt start from an empty
                // file.
                deleteFile();
                downloadError();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Releases the connection and streams after a cancel; closeStreams nulls each field,
            // so repeated calls are harmless.
            closeStreams();
        }

        /**
         * Closes the input, then the output, then the connection, nulling each; one try block
         * covers all three, so an exception from an earlier close skips the later ones.
         */
        private void closeStreams() {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
