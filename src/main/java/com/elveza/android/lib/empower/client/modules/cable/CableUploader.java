/*
 * Packs the grouped build logs into a zip archive, encrypts it with the given secret, and posts
 * the encrypted file as a multipart form upload to the given URL, all on a background thread. Each
 * startUpload call ends in exactly one callback to the subclass, onUploadSucceeded or
 * onUploadFailed with a code, and that callback runs on the worker thread. Both temporary files in
 * the cache directory are deleted when the attempt ends, whatever its outcome.
 */
package com.elveza.android.lib.empower.client.modules.cable;

import android.content.Context;

import com.elveza.android.lib.empower.client.BuildsIndex;
import com.elveza.android.lib.empower.client.CacheDirectory;
import com.elveza.android.lib.empower.client.HttpClient;
import com.elveza.android.lib.empower.client.toolbox.CryptoUtil;
import com.elveza.android.lib.empower.client.toolbox.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 通过线缆上传的过程
 */
abstract class CableUploader {

    /**
     * 上传结果的代码 (0 表示成功)
     */
    static final int FAILURE_UNKNOWN = 1;
    /**
     * Codes returned by uploadArchive; 0 means success, and FAILURE_UNKNOWN covers any unexpected
     * throwable.
     */
    static final int FAILURE_NO_LOGS = 2;
    static final int FAILURE_ZIP = 3;
    static final int FAILURE_ENCRYPT = 4;
    static final int FAILURE_UPLOAD = 5;

    private final String url, secret;

    private final Context context;

    CableUploader(Context context, String url, String secret) {
        this.url = url;
        this.secret = secret;
        this.context = context;
    }

    void startUpload() {
        new Thread("empower.cable.uploader") {

            @Override
            public void run() {
                CacheDirectory cacheDirectory = CacheDirectory.getInstance(context);
                // The names are fixed, so two uploads running at once would write to the same
                // files.
                File zipFile = cacheDirectory.fileFor("cable_upload.zip");
                File encryptFile = cacheDirectory.fileFor("cable_upload.zip.encrypted");

                int result = FAILURE_UNKNOWN;
                try {
                    result = uploadArchive(zipFile, encryptFile);
                } catch (Throwable ignored) {

                } finally {
                    // Runs in finally so that neither the plain nor the encrypted archive is left
                    // behind, whether the attempt succeeded, failed or threw.
                    FileUtils.deleteRecursively(zipFile);
                    FileUtils.deleteRecursively(encryptFile);
                }

                if (result == 0) {
                    onUploadSucceeded();
                } else {
                    onUploadFailed(result);
                }
            }
        }.start();
    }

    private int uploadArchive(File zipFile, File encryptFile) {
        // A null or empty map means there is nothing to send, and this is reported before any file
        // is written.
        Map<String, List<File>> grouped = BuildsIndex.getInstance(context).getGroupedBuilds();

        if (grouped == null || grouped.isEmpty()) {
            return FAILURE_NO_LOGS;
        }

        try {
            // A single group is zipped as a flat list of files; several groups go through
            // zipGroups, which also receives the group names.
            if (grouped.size() == 1) {
                FileUtils.zipFiles(grouped.values().iterator().next(), zipFile);
            } else {
                FileUtils.zipGroups(grouped, zipFile);
            }
        } catch (IOException ignored) {
            return FAILURE_ZIP;
        }

        try {
            CryptoUtil.encryptFileDes(zipFile, encryptFile, secret);
        } catch (IOException ignored) {
            return FAILURE_ENCRYPT;
        }

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "empower_eastmoney_log.zip"
                        , RequestBody.create(MediaType.parse("application/octet-stream"), encryptFile)).build();

        Request request = new Request.Builder().url(url).post(body).build();
        try {
            // Both a non-successful HTTP status and a network IOException map to FAILURE_UPLOAD.
            if (!HttpClient.getInstance().execute(request).isSuccessful()) {
                return FAILURE_UPLOAD;
            }
        } catch (IOException ignored) {
            return FAILURE_UPLOAD;
        }

        return 0;
    }

    abstract void onUploadSucceeded();

    abstract void onUploadFailed(int reason);
}
