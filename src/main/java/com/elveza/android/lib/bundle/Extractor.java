/*
 * Contract for unpacking an archive file into a destination directory, with failure reported as
 * IOException.
 */
package com.elveza.android.lib.bundle;

import java.io.File;
import java.io.IOException;

interface Extractor {
    void extract(File zipFile, File distDir) throws IOException;
}
