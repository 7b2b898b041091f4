package com.elveza.android.ui.ttable;

import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;

/**
 * Helpers of the table cells.
 */
class TextViewUtil {

    /**
     * @return the value, which must not be null
     */
    static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    static <T> T normalize(T value) {
        return checkNotNull(value);
    }

    /**
     * Lets the text shrink from maxPx down to minPx to fit the cell.
     */
    static void setAutoSize(AppCompatTextView textView, int minPx, int maxPx) {
        if (minPx <= 0 || maxPx < minPx) {
            return;
        }
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minPx, maxPx, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    static void setTextSizeRange(AppCompatTextView textView, int minPx, int maxPx) {
        setAutoSize(textView, minPx, maxPx);
    }

    /**
     * Whether the screen point lies inside the view.
     */
    static boolean isPointInside(float rawX, float rawY, View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
