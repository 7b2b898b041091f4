package com.elveza.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scroll view that reports its scrolling, {@link com.elveza.android.ui.view.MyScrollView},
 * under the name these screens use.
 */
public class MyScrollView extends com.elveza.android.ui.view.MyScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
