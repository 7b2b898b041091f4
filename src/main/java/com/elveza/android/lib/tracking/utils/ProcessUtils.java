/*
 * Tells which process the code runs in by comparing the process name from CommonUtils with the
 * package name, and exposes the upload service's static running flag.
 */
package com.elveza.android.lib.tracking.utils;

import android.content.Context;

import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.upload.UploadService;

public class ProcessUtils {

    /**
     * Whether the current process is the main process
     */
    public static boolean isMainProcess(Context context) {
        // True only when the process name equals the package name exactly, so a secondary process
        // such as pkg:remote counts as not main; a null process name also gives false.
        return context.getPackageName().equals(CommonUtils.getCurrentProcessName(context));
    }

    /**
     * Returns the upload service's running flag
     */
    public static boolean isUploadEnabled() {
        return UploadService.running;
    }

    /**
     * 用于区分进程日志
     * 只取进程名在包名之后的部分
     */
    public static String getProcessSuffix(Context context) {
        String result = CommonUtils.getCurrentProcessName(context);
        try {
            String packageName = context.getPackageName();
            // Example: process pkg:remote with package pkg yields ":remote", and the main process
            // yields an empty string; a null name, or one not starting with the package, is
            // returned unchanged.
            if ((result != null) && (result.startsWith(packageName))) {
                result = result.substring(packageName.length());
            }
        } catch (Throwable localThrowable) {
        }
        return result;
    }
}
