package com.elveza.android.lib.oaid.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 缓存OAID的文件: 整个文件即OAID文本
 */
public final class OaidFileStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private OaidFileStore() {
    }

    /**
     * 创建文件(含目录)并写入
     */
    public static void createAndWrite(String path, String oaid) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        write(file, oaid);
    }

    public static void write(File file, String oaid) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((oaid == null ? "" : oaid).getBytes(UTF_8));
        }
    }

    /**
     * 读出OAID, 文件不存在时返回null
     */
    public static String read(String path) throws IOException {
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
            return new String(data, 0, read, UTF_8).trim();
        }
    }
}
