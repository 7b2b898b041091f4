package com.elveza.storage.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A small string cache on disk: each key is one file under the app's cache folder, named by the
 * MD5 of the key. A closed cache refuses reads and writes.
 */
public class DataCache {

    private static final String DIR_NAME = "data_cache";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;
    private boolean closed;

    public DataCache(Context context) throws IOException {
        dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    public void put(String key, String value) throws IOException {
        checkOpen();
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(value.getBytes(UTF8));
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public String get(String key) throws IOException {
        checkOpen();
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } finally {
            in.close();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("cache is closed");
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            return new File(dir, String.valueOf(String.valueOf(key).hashCode()));
        }
    }
}
