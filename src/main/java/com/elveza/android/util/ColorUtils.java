package com.elveza.android.util;

import android.graphics.drawable.Drawable;

/**
 * Colours and drawables of the current skin; the rise / fall colours are ColorUtils2's.
 */
public class ColorUtils extends ColorUtils2 {

    public static int getColor(int colorId) {
        return SkinColors.getSkinColor(colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return SkinColors.getSkinDrawable(drawableId);
    }
}
