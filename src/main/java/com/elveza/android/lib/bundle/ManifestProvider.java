/*
 * Defines how a named bundle manifest is fetched as text, parsed, or replaced by a fallback URL,
 * all on worker threads.
 */
package com.elveza.android.lib.bundle;

import android.support.annotation.WorkerThread;

public interface ManifestProvider {
    @WorkerThread
    String fetchManifestSource(String name) throws ManifestException;

    @WorkerThread
    String getFallbackUrl(String name);

    @WorkerThread
    BundleManifest parseManifest(String name, String source) throws ManifestException;
}
