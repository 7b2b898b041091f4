package com.elveza.android.lib.bundle;

import android.support.annotation.MainThread;

import java.io.File;

/**
 * A listener which will be notified on the bundle loading lifecycle or errors.
 */
public interface BundleListener {

    /**
     * Called when loading started.
     */
    @MainThread
    void onStart();

    /**
     * Notify that manifest has been ready.
     *
     * @param manifest The bundle manifest
     */
    @MainThread
    void onReady(BundleManifest manifest);

    /**
     * Called when loading progress changed.
     *
     * @param path     The archive path being loaded
     * @param manifest The bundle manifest
     * @param received The received value
     */
    @MainThread
    void onProgress(File path, BundleManifest manifest, long received);

    /**
     * Called when loading completed.
     *
     * @param path     The archive path being loaded
     * @param manifest The bundle manifest
     * @param success  Whether loading successfully
     */
    @MainThread
    void onComplete(File path, BundleManifest manifest, boolean success);

    /**
     * Called when loading failed.
     *
     * @param cause The reason
     */
    @MainThread
    void onError(Throwable cause);
}
