/*
 * Extracts a zip archive into a target directory. unzip walks every entry, makes directories for
 * directory entries and copies file entries through an 8096-byte buffer. newEntryFile resolves
 * each entry name and throws IOException if its canonical path falls outside the target, which
 * aborts the whole extraction. Streams are closed after each entry and again in finally, so an
 * exception mid-copy still releases the output file, the entry stream and the ZipFile.
 */
package com.elveza.android.module.launcher.internal.ecg.d;

import com.elveza.android.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 功能：解压文件<br></br>
 */
public class ZipUtils {
    /**
     * 解压文件到指定目录
     */
    @SuppressWarnings("rawtypes")
    public static void unzip(File zipFile, String descDir) throws IOException {
        ZipFile zip = null;
        FileOutputStream os = null;
        InputStream is = null;
        try {
            zip = new ZipFile(zipFile);
            byte[] buf = new byte[8096];
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    // The result of mkdirs is not checked for directory entries.
                    newEntryFile(descDir, entry.getName()).mkdirs();
                } else {
                    File file = newEntryFile(descDir, entry.getName());
                    // 上层目录不存在，则进行创建
                    if (!file.getParentFile().mkdirs()) {
                        LogUtil.debug("EcgIOUtils", "Create path failed:" + file.getAbsolutePath());
                    }
                    LogUtil.debug("demo", "unzip file:" + file.getAbsolutePath());
                    // FileOutputStream replaces any existing file at this path.
                    os = new FileOutputStream(file);
                    is = zip.getInputStream(entry);
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    // 每个条目写完后关闭对应的流
                    os.close();
                    // Nulling after close stops finally from closing the same stream a second
                    // time.
                    os = null;
                    is.close();
                    is = null;
                }
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 生成条目对应的目标文件，并确认其位于解压目录之内
     */
    private static File newEntryFile(String descDir, String name) throws IOException {
        // Canonical paths resolve ".." and symbolic links; e.g. base "/data/out" with entry
        // "../evil" gives "/data/evil", which fails both tests below and throws.
        String basePath = new File(descDir, ".").getCanonicalPath();
        File file = new File(descDir, name);
        String path = file.getCanonicalPath();
        // The separator is appended so a sibling such as "/data/out2" does not pass as inside
        // "/data/out"; the equals test admits the target itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }
}
