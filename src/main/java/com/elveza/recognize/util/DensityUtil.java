package com.elveza.recognize.util;

/**
 * dp换算为px
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        float density = AppContext.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
