/*
 * Shared text view setup for the cells: single-line auto-sized text and dp-to-pixel conversion.
 */
package com.elveza.android.search.ui.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

class TextViewHelper {

    public static void setupAutoSize(AppCompatTextView textView, @Px int minT, @Px int maxT) {
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Uniform auto-size is switched on first, then its range is replaced by the given bounds
        // with a step of 1.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Sizes are given in pixels
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView,
                minT,
                maxT,
                1,
                0
        );
    }

    public static int dpToPx(@NonNull Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 17 dp at density 2.75 gives
        // 46.75 + 0.5, which is 47.
        return (int) ((float) dp * density + 0.5F);
    }
}
