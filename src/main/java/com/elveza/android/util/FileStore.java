package com.elveza.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本文件存取: one text file (UTF-8) read whole, or written over ('w') or appended to ('a').
 * A file that does not exist reads as "".
 */
public class FileStore {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public void setFilePath(String path) {
        setPath(path);
    }

    public String read() {
        if (path == null) {
            return "";
        }
        File f = new File(path);
        if (!f.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    public String readAll() {
        return read();
    }

    /** mode 'a' appends, any other mode writes the file over; false when it can't be written. */
    public boolean write(String text, char mode) {
        if (path == null || text == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            out = new FileOutputStream(f, mode == 'a');
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
