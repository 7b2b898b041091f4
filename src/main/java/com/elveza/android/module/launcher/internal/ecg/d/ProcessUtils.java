/*
 * Finds the current process name. It first looks for this pid in ActivityManager's running process
 * list, using the application from EcgManager. When that yields nothing, it reads the first
 * terminated string from /proc/<pid>/cmdline. Exceptions are logged at verbose level, and the
 * failure paths return an empty string rather than null.
 */
package com.elveza.android.module.launcher.internal.ecg.d;

import android.app.ActivityManager;
import android.content.Context;

import com.elveza.android.module.launcher.internal.ecg.EcgManager;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 功能：进程工具类<br></br>
 */
public class ProcessUtils {
    public static String getCurrentProcessName() {
        return getProcessName(EcgManager.getApplication());
    }

    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // 如果Context为空或Pid不合法
        if (context == null || pid <= 0) {
            // Returns the empty string when there is no context or the pid is not positive.
            return "";
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                ActivityManager.RunningAppProcessInfo processInfo = null;
                try {
                    for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
                        if (info.pid == pid) {
                            processInfo = info;
                            break;
                        }
                    }
                } catch (Exception e) {
                    EcgManager.getLogger().verbose("ProcessUtils", "getProcessNameInternal exception:" + e.getMessage());
                }

                // A null processInfo means no entry had this pid, so the /proc fallback runs.
                if (processInfo != null) {
                    return processInfo.processName;
                }

            }
        }

        // 未能通过ActivityManager获取时，读取/proc下的进程信息
        final int BUFFER_SIZE = 128;
        FileInputStream fis = null;
        try {
            //  /proc/pid/cmdline 记录进程启动命令，以字符串形式获取命令行参数
            fis = new FileInputStream("/proc/" + pid + "/cmdline");
            // Only the first 128 bytes are read, so a longer command line is cut at 128 bytes.
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = fis.read(buffer);
            if (count > 0) {
                // 只取到第一个结束符之前的内容
                count = 0;
                while (count < buffer.length) {
                    if (buffer[count] <= 0) {
                        break;
                    }
                    count++;
                }

                // 字符串就存放着当前进程名称
                String processName = new String(buffer, 0, count, Charset.forName("UTF-8"));
                return processName;
            }
        } catch (Exception e) {
            EcgManager.getLogger().verbose("ProcessUtils", "getProcessNameInternal exception:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    // A failure to close is only logged, and the method still falls through to its
                    // result.
                    fis.close();
                } catch (Exception e) {
                    EcgManager.getLogger().verbose("ProcessUtils", e.getMessage());
                }
            }
        }
        return "";
    }
}
