package com.elveza.android.module.launcher.internal.c;

import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份日志: the log files kept aside in the "backup" folder under the log folder. Feedback packs
 * them into one zip with the current logs and clears them once the zip is written.
 */
public class LogBackup {

    private static final String BACKUP_DIR = "backup";
    private static final String BACKUP_ZIP = "log_backup.zip";
    private static final LogBackup instance = new LogBackup();

    private LogBackup() {
    }

    public static LogBackup getInstance() {
        return instance;
    }

    private File backupDir() {
        return new File(LogConfig.logDir + BACKUP_DIR);
    }

    /**
     * Zips the backed-up files into one file in the log folder and returns it; null when there is
     * no backup.
     */
    public File exportBackups() throws IOException {
        File[] files = backupDir().listFiles();
        if (files == null) {
            return null;
        }
        List<File> backups = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                backups.add(file);
            }
        }
        if (backups.isEmpty()) {
            return null;
        }
        File zipFile = new File(LogConfig.logDir + BACKUP_ZIP);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        ZipUtil.zipFiles(backups, zipFile);
        return zipFile;
    }

    /** Deletes the backed-up files and their zip. */
    public void clearBackups() {
        File[] files = backupDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        new File(LogConfig.logDir + BACKUP_ZIP).delete();
    }
}
