package com.elveza.emlive.common.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The label image in front of a chat message, aligned as asked (baseline or bottom).
 */
public class SnhImageSpan extends ImageSpan {

    public SnhImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
