// Stand-in for the Huawei AppGallery Connect SDK's AGConnectServicesConfig, its services config (not served by any registry): it holds no settings.
package com.huawei.agconnect.config;

import android.content.Context;


public class AGConnectServicesConfig {
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    /** The setting at {@code path}: none here. */
    public String getString(String path) {
        return null;
    }
}
