package com.elveza.android.logevent.helper;

import android.content.Context;

import com.elveza.android.util.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打点日志文件: the log files live in the app's files folder under "logevent". eventFile,
 * pageFile, firstVisitFile, defaultFile and simpleMsgFile are whole paths; crashFile and
 * sessionFile are prefixes that a time stamp and logExtension complete. Text is written as UTF-8.
 */
public class LogFileHelper {

    public static final String logExtension = ".log";

    /** Files older than this are removed by deleteOldFiles. */
    private static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static final String logDir = dir();
    public static final String eventFile = logDir + "event" + logExtension;
    public static final String pageFile = logDir + "page" + logExtension;
    public static final String firstVisitFile = logDir + "firstvisit" + logExtension;
    public static final String defaultFile = logDir + "default" + logExtension;
    public static final String simpleMsgFile = logDir + "simplemsg" + logExtension;
    public static final String crashFile = logDir + "crash_";
    public static final String sessionFile = logDir + "session_";

    private LogFileHelper() {
    }

    private static String dir() {
        Context c = AppContextHolder.getContext();
        File d = new File(c != null ? c.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "logevent");
        d.mkdirs();
        return d.getAbsolutePath() + File.separator;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Appends the text; false when it can't be written. */
    public static synchronized boolean appendToFile(String text, String path) {
        if (text == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path, true);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** The whole text of the file, "" when there is none. */
    public static synchronized String readFile(String path) {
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

    /** Appends the content of from to the end of to. */
    public static boolean copyFile(String from, String to) {
        return appendToFile(readFile(from), to);
    }

    /** Removes the log files older than seven days. */
    public static void deleteOldFiles() {
        File[] files = new File(logDir).listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (now - f.lastModified() > MAX_AGE_MILLIS) {
                f.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
