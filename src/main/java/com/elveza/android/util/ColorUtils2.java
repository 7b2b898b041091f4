/*
 * Maps the sign of a trend value to a color from SkinColors. Zero, negative and positive each pick
 * a different resource, with one set for text and one for backgrounds.
 */
package com.elveza.android.util;

import android.support.annotation.ColorInt;

public class ColorUtils2 {
    @ColorInt
    public static int getChangeColor(int trend) {
        if (trend == 0) {
            return SkinColors.getSkinColor(com.elveza.android.stock.R.color.em_skin_color_12);
        } else if (trend < 0) {
            return SkinColors.getSkinColor(com.elveza.android.stock.R.color.em_skin_color_19);
        } else {
            return SkinColors.getSkinColor(com.elveza.android.stock.R.color.em_skin_color_20);
        }
    }

    @ColorInt
    public static int getChangeBgColor(int trend) {
        // A positive trend returns the same resource as in getChangeColor, so only the zero and
        // negative cases differ between the text and background colors.
        if (trend == 0) {
            return SkinColors.getSkinColor(com.elveza.android.stock.R.color.em_skin_color_13);
        } else if (trend < 0) {
            return SkinColors.getSkinColor(com.elveza.android.stock.R.color.em_skin_color_19_1);
        } else {
            return SkinColors.getSkinColor(com.elveza.android.stock.R.color.em_skin_color_20);
        }
    }
}
