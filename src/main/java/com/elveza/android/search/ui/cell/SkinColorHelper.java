/*
 * Chooses a skin color by the sign of a level value.
 */
package com.elveza.android.search.ui.cell;

import android.support.annotation.ColorInt;

import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;

public class SkinColorHelper {

    @ColorInt
    public static int getLevelColor(int level) {
        // Zero, negative and positive levels map to three different skin colors, for example -3
        // gets em_skin_color_19.
        if (level == 0) {
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
        } else if (level < 0) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        } else {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        }
    }

}
