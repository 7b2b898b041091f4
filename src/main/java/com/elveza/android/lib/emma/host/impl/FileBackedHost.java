/*
 * Fixed FileHost whose directory is set at construction and returned unchanged, even when null.
 */
package com.elveza.android.lib.emma.host.impl;

import com.elveza.android.lib.emma.host.FileHost;

import java.io.File;

public class FileBackedHost implements FileHost {

    private final File dir;

    public FileBackedHost(File dir) {
        this.dir = dir;
    }

    @Override
    public File getDir() {
        return dir;
    }
}
