package com.elveza.android.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 资源读取 from the application's resources (strings, colours, drawables); the helpers of
 * StringResUtil come with it.
 */
public class ResourceUtil extends StringResUtil {

    protected ResourceUtil() {
    }

    public static String getString(int id) {
        return AppContextHolder.getContext().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return AppContextHolder.getContext().getString(id, formatArgs);
    }

    public static String formatString(int id, Object... formatArgs) {
        return getString(id, formatArgs);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AppContextHolder.getContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(AppContextHolder.getContext(), id);
    }
}
