// Small working replacement for the JLog logging library's DefaultPrinter (not served by any registry): logcat and a dated file under external storage.
package com.jiongbull.jlog.printer;

import android.os.Environment;
import android.util.Log;

import com.jiongbull.jlog.JLog;
import com.jiongbull.jlog.Settings;
import com.jiongbull.jlog.constant.LogLevel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultPrinter implements Printer {

    @Override
    public void printConsole(LogLevel level, String tag, String message, StackTraceElement element) {
        String msg = where(element) + message;
        switch (level) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            default:
                Log.wtf(tag, msg);
                break;
        }
    }

    @Override
    public void printFile(LogLevel level, String tag, String message, StackTraceElement element) {
        Settings settings = JLog.getSettings();
        if (settings == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(Environment.getExternalStorageDirectory(), settings.getLogDir());
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        String time = new SimpleDateFormat(settings.getTimeFormat(), Locale.getDefault()).format(now);
        synchronized (DefaultPrinter.class) {
            try (Writer w = new FileWriter(file, true)) {
                w.write(time + " " + level + "/" + tag + ": " + where(element) + message + LINE_SEPARATOR);
            } catch (IOException e) {
                Log.w("JLog", "cannot write " + file, e);
            }
        }
    }

    static String where(StackTraceElement element) {
        return element == null ? "" : "[(" + element.getFileName() + ":" + element.getLineNumber() + ")#"
                + element.getMethodName() + "] ";
    }
}
