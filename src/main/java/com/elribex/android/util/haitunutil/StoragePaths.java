package com.elribex.android.util.haitunutil;

import android.os.Environment;

/**
 * 录屏与截图的保存目录: 公共的 Movies 与 Pictures 目录, 媒体库扫描后相册可见
 */
public class StoragePaths {

    public static String getVideoDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    public static String getScreenshotDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
