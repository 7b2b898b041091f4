package com.elveza.emlive.common.widget;

import android.graphics.drawable.Drawable;

public class SnhImageSpan {

    public SnhImageSpan(Drawable arg0, int arg1) {
    }
}
