/*
 * Identifies the device's system build once and caches the name and version in two static fields.
 * The first isRom call runs getprop for vendor-specific properties in a fixed order, then checks
 * the display build string, and finally falls back to the upper-cased manufacturer. The first
 * match sets both fields. Later calls only compare against the cached name.
 */
package com.elveza.android.lib.emma.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    private static String romName = null;
    private static String romVersion = null;

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isFlyme() {
        return isRom("FLYME");
    }

    /**
     * The comparison is exact and case-sensitive against upper-case names, so callers pass
     * upper-case text. The first call may start up to five getprop processes.
     */
    public static boolean isRom(String name) {
        if (null != romName) {
            return romName.equals(name);
        }

        //early return: MIUI
        romVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "MIUI";
            return romName.equals(name);
        }
        //HUAWEI
        romVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "EMUI";
            return romName.equals(name);
        }
        //OPPO
        romVersion = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "OPPO";
            return romName.equals(name);
        }
        //VIVO
        romVersion = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "VIVO";
            return romName.equals(name);
        }
        //SMARTISAN
        romVersion = getSystemProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "SMARTISAN";
            return romName.equals(name);
        }
        // Flyme
        String s = Build.DISPLAY;
        romVersion = s;
        // The marker matches in any letter case, and the version then holds the whole display
        // string.
        if (s.toUpperCase().contains("FLYME")) {
            romName = "FLYME";
            return romName.equals(name);
        }

        // Other
        romName = Build.MANUFACTURER.toUpperCase();
        romVersion = "unknown";
        return romName.equals(name);
    }

    /**
     * Returns the first line getprop prints, or null on an I/O failure; isRom treats both null and
     * empty output as absent. The process is destroyed in every case.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}
