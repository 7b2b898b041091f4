/*
 * Small static helpers for the table: a null-safe emptiness check, a single-line text autosize
 * setup, and sp or dp to pixel conversion rounded to the nearest pixel.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.Collection;

class ViewUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static void setAutoSizeText(AppCompatTextView textView, @Px int minTextSize, @Px int maxTextSize) {
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Uniform autosizing with a 1 px step lets the text size land on any whole pixel between
        // the minimum and maximum.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    public static int spToPx(@NonNull Context context, int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 12sp at a scale of 2.625 is
        // 31.5, which becomes 32.
        return (int) (sp * scale + 0.5f);
    }

    public static int dpToPx(@NonNull Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
