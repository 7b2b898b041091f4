package com.elveza.android.lib7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts 7z archives (a file, or an asset of the app) into a folder; the archive format is read
 * by commons-compress's SevenZFile.
 */
public final class Z7Extractor {

    /** The archive is missing or can't be read. */
    public static final int ERROR_OPEN = 1;
    /** An entry can't be read or written. */
    public static final int ERROR_EXTRACT = 2;
    /** An entry would land outside the target folder. */
    public static final int ERROR_PATH = 3;

    private Z7Extractor() {
    }

    public static String getSDKVersion() {
        Package p = SevenZFile.class.getPackage();
        String version = p == null ? null : p.getImplementationVersion();
        return "commons-compress " + (version == null ? "" : version);
    }

    public static boolean extract7zFile(String filePath, String outPath, ExtractCallback callback) {
        File file = new File(filePath);
        if (!file.isFile()) {
            fail(callback, ERROR_OPEN, "file not found: " + filePath);
            return false;
        }
        SevenZFile archive;
        try {
            archive = new SevenZFile(file);
        } catch (IOException e) {
            fail(callback, ERROR_OPEN, String.valueOf(e.getMessage()));
            return false;
        }
        return extract(archive, outPath, callback);
    }

    public static boolean extract7zAsset(AssetManager assets, String assetName, String outPath, ExtractCallback callback) {
        SevenZFile archive;
        try {
            archive = new SevenZFile(new SeekableInMemoryByteChannel(readAll(assets.open(assetName))));
        } catch (IOException e) {
            fail(callback, ERROR_OPEN, String.valueOf(e.getMessage()));
            return false;
        }
        return extract(archive, outPath, callback);
    }

    private static boolean extract(SevenZFile archive, String outPath, ExtractCallback callback) {
        File outDir = new File(outPath);
        try {
            String root = outDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    fail(callback, ERROR_PATH, "entry outside the target folder: " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                if (callback != null) {
                    callback.onProgress(entry.getName(), entry.getSize());
                }
            }
        } catch (IOException e) {
            fail(callback, ERROR_EXTRACT, String.valueOf(e.getMessage()));
            return false;
        } finally {
            try {
                archive.close();
            } catch (IOException ignored) {
            }
        }
        if (callback != null) {
            callback.onSucceed();
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void fail(ExtractCallback callback, int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
