/*
 * Creates download requests for URLs and reports download progress by URI.
 */
package com.elveza.android.module.launcher.api.download;

public interface DownloadProvider {
    DownloadRequest createRequest(String url);

    float getProgress(String uri);
}
