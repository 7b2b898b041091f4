/*
 * Hands out files inside an "empower" folder under the app cache directory, shared as one instance
 * per process. The folder is deleted and recreated on first use, so leftovers from earlier runs
 * are cleared before any file is handed out.
 */
package com.elveza.android.lib.empower.client;

import android.content.Context;

import com.elveza.android.lib.empower.client.toolbox.FileUtils;

import java.io.File;

public class CacheDirectory {

    private static CacheDirectory instance;

    private final File dir;

    private boolean initialized;

    private CacheDirectory(Context context) {
        dir = new File(context.getCacheDir(), "empower");
    }

    public static CacheDirectory getInstance(Context context) {
        if (instance == null) {
            synchronized (BuildsIndex.class) {
                if (instance == null) {
                    instance = new CacheDirectory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Only builds the path and does not create the file, though it does trigger the one-time
     * folder reset.
     */
    public File fileFor(String name) {
        return new File(getDirectory(), name);
    }

    private File getDirectory() {
        ensureDirectory();
        return dir;
    }

    private synchronized void ensureDirectory() {
        if (!initialized) {
            // The flag is set before the delete, so a failed delete or mkdirs is not retried on
            // later calls.
            initialized = true;
            // 首次使用时清空目录后重新创建
            FileUtils.deleteRecursively(dir);
            dir.mkdirs();
        }
    }
}
