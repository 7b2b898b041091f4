/*
 * Reads one system property by reflection and reports either its value or a fixed Huawei label
 * when it is set.
 */
package com.elveza.third.channel.preload;

import android.text.TextUtils;

import com.elveza.android.util.log.Logger2;

import java.lang.reflect.Method;

/**
 * 华为预安装渠道信息，读取系统属性 ro.channel.com.eastmoney.android.berlin
 */
public class PreloadChannel {
    /**
     * 通过反射读取系统属性
     */
    public static String getSystemChannel() {
        String string = "";
        // 通过反射读取华为预安装渠道信息
        try {
            // Any failure, including the class or method being absent, is logged and leaves the
            // empty default.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            string = (String) method.invoke(clazz, "ro.channel.com.eastmoney.android.berlin");
        } catch (Throwable e) {
            Logger2.e("PreloadUtils", "Throwable:" + e.getMessage());
        }
        return string;
    }

    public static String getHuaweiPreinstall() {
        try {
            String string = getSystemChannel();
            // Callers get either the label or "", never the raw property value.
            if (!TextUtils.isEmpty(string)) {
                return "huawei_preinstall";
            }
            return "";
        } catch (Throwable e) {
            Logger2.e("PreloadUtils", "Throwable:" + e.getMessage());
            return "";
        }
    }
}
