/*
 * Detects a Xiaomi channel by asking the MIUI runtime, through reflection, for this package's
 * channel file path and reading that file. Every failure is logged and turned into "", so callers
 * see either the file text or an empty string.
 */
package com.elveza.third.channel.xiaomi;

import android.text.TextUtils;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.FileUtils3;
import com.elveza.android.util.log.Logger2;

import java.lang.reflect.Method;

public class XiaomiChannel {
    /**
     * 通过反射调用 miui.os.MiuiInit.getMiuiChannelPath 获取渠道文件路径
     */
    private static String getMiuiChannelPath() {
        try {
            // The null receiver works because the method is called as a static one; on devices
            // without this class the lookup throws and the result is "".
            String packageName = AppUtil2.getPackageName3();
            Class<?> clazz = Class.forName("miui.os.MiuiInit");
            Method method = clazz.getMethod("getMiuiChannelPath", String.class);
            return (String) method.invoke(null, packageName);
        } catch (Throwable e) {
            Logger2.e("XIAOMIChannel", "Throwable:" + e.getMessage());
            return "";
        }
    }

    public static String getXiaomiChannel() {
        String string = "";
        try {
            string = getMiuiChannelPath();
            if (!TextUtils.isEmpty(string)) {
                // The file bytes are decoded with the platform default charset and returned
                // untrimmed as the channel.
                return new String(FileUtils3.readFileBytes(string));
            } else {
                return "";
            }
        } catch (Throwable e) {
            Logger2.e("XIAOMIChannel", "Throwable:" + e.getMessage());
            return "";
        }
    }

    /**
     * 读取到小米渠道时返回 xiaomi_preinstall
     */
    public static String getXiaomiPreinstall() {
        try {
            String string = getXiaomiChannel();
            if (!TextUtils.isEmpty(string)) {
                return "xiaomi_preinstall";
            }
            return "";
        } catch (Throwable e) {
            Logger2.e("XIAOMIChannel", "Throwable:" + e.getMessage());
            return "";
        }
    }
}
