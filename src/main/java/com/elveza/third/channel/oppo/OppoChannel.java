/*
 * Detects an OPPO preinstall by checking a system property and then up to three marker file
 * locations, stopping at the first hit. Only a non-empty result is cached, so an empty outcome is
 * probed again on every call. getOppoPreinstall reduces any detected channel to a fixed label.
 */
package com.elveza.third.channel.oppo;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;

import java.io.File;
import java.lang.reflect.Method;

public class OppoChannel {
    /**
     * Base of the first fixed marker path checked after the property lookups.
     */
    private static final String dataDir = Environment.getDataDirectory().getAbsolutePath();
    private static final String preinstallFilePath = dataDir + "/etc/appchannel/com.elveza.android.berlin.oppo_preinstall";
    private static String cachedChannel = "";

    @SuppressLint("PrivateApi")
    public static String getOppoChannel() {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        String result = "";
        Method method = null;
        Class<?> clazz = null;

        try {
            // SystemProperties is reached by reflection; if the lookup fails, both property checks
            // are skipped and only the file checks run.
            clazz = Class.forName("android.os.SystemProperties");
            method = clazz.getDeclaredMethod("get", String.class);
        } catch (Throwable e) {
            Logger3.logError("OPPOChannel", "", e);
        }

        if (clazz != null && method != null) {
            try {
                // The receiver argument is ignored because get is static; a non-empty property
                // value is returned verbatim as the channel, unlike the file checks, which yield a
                // fixed label.
                result = (String) method.invoke(clazz, String.format("persist.preinstall.%s", "eastmoney_berlin"));
            } catch (Throwable e) {
                Logger3.logError("OPPOChannel", "[getOPPOExtChannel]", e);
            }

            if (!TextUtils.isEmpty(result)) {
                cachedChannel = result;
                return result;
            }

            try {
                // This property names a directory that may hold the marker file.
                String preinstallPath = (String) method.invoke(clazz, "ro.preinstall.path");

                if (!TextUtils.isEmpty(preinstallPath)) {
                    File preinstallFile = new File(preinstallPath, "com.elveza.android.berlin.oppo_preinstall");

                    if (preinstallFile.exists()) {
                        result = "oppo_preinstall";
                    }
                }
            } catch (Throwable e) {
                Logger3.logError("OPPOChannel", "[getOPPOExtChannel]", e);
            }

            if (!TextUtils.isEmpty(result)) {
                cachedChannel = result;
                return result;
            }
        }

        // Marker file under the data directory; the next block tries the same name under
        // /system/etc.
        try {
            File file = new File(preinstallFilePath);
            if (file.exists()) {
                result = "oppo_preinstall";
            }
        } catch (Throwable e) {
            Logger3.logError("OPPOChannel", "[getOPPOExtChannel]", e);
        }

        if (!TextUtils.isEmpty(result)) {
            cachedChannel = result;
            return result;
        }

        try {
            File file = new File("/system/etc/appchannel/com.elveza.android.berlin.oppo_preinstall");
            if (file.exists()) {
                result = "oppo_preinstall";
            }
        } catch (Throwable e) {
            Logger3.logError("OPPOChannel", "[getOPPOExtChannel]", e);
        }

        if (!TextUtils.isEmpty(result)) {
            cachedChannel = result;
            return result;
        }

        // not found
        return "";
    }

    public static String getOppoPreinstall() {
        try {
            // Any non-empty channel, whether a property value or the file label, becomes
            // oppo_preinstall.
            String preinstallChannel = getOppoChannel();
            if (!TextUtils.isEmpty(preinstallChannel)) {
                return "oppo_preinstall";
            }
            return "";
        } catch (Throwable e) {
            Logger2.e("OPPOChannel", "Throwable:" + e.getMessage());
            return "";
        }
    }
}
