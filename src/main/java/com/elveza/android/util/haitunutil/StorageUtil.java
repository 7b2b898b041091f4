package com.elveza.android.util.haitunutil;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储(SD卡)的状态、剩余空间与路径
 */
public class StorageUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡的剩余空间, 单位MB; SD卡不可用时为0
     */
    public static long getAvailableSize() {
        if (!isSdCardAvailable()) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * SD卡根目录下的相对路径对应的绝对路径
     */
    public static String getSdCardPath(String relativePath) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + relativePath;
    }
}
