/*
 * Reports whether Huawei Mobile Services can be used. It asks the HMS utility for a status code,
 * passing the shared application context, and treats only 0 as available.
 */
package com.elveza.third.pay.huawei;

import com.elveza.android.util.AppContextHolder;
import com.huawei.hms.api.HuaweiMobileServicesUtil;

public class HuaweiServiceChecker {

    public static boolean isHuaweiAvailable() {
        return checkHuaweiAvailable();
    }

    private static boolean checkHuaweiAvailable() {
        boolean isAvailable;
        // 0 表示 HMS 可用
        switch (getHuaweiServiceStatus()) {
            case 0:
                isAvailable = true;
                break;
            default:
                isAvailable = false;
                break;
        }
        return isAvailable;
    }

    private static int getHuaweiServiceStatus() {
        // Any Throwable from the HMS call is swallowed and leaves this non-zero fallback, so a
        // failure reads as unavailable.
        int status = 13;
        try {
            status = HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(AppContextHolder.getContext(), 20503000);
        } catch (Throwable e) {
        }

        return status;
    }

}
