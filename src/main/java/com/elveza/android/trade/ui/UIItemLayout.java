package com.elveza.android.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 功能入口的一项(图标与文字横排), 整项响应点击
 */
public class UIItemLayout extends LinearLayout {

    public UIItemLayout(Context context) {
        super(context);
    }

    public UIItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
