package com.elveza.android.network.log;

import android.util.Log;

public class NetworkLog {

    /**
     * When no Printer is set, output goes to android.util.Log. Setting null restores that.
     */
    private static Printer printer;


    public static void info(String tag, String msg) {
        if (printer != null) {
            printer.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (printer != null) {
            printer.error(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }


    /**
     * Log输出
     */
    public static abstract class Printer{

        public abstract void info(String tag, String msg);

        public abstract void error(String tag, String msg, Throwable tr);

    }

    /**
     * Static, so it replaces the output of every later log call in the process.
     */
    public static void setPrinter(Printer printer) {
        NetworkLog.printer = printer;
    }
}
