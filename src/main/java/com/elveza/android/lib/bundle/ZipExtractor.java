/*
 * Unpacks a standard zip archive into a target directory, creating directories as needed and
 * streaming each file entry to disk. Each entry's canonical path is checked against the target
 * before that entry is written. The first entry that escapes the target aborts extraction with
 * IOException, and entries already written stay on disk.
 */
package com.elveza.android.lib.bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipExtractor implements Extractor {

    @Override
    public void extract(final File zipFile, final File distDir) throws IOException {
        BundleUtils.ensureDirectory(distDir);

        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            // The target is put in canonical form so that entries are compared after ".." and
            // symbolic links are resolved.
            final String distPath = distDir.getCanonicalPath();

            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
                final File targetFile = new File(distDir, entry.getName());

                // reject entries that would escape the target directory
                final String targetPath = targetFile.getCanonicalPath();
                // An entry that resolves to the target itself, such as "./", is allowed, while
                // "../x" fails.
                if (!targetPath.equals(distPath) && !targetPath.startsWith(distPath + File.separator)) {
                    throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    BundleUtils.ensureDirectory(targetFile);

                } else {
                    // Parent directories are created for file entries because an archive need not
                    // contain separate directory entries.
                    BundleUtils.ensureDirectory(targetFile.getParentFile());

                    FileOutputStream targetOutputStream = null;
                    try {
                        // An existing file at this path is overwritten.
                        targetOutputStream = new FileOutputStream(targetFile);
                        final byte[] buffer = new byte[10 * 1024];
                        int numReads;
                        // read on ZipInputStream returns -1 at the end of the current entry, not
                        // the end of the archive, so this loop copies exactly one entry.
                        while ((numReads = zipInputStream.read(buffer)) != -1) {
                            targetOutputStream.write(buffer, 0, numReads);
                        }

                    } finally {
                        // Each output stream is closed even when a write fails. The exception then
                        // propagates, and the outer finally closes the input.
                        BundleUtils.closeQuietly(targetOutputStream);
                    }
                }
            }
        } finally {
            BundleUtils.closeQuietly(zipInputStream);
        }
    }
}
