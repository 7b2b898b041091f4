package com.elveza.emlive.common.widget;

import android.graphics.drawable.BitmapDrawable;

public class VerticalCenterImageSpan {

    public VerticalCenterImageSpan(BitmapDrawable arg0) {
    }
}
