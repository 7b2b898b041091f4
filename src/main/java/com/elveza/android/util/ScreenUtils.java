/*
 * Converts between dp, sp and pixels using a Context's display metrics. It also reports screen
 * size and a text size that fits a list of labels. Overloads without a Context use
 * AppContextHolder.get(), and calcFitTextSize depends on getScreenWidth.
 */
package com.elveza.android.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public class ScreenUtils {

    public static int dpToPx(float dipValue) {
        return dpToPx(AppContextHolder.get(), dipValue);
    }

    public static int dpToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.75, 10dp is
        // 27.5 + 0.5, which gives 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static float pxToDp(int px) {
        return pxToDp(AppContextHolder.get(), px);
    }

    public static float pxToDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // No rounding is done, so the result can be fractional.
        return (px / scale);
    }

    public static float pxToSp(float dipValue) {
        return pxToSp(AppContextHolder.get(), dipValue);
    }

    public static float pxToSp(Context context, float dipValue) {
        // scaledDensity includes the user's font scale, so the result is in sp rather than dp.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (dipValue / scale);
    }

    public static float spToPx(float spValue) {
        return spToPx(AppContextHolder.get(), spValue);
    }

    public static float spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // The result stays a float, so the 0.5 added here is not removed by truncation.
        return spValue * scale + 0.5f;
    }

    public static int getScreenHeight() {
        return AppContextHolder.get().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕的真实高度，无法获取时退回 getScreenHeight
     */
    public static int getRealScreenHeight() {
        // Real metrics include areas such as system bars that the resource metrics may leave out.
        // On older versions, or without a WindowManager, the resource height is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Android 4.2 以上才提供了此方法
            WindowManager windowManager = (WindowManager) AppContextHolder.get().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getRealMetrics(displayMetrics);
                return displayMetrics.heightPixels;
            }
        }
        return getScreenHeight();
    }

    public static int getScreenWidth() {
        return AppContextHolder.get().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 计算合适的字体大小
     *
     * @param list        计算总宽的字符串
     * @param defaultSize 字号上限
     */
    public static float calcFitTextSize(List<String> list, float defaultSize) {
        // Estimates each string's width in units: characters in the CJK range count 3 and others
        // count 2. It keeps the widest, adds 5, and divides three times the screen width by that
        // width times the list size. For example, on a 1080-pixel screen with 6 strings whose
        // widest is 25 units, 3240/150 = 21.6, and the result is capped at defaultSize.
        if (list == null) return defaultSize;

        int size = list.size();
        if (size == 0) return defaultSize;
        float maxTextSize = defaultSize;

        int totalTextWidth = 0;
        for (int i = 0; i < size; i++) {
            //中文算3个字符，其余算2个
            String str = list.get(i);
            // Null entries add no width but still count in size.
            if (str == null) continue;
            char[] arr = str.toCharArray();
            int textWidth = 0;//文本宽度
            for (int j = 0; j < arr.length; j++) {
                if (arr[j] >= '\u4e00' && arr[j] < '\u9fbb') {
                    textWidth += 3;
                } else {
                    textWidth += 2;
                }
            }
            // Keeps the largest single-string width, not a sum.
            if (totalTextWidth <= textWidth) {
                totalTextWidth = textWidth;
            }
        }
        // If every entry is null or empty, the default size is returned unchanged.
        if (totalTextWidth == 0) return defaultSize;
        totalTextWidth += 5;


        maxTextSize = getScreenWidth() * 3 / ((float) totalTextWidth * size);
        if (!(maxTextSize < defaultSize)) {
            maxTextSize = defaultSize;
        }

        return maxTextSize;
    }
}
