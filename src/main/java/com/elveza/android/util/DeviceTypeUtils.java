/*
 * Answers device questions: whether the screen is long, whether the maker and brand strings match
 * a fixed set, and whether a system property reports an under-display fingerprint sensor. Each
 * method reads platform state on every call and caches nothing.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceTypeUtils {
    /**
     * Uses the real display size, which includes system bars, and divides the long side by the
     * short side, so orientation does not matter: 1080x2160 gives 2.0 and counts as long, while
     * 1080x1920 gives about 1.78 and does not. Before Lollipop, or without a window service, it
     * returns false.
     */
    public static boolean isLongScreen(Context context){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return false;
        }
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null){
            return false;
        }
        Display dis = windowManager.getDefaultDisplay();

        boolean isLong = false;

        Point size = new Point();
        dis.getRealSize(size);
        float width = 0;
        float height = 0;
        if(size.x < size.y){
            width = size.x;
            height = size.y;
        }else{
            width = size.y;
            height = size.x;
        }
        if((height / width) >= 1.97f){
            isLong = true;
        }

        return isLong;
    }

    /** 判断是否是华为手机
     */
    public static boolean isHuaweiDevice(){
        return Build.MANUFACTURER.equalsIgnoreCase("huawei") && (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor"));
    }

    //通过getprop读取系统属性，判断当前手机是否支持屏幕下指纹识别
    public static boolean hasFingerprintFod() {
        String value = "";
        BufferedReader bufferedReader = null;
        Process p = null;
        try {
            // Only the first line of output is read, and the result is true just when that line is
            // exactly "true". An unset property, any other text, or an IOException all give false,
            // and the process is destroyed in finally either way.
            p = Runtime.getRuntime().exec("getprop ro.hardware.fp.fod");
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = bufferedReader.readLine();
            if (line != null) {
                value += line;
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {

                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return "true".equals(value);
    }
}
