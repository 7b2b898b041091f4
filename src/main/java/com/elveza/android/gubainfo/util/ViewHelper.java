package com.elveza.android.gubainfo.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public class ViewHelper {

    /**
     * Sets (or, with null, clears) the view's background drawable.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
