package com.elveza.logger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The folder that the log files are written to, kept rolling: trim() drops the oldest files
 * until at most maxFiles remain and together they take at most maxBytes.
 */
public class LogWriter {

    private final File dir;
    private final long maxBytes;
    private final int maxFiles;

    private LogWriter(File dir, long maxBytes, int maxFiles) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        this.maxFiles = maxFiles;
    }

    /** Opens (and creates when missing) the log folder dir. */
    public static LogWriter open(String dir, long maxBytes, int maxFiles) {
        File folder = new File(dir);
        folder.mkdirs();
        return new LogWriter(folder, maxBytes, maxFiles);
    }

    /** Deletes the oldest log files beyond the count and size limits; returns this writer. */
    public LogWriter trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return this;
        }
        // newest first
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        int count = 0;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            total += file.length();
            count++;
            if (count > maxFiles || total > maxBytes) {
                file.delete();
            }
        }
        return this;
    }
}
