package com.elveza.android.ui.carousel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link com.elveza.android.ui.PointTips} for the carousel.
 */
public class PointTips extends com.elveza.android.ui.PointTips {

    public PointTips(Context context) {
        super(context);
    }

    public PointTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
