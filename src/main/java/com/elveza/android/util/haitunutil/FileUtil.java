package com.elveza.android.util.haitunutil;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 路径中的文件名(最后一个分隔符之后的部分)
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
