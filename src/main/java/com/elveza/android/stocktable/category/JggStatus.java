/*
 * Records which grid config entries the user has read, using one boolean preference per entry id,
 * and builds a skin-coloured rounded background drawable. Read flags default to false, and this
 * code only ever sets them to true.
 */
package com.elveza.android.stocktable.category;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.SkinColors;
import com.elveza.home.bean.QuoteJggConfigInfo;

public class JggStatus {
    public static boolean isJggIdRead(@NonNull QuoteJggConfigInfo info) {
        // The key is the prefix plus the entry id, so entries with equal ids share one flag.
        return PrefsHelper.getBoolean("quote_jgg_id_" + info.getId(), false);
    }

    public static void markJggIdRead(@NonNull QuoteJggConfigInfo info) {
        PrefsHelper.putBoolean("quote_jgg_id_" + info.getId(), true);
    }

    // Background with 10dp rounded corners except the bottom-left one.
    @NonNull
    public static Drawable createRoundedBackground() {
        // The skin colour is read on each call, so a drawable made before a skin change keeps the
        // old colour.
        int backgroundColor = SkinColors.getSkinColor(R.color.em_skin_color_19_4);

        PaintDrawable backgroundDrawable = new PaintDrawable(backgroundColor);
        // Converts 10dp to pixels for the current screen; for example, density 3.0 gives 30px.
        float bgTopRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                AppContextHolder.getContext().getResources().getDisplayMetrics()
        );
        // The eight values are x/y radius pairs, clockwise from the top-left: top-left, top-right,
        // bottom-right, bottom-left. The final zero pair squares the bottom-left corner.
        backgroundDrawable.setCornerRadii(new float[]{
                bgTopRadius, bgTopRadius,
                bgTopRadius, bgTopRadius,
                bgTopRadius, bgTopRadius, 0, 0
        });
        return backgroundDrawable;
    }
}
