package com.elveza.emlive.home.task;

import com.elveza.android.util.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sends the end of the app's log files (the "log" folder of the app's files) as a suggestion, so
 * a problem can be looked at; at most 64 KB of each file.
 */
public class LogUploadTask extends SuggestUploadTask {

    private static final int MAX_BYTES = 64 * 1024;

    public LogUploadTask(String title, int type) {
        super(title, null, type);
    }

    @Override
    protected String getContent() {
        File dir = new File(AppContext.getContext().getFilesDir(), "log");
        File[] files = dir.listFiles();
        StringBuilder sb = new StringBuilder();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    sb.append("== ").append(file.getName()).append('\n').append(tail(file)).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private static String tail(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                long start = Math.max(0, raf.length() - MAX_BYTES);
                byte[] bytes = new byte[(int) (raf.length() - start)];
                raf.seek(start);
                raf.readFully(bytes);
                return new String(bytes, "UTF-8");
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
