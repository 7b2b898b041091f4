// Part of the stand-in for Fresco's renamed binary-resource classes (no registry serves their short names): hands on to a served com.facebook.binaryresource.FileBinaryResource.
package com.facebook.a;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;


import java.io.File;

public final class FileResource implements b_2, c {
    private final File file;

    private FileResource(File file) {
        this.file = file;
    }

    /** The short-named form of a cached resource, or null when it is not a file. */
    public static FileResource of(BinaryResource resource) {
        return resource instanceof FileBinaryResource ? new FileResource(((FileBinaryResource) resource).getFile()) : null;
    }

    @Override
    public File c() {
        return file;
    }

    @Override
    public File d() {
        return file;
    }
}
