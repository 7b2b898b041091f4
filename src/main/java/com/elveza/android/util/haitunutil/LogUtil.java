/*
 * Wraps the JLog library as static logging calls that all funnel into the private printLog. init
 * must run first: it builds the Settings, picks the log directory and creates the two shared
 * printers. printLog merges the message with any throwable and walks the current stack to find the
 * caller's frame and default tag. It then prints to the console when debug is on, and to a file
 * when file writing is on and the level is in the file level list. The open and close methods flip
 * both flags together at runtime.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.jiongbull.jlog.JLog;
import com.jiongbull.jlog.Settings;
import com.jiongbull.jlog.constant.LogLevel;
import com.jiongbull.jlog.printer.DefaultPrinter;
import com.jiongbull.jlog.printer.JsonPrinter;
import com.jiongbull.jlog.printer.Printer;
import com.jiongbull.jlog.util.LogUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * 日志工具
 */
public final class LogUtil {

    public static final int MAX_SIZE = 100000000;
    public static final int MAX_COUNT = 100;

    /**
     * Shared by every print call and created only in init, so they stay null until init has run.
     */
    private static DefaultPrinter sDefaultPrinter;
    private static JsonPrinter sJsonPrinter;

    // 默认构建日志打印链
    public static void init(@NonNull String appPath, @NonNull Context context, boolean debug) {
        String pathTmp = appPath + File.separator + "logs";
        LOG_FILE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + pathTmp;
        sDefaultPrinter = new DefaultPrinter();
        sJsonPrinter = new JsonPrinter();
        Settings settings = new Settings()
                .setContext(context)
                .setLogDir(pathTmp) // 更改默认存放路径
                .writeToFile(true)
                .setTimeFormat("yyyy年MM月dd日 HH时mm分ss秒")
                .setLogLevelsForFile(new ArrayList<LogLevel>() {
                    {
                        add(LogLevel.WTF);
                    }
                })
                .setDebug(debug);
        JLog.setSettings(settings);
    }

    /**
     * Sets console output and file writing together and does nothing when no Settings exist; the
     * file level list is left as is, so unlisted levels still skip the file.
     */
    public static void openLogAndWrite() {
        Settings settings = JLog.getSettings();
        if (settings != null) {
            settings.setDebug(true);
            settings.writeToFile(true);
        }
    }

    /**
     * After this, printLog outputs nothing at any level, and netWtf returns before printLog is
     * reached.
     */
    public static void closeLogAndWrite() {
        Settings settings = JLog.getSettings();
        if (settings != null) {
            settings.setDebug(false);
            settings.writeToFile(false);
        }

    }

    /**
     * Reflects only the debug flag, not file writing, and reports false when no Settings exist.
     */
    public static boolean isOpenLog() {
        Settings settings = JLog.getSettings();
        if (settings != null) {
            return settings.isDebug();
        }
        return false;
    }

    /**
     * 日志存放文件路径
     */
    public static String LOG_FILE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator +
            com.elveza.android.util.haitunutil.constant.AppConstant.APP_DIR + File.separator;


    /**
     * 日志存放文件名称
     */
    public static String LOG_FILE_NAME = ".log";

    /**
     * 特殊log类型-默认类型
     */
    private static final int SPECIAL_LOG_TYPE_DEFAULT = 1;

    /**
     * 特殊log类型-net
     */
    private static final int SPECIAL_LOG_TYPE_NETWORK = 2;

    /**
     * 打印一个网络信息json
     */
    public static void netWtf(@NonNull String json) {
        // Network logs are dropped entirely while debug is off, even if file writing is still
        // enabled.
        if (!isOpenLog()) {
            return;
        }
        printLog(LogLevel.WTF, null, null, json, SPECIAL_LOG_TYPE_NETWORK);
    }

