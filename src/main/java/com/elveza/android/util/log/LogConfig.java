package com.elveza.android.util.log;

import android.content.Context;

import com.elveza.android.util.log.adapter.Log4jAdapter;
import com.elveza.android.util.log.adapter.LogAdapter;
import com.elveza.android.util.log.adapter.TagLogAdapter;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志配置: the log folders (set by init from the app's files folder; each path ends with "/")
 * and the named loggers. A logger registered with a file writes to that file through log4j while
 * logging is enabled; any other name logs under its tag through Logger3.
 */
public class LogConfig {

    public static boolean enabled = true;

    /** The app's folder for logs and their settings. */
    public static String logRootPath = "";
    /** The folder of the log files. */
    public static String logDir = "";
    public static String LOG_DIR = "";
    public static String logDirPath = "";
    public static String LOG_DIR_PATH = "";

    private static final Map<String, String> FILES = new HashMap<>();

    LogConfig() {
    }

    /**
     * Sets the folders under the app's external files folder (its internal one when there is
     * none); debug turns Logger3's debug levels on, enable turns logging to files on.
     */
    public static void init(Context context, boolean debug, boolean enable) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        logRootPath = root.getAbsolutePath() + File.separator;
        logDir = logRootPath + "log" + File.separator;
        LOG_DIR = logDir;
        logDirPath = logDir;
        LOG_DIR_PATH = logDir;
        new File(logDir).mkdirs();
        Logger3.setDebug(debug);
        enabled = enable;
    }

    /** Sends the logger of the name to the file (appended to). */
    public static synchronized void register(String filePath, String name) {
        FILES.put(name, filePath);
    }

    public static synchronized LogAdapter getLogger(String name) {
        String path = FILES.get(name);
        if (enabled && path != null && logDir.length() > 0) {
            try {
                Logger logger = Logger.getLogger(name);
                if (!logger.getAllAppenders().hasMoreElements()) {
                    logger.addAppender(new FileAppender(new PatternLayout("%d %p [%c] %m%n"), path, true));
                }
                return new Log4jAdapter(logger);
            } catch (Exception e) {
                // the file can't be opened: log under the tag instead
            }
        }
        return new TagLogAdapter(name);
    }
}
