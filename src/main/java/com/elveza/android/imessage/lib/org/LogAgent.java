package com.elveza.android.imessage.lib.org;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IM模块日志: 输出到logcat, 配置了日志目录({@link #config(String)})后同时追加到该目录下的imessage.log
 */
public class LogAgent {

	private static final String DEFAULT_TAG = "imessage";
	private static final String LOG_FILE = "imessage.log";

	private static volatile File logFile;

	public static void config(String logDir) {
		if (TextUtils.isEmpty(logDir)) {
			logFile = null;
			return;
		}
		File dir = new File(logDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		logFile = new File(dir, LOG_FILE);
	}

	public static void i(String msg) {
		i(DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		write("I", tag, msg, null);
	}

	public static void e(String msg) {
		e(DEFAULT_TAG, msg, null);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
		write("E", tag, msg, t);
	}

	private static synchronized void write(String level, String tag, String msg, Throwable t) {
		File file = logFile;
		if (file == null) {
			return;
		}
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(file, true));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.println(time + " " + level + "/" + tag + ": " + msg);
			if (t != null) {
				t.printStackTrace(writer);
			}
		} catch (Exception e) {
			Log.e(DEFAULT_TAG, "write log error", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
