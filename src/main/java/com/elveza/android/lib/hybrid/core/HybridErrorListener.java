/*
 * Receives load and runtime errors with the container name and current options, which may be null,
 * on any thread.
 */
package com.elveza.android.lib.hybrid.core;

import android.support.annotation.AnyThread;

public interface HybridErrorListener {
    @AnyThread
    void onLoadError(String container, HybridOptions options, Throwable throwable);

    @AnyThread
    void onRuntimeError(String container, HybridOptions options, Throwable throwable);
}
