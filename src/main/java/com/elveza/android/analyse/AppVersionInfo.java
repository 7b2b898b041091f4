package com.elveza.android.analyse;

import android.content.Context;
import android.os.Build;

import com.elveza.android.util.AppUtil2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's version and the device it runs on, for the settings screens and feedback.
 */
public class AppVersionInfo {

    public static String getVersionName(Context context) {
        return AppUtil2.getVersionName();
    }

    /**
     * Version and device facts in a fixed order, one "name:value" line each in the feedback.
     */
    public static Map<String, String> getInfoMap(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("versionName", AppUtil2.getVersionName());
        map.put("versionCode", String.valueOf(AppUtil2.getVersionCode()));
        map.put("channel", AppUtil2.getChannelId());
        map.put("package", context.getPackageName());
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        return map;
    }
}
