package com.elveza.android.lib.tracking.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 埋点数据的文件读写; 出错时返回null或false, 不抛出
 */
public final class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 文件内容的Base64(无换行); 读不到时为null
     */
    public static String readFileBase64(File file) {
        byte[] data = file == null ? null : readBytes(file.getPath());
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static String readText(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data, UTF_8);
    }

    /**
     * 写入(覆盖)文本, 需要时创建目录
     */
    public static boolean writeText(File file, String content) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 写入(覆盖)字节, 需要时创建目录
     */
    public static boolean writeBytes(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (data != null) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeText(String path, String content) {
        return writeText(new File(path), content);
    }

    /**
     * 文件不存在时创建并写入content; 已存在时不变
     */
    public static boolean createFileIfAbsent(String path, String content) {
        File file = new File(path);
        if (file.exists()) {
            return false;
        }
        return writeText(file, content);
    }

    public static boolean copyFile(File from, File to) {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFileObject(new File(path));
    }

    /**
     * 删除文件或目录(含其中的文件)
     */
    public static boolean deleteFileObject(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileObject(child);
            }
        }
        return file.delete();
    }

    /**
     * 目录中的文件, 目录不存在时返回空数组
     */
    public static File[] listFiles(String path) {
        File[] files = new File(path).listFiles();
        return files == null ? new File[0] : files;
    }
}
