package com.elveza.live.ui.tabIndicator.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
public class TabIndicatorView extends LinearLayout {

    public TabIndicatorView(Context context) {
        super(context);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
