/*
 * Immutable holder that pairs a bundle file with its manifest and a timestamp; only this package
 * can construct it.
 */
package com.elveza.android.lib.bundle;

import java.io.File;

/**
 * 描述资源包文件的信息.
 */
public class BundleFileInfo {

    public final BundleManifest meta;
    public final File           file;
    public final long           timestamp;

    BundleFileInfo(final File file, final BundleManifest fileMeta, final long timestamp) {

        this.timestamp = timestamp;
        this.file = file;
        this.meta = fileMeta;
    }

}
