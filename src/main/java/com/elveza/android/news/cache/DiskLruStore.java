package com.elveza.android.news.cache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 磁盘LRU缓存: the journal cache of the image loader, under keys of any characters (a key is stored
 * as the md5 of its text, since the journal takes only [a-z0-9_-]).
 */
public class DiskLruStore {

    private final DiskLruCache cache;

    private DiskLruStore(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruStore open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        return new DiskLruStore(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * @return null when another edit of the key is in progress
     */
    public DiskEditor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(hashKey(key));
        return editor == null ? null : new DiskEditor(editor);
    }

    /**
     * @return null when the key has no readable entry
     */
    public DiskSnapshot get(String key) throws IOException {
        DiskLruCache.Value value = cache.get(hashKey(key));
        return value == null ? null : new DiskSnapshot(value);
    }

    public boolean containsKey(String key) {
        try {
            return cache.get(hashKey(key)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode()).replace('-', '_');
        }
    }

    public static class DiskEditor {
        private final DiskLruCache.Editor editor;

        DiskEditor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public void set(int index, String value) throws IOException {
            editor.set(index, value);
        }

        public void commit() throws IOException {
            editor.commit();
        }
    }

    public static class DiskSnapshot {
        private final DiskLruCache.Value value;

        DiskSnapshot(DiskLruCache.Value value) {
            this.value = value;
        }

        public String getString(int index) throws IOException {
            return value.getString(index);
        }
    }
}