    /**
     * The tag is also written into the text, so tag "net" and message "ok" give "net= ok"; a null
     * tag gives "null= ok" and the caller's class name as the tag.
     */
    public static void wtfAddTag(String tag, @NonNull String msg) {
        printLog(LogLevel.WTF, tag, null, tag + "= " + msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void v(String tag, @NonNull String msg) {
        printLog(LogLevel.VERBOSE, tag, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void v(@NonNull String msg) {
        printLog(LogLevel.VERBOSE, null, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void d(String tag, @NonNull String msg) {
        printLog(LogLevel.DEBUG, tag, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void d(@NonNull String msg) {
        printLog(LogLevel.DEBUG, null, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void i(String tag, @NonNull String msg) {
        printLog(LogLevel.INFO, tag, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void i(@NonNull String msg) {
        printLog(LogLevel.INFO, null, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void w(String tag, @NonNull String msg) {
        printLog(LogLevel.WARN, tag, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void w(@NonNull String msg) {
        printLog(LogLevel.WARN, null, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void e(String tag, Throwable tr, String msg) {
        printLog(LogLevel.ERROR, tag, tr, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void e(Throwable tr, String msg) {
        printLog(LogLevel.ERROR, null, tr, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void e(String tag, @NonNull String msg) {
        printLog(LogLevel.ERROR, tag, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void e(@NonNull String msg) {
        printLog(LogLevel.ERROR, null, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    /**
     * A null message makes printLog use only the throwable's stack trace as the text.
     */
    public static void e(String tag, @NonNull Throwable tr) {
        printLog(LogLevel.ERROR, tag, tr, null, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void e(@NonNull Throwable tr) {
        printLog(LogLevel.ERROR, null, tr, null, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void wtf(String tag, Throwable tr, String msg) {
        printLog(LogLevel.WTF, tag, tr, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void wtf(Throwable tr, String msg) {
        printLog(LogLevel.WTF, null, tr, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void wtf(String tag, @NonNull String msg) {
        printLog(LogLevel.WTF, tag, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void wtf(@NonNull String msg) {
        printLog(LogLevel.WTF, null, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void wtf(String tag, @NonNull Throwable tr) {
        printLog(LogLevel.WTF, tag, tr, null, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void wtf(@NonNull Throwable tr) {
        printLog(LogLevel.WTF, null, tr, null, SPECIAL_LOG_TYPE_DEFAULT);
    }

    public static void json(String tag, @NonNull String msg) {
        // The literal 1 equals SPECIAL_LOG_TYPE_DEFAULT, so this takes the same JSON path as the
        // overload below.
        printLog(LogLevel.JSON, tag, null, msg, 1);
    }

    public static void json(@NonNull String msg) {
        printLog(LogLevel.JSON, null, null, msg, SPECIAL_LOG_TYPE_DEFAULT);
    }

    /**
     * getStackIndex matches these against each frame to find printLog's own frame; renaming
     * printLog or this class without updating them makes every call find no caller.
     */
    private static final String LOG_CLASS_NAME = LogUtil.class.getName();
    private static final String LOG_PRINT_METHOD_NAME = "printLog";


    /**
     * Every failure inside, such as null printers before init, missing Settings or the exception
     * thrown below, is caught at the end and swallowed, so a log call never throws to its caller
     * and simply prints nothing.
     */
    private static void printLog(@NonNull LogLevel flag, String tag, Throwable t, String msg, int specialLogType) {
        try {
            // An empty message with no throwable logs nothing; a message alone is kept unchanged.
            if (TextUtils.isEmpty(msg) && t == null) {
                return;
            } else if (!TextUtils.isEmpty(msg) && t == null) {
            } else if (TextUtils.isEmpty(msg) && t != null) {
                // With only a throwable, its stack trace becomes the whole text.
                msg = Log.getStackTraceString(t);
            } else {
                // With both, the text becomes the message, a line separator, then the full trace
                // including causes.
                msg += Printer.LINE_SEPARATOR + getStackTraceString(t);
            }

            // This captures printLog's own stack: frame 0 is printLog, frame 1 the public wrapper,
            // frame 2 the wrapper's caller.
            StackTraceElement[] elements = new Throwable().getStackTrace();
            int index = getStackIndex(elements);

            // 防止 the stack frame is lost
            if (index == -1) {
                throw new IllegalStateException(
                        "set -keep class com.jiongbull.jlog.** { *; } in your proguard config file");
            }

            StackTraceElement stack = elements[index];
            // A null or empty tag becomes the simple class name of the caller frame.
            if (TextUtils.isEmpty(tag)) {
                tag = getTag(stack);
            }

            Settings settings = JLog.getSettings();
            boolean debug = settings.isDebug();
            // File output needs both the global flag and the level in the list; with init's list
            // only WTF passes.
            boolean writeToFile = settings.isWriteToFile() && settings.getLogLevelsForFile().contains(flag);
            // Network text goes to the console at INFO level, but a file write keeps the WTF level
            // passed in.
            if (SPECIAL_LOG_TYPE_NETWORK == specialLogType) {
                if (debug) {
                    sDefaultPrinter.printConsole(LogLevel.INFO, tag, msg, stack);
                }
                if (writeToFile) {
                    sDefaultPrinter.printFile(flag, tag, msg, stack);
                }
            } else {
                switch (flag) {
                    case VERBOSE:
                    case DEBUG:
                    case INFO:
                    case WARN:
                    case ERROR:
                    case WTF:
                        if (debug) {
                            sDefaultPrinter.printConsole(flag, tag, msg, stack);
                        }
                        if (writeToFile) {
                            sDefaultPrinter.printFile(flag, tag, msg, stack);
                        }
                        break;
                    case JSON:
                        if (debug) {
                            sJsonPrinter.printConsole(flag, tag, msg, stack);
                        }
                        if (writeToFile) {
                            sJsonPrinter.printFile(flag, tag, msg, stack);
                        }
                        break;
                    // Any other LogLevel value prints nothing.
                    default:
                        break;
                }
            }
        } catch (Throwable tr) {
        }
    }

    private static String getTag(@NonNull StackTraceElement stack) {
        return LogUtils.getSimpleClassName(stack.getClassName());
    }

    /**
     * With packaged level 0 and printLog at frame 0, the result is 2, the caller of the public
     * method.
     */
    private static int getStackIndex(@NonNull StackTraceElement[] elements) {
        boolean found = false;
        for (int i = 0; i < elements.length; i++) {
            StackTraceElement stack = elements[i];
            if (LOG_CLASS_NAME.equals(stack.getClassName()) && LOG_PRINT_METHOD_NAME.equals(stack.getMethodName())) {
                found = true;
            }
            if (found) {
                // Adding 2 skips printLog and the public wrapper; each extra packaged level skips
                // one more frame, so level 1 gives 3. Once found, later frames only give larger
                // indexes, so a first out-of-range index ends in -1.
                int index = i + 2 + JLog.getSettings().getPackagedLevel();
                if (index < elements.length) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Prints the trace, including causes, into a StringWriter; the flush pushes buffered text into
     * the writer before it is read.
     */
    private static String getStackTraceString(@NonNull Throwable tr) {
        StringWriter stackTrace = new StringWriter();
        PrintWriter writer = new PrintWriter(stackTrace);
        tr.printStackTrace(writer);
        writer.flush();
        return stackTrace.toString();
    }

}
