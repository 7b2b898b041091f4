/*
 * Callbacks that report how a manifest or bundle fetch ended, with the bundle name, the URL and
 * the elapsed time; implementations may be called on any thread.
 */
package com.elveza.android.lib.bundle;

import android.support.annotation.AnyThread;

public interface FetchListener {
    @AnyThread
    void onFetchManifestSuccess(String name, String url, long consumeTime);

    @AnyThread
    void onFetchManifestError(String name, String url, long consumeTime);

    @AnyThread
    void onFetchBundleSuccess(String name, String url, long consumeTime);

    @AnyThread
    void onFetchBundleError(String name, String url, long consumeTime);
}
