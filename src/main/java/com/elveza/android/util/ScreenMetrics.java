/*
 * Reads screen width, height and density from the application context's display metrics on each
 * call; getWidth and getHeight are plain aliases.
 */
package com.elveza.android.util;

public class ScreenMetrics {

    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

}
