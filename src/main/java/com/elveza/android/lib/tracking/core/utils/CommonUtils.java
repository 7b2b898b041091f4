/*
 * Static helpers used across the tracking library: blank-string checks, paths and names taken from
 * the running app, identifier building, stack-trace text, process-name lookup and whole-stream
 * reads. The methods share no state. The path and identifier helpers read the app context and
 * device info through other utility classes. The process-name helper is what PreferenceUtils uses
 * to pick a per-process preference file.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 常用的工具类.
 */
public class CommonUtils {

    /**
     * 判断字符串是否为空， 空格，null，“”， 都会认为为空
     *
     * @param s 要判断的字符串
     * @return 为空返回true。
     */
    public static boolean isBlank(String s) {
        // Null, empty, whitespace-only after trim, and the exact text "null" all count as blank;
        // "null" is matched only exactly, so " null " is not blank.
        if (s == null || "".equals(s.trim()) || "null".equals(s)) {
            return true;
        }
        // Reached only when the trimmed text is non-empty; the first character that is not a
        // space, tab, carriage return or newline makes the result false, e.g. "\t a" returns false
        // at index 2.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取文件的文件路径
     *
     * @return 应用files目录的绝对路径
     */
    public static String getAppFilesDirPath() {
        File filesDir = AppContextProvider.getContext().getFilesDir();
        // A separator is appended so callers can add a file name directly, e.g. a directory path P
        // becomes P + "/" on Android.
        return filesDir.getAbsolutePath() + File.separator;
    }

    /**
     * 获取对象的简单类名，弱引用取其引用的对象
     *
     * @param obj 对象或其弱引用
     * @return 简单类名，对象为空时返回null
     */
    public static String getSimpleClassName(Object obj) {
        if (obj == null) {
            return null;
        }
        // A weak reference is resolved to its referent, so the name reported is that of the held
        // object rather than WeakReference; a cleared reference yields null.
        if (obj instanceof WeakReference<?>) {
            WeakReference weakReference = (WeakReference) obj;
            Object referent = weakReference.get();
            if (referent == null) {
                return null;
            }
            return referent.getClass().getSimpleName();
        }
        return obj.getClass().getSimpleName();
    }


    public static String buildIdentifier(int id) {
        // Joins the id, an underscore, the package name and the file timestamp with no separator
        // between the last two, e.g. id 3 gives "3_" followed by the package name and then the
        // timestamp.
        return "" + id + "_" + DeviceInfoUtils.getPackageName2() + TimestampFormatter.formatFileTimestamp();
    }

    public static String stackTraceToString(Throwable tr) {
        String tag = null;
        if (tr != null) {
            StringWriter aStringWriter = new StringWriter();
            PrintWriter aPrintWriter = new PrintWriter(aStringWriter);
            aPrintWriter.append("错误信息=");
            // Each throwable in the cause chain, starting with tr itself, is printed in order
            // after the fixed prefix; null input skips this and returns null.
            for (Throwable throwable = tr; throwable != null; throwable = throwable
                    .getCause()) {
                throwable.printStackTrace(aPrintWriter);
            }
            // Closing the PrintWriter flushes it into the StringWriter before its text is read.
            aPrintWriter.close();
            tag = aStringWriter.toString();
        }
        return tag;
    }

    public static String intToString(int value) {
        return "" + value;
    }

    /**
     * 获取当前进程名
     *
     * @param context context
     * @return 进程名，获取不到时返回null
     */
    public static String getCurrentProcessName(Context context) {
        String processName = null;
        try {
            // Any exception here or in the lookup is caught and logged, and the method then
            // returns null, as it also does when the service or process list is unavailable or no
            // entry matches this process id.
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return processName;
            }
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager
                    .getRunningAppProcesses();
            if (runningProcesses == null) {
                return processName;
            }
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                // The first entry whose pid equals this process's pid and that has a name wins.
                if (process.pid == myPid && process.processName != null) {
                    processName = process.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
        return processName;
    }

    /**
     * 读取流.
     *
     * @param inStream 输入流.
     * @return 字节数组.
     * @throws IOException 读取失败时抛出.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        // Reads in 100-byte chunks until read returns -1 at end of stream, or 0; the stream is not
        // closed here, so the caller keeps ownership of it.
        byte[] buffer = new byte[100];
        int len = -1;
        while ((len = inStream.read(buffer, 0, buffer.length)) > 0) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toByteArray();
    }

}
