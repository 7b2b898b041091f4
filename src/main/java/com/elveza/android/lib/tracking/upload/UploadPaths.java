/*
 * Builds the directory paths for tracking storage, all under a hidden ".tracking" folder appended
 * to the app files directory path. Log, crash and first-visit paths hold source data, while the
 * addService paths are the per-service upload caches that UploadDispatcher extends with a service
 * index.
 */
package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.utils.CommonUtils;

public class UploadPaths {

    public static String getLogDir() {
        return CommonUtils.getAppFilesDirPath() + ".tracking/log/";
    }

    public static String getCrashDir() {
        return CommonUtils.getAppFilesDirPath() + ".tracking/crash/";
    }

    public static String getFirstVisitDir() {
        return CommonUtils.getAppFilesDirPath() + ".tracking/firstVisit/";
    }

    public static String getAddServiceRecordsDir() {
        return CommonUtils.getAppFilesDirPath() + ".tracking/addService/records/";
    }

    public static String getAddServiceCrashDir() {
        return CommonUtils.getAppFilesDirPath() + ".tracking/addService/crash/";
    }

    public static String getAddServiceNewUserDir() {
        return CommonUtils.getAppFilesDirPath() + ".tracking/addService/newUser/";
    }
}
