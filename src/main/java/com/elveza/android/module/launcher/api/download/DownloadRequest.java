/*
 * Base for a download request bound to a fixed URL. Subclasses set the file name, save path and
 * listener through chainable setters, then start with a Context.
 */
package com.elveza.android.module.launcher.api.download;

import android.content.Context;

import java.io.Serializable;

public abstract class DownloadRequest {
    private final String url;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public abstract DownloadRequest setFileName(String fileName);

    public abstract DownloadRequest setSavePath(String savePath);

    /**
     * Throws InvalidParamsException when the request's settings are not usable.
     */
    public abstract void start(Context context) throws InvalidParamsException;

    public abstract DownloadRequest setListener(DownloadRequestListener listener);


    public String getUrl() {
        return url;
    }

    public static class InvalidParamsException extends Exception {
        public InvalidParamsException(String message) {
            super(message);
        }
    }

    /**
     * Serializable, so a listener can be stored or passed along with serialized data.
     */
    public interface DownloadRequestListener extends Serializable {
        void onSuccess();

        void onError();

        void onCancel();
    }
}
