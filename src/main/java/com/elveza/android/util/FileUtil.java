package com.elveza.android.util;

import java.io.File;

/**
 * 文件夹大小与清理(缓存目录等), 建立在 FileUtils3 之上
 */
public class FileUtil {

    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;

    /**
     * 各文件夹的总大小, 显示为 "0K" / "12.5K" / "1.2M" / "1.05G"
     */
    public static String formatFolderSize(String[] dirs) {
        long size = 0;
        if (dirs != null) {
            for (String dir : dirs) {
                size += (long) FileUtils3.getFormattedSize(dir, 1);
            }
        }
        if (size < MB) {
            return trimZeros(FileUtils3.formatSize(size, 2)) + "K";
        } else if (size < GB) {
            return trimZeros(FileUtils3.formatSize(size, 3)) + "M";
        }
        return trimZeros(FileUtils3.formatSize(size, 4)) + "G";
    }

    private static String trimZeros(double value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * 删除文件夹里的全部内容, 文件夹本身保留
     */
    public static void deleteFolder(String dir) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtils3.deleteFiles(child.getAbsolutePath());
        }
    }

    /** 复制文件, 见 FileUtils.copyFile */
    public static boolean copyFile(String oldPath, String newPath) {
        return FileUtils.copyFile(oldPath, newPath);
    }
}
