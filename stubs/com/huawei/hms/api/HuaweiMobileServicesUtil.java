// Stand-in for the Huawei Mobile Services SDK's HuaweiMobileServicesUtil (not served by any registry): the services are never present here.
package com.huawei.hms.api;

import android.content.Context;


public class HuaweiMobileServicesUtil {
    /** 1: the services are missing (0 would mean available). */
    public static int isHuaweiMobileServicesAvailable(Context context, int minApkVersion) {
        return 1;
    }
}
