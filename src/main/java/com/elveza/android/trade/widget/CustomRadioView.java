package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 列表行里的单选标记: 只显示选中状态, 点击由所在的行处理
 */
public class CustomRadioView extends RadioButton {

    public CustomRadioView(Context context) {
        this(context, null);
    }

    public CustomRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row owns the click; the mark must not take focus or clicks from the list item.
        setClickable(false);
        setFocusable(false);
    }
}
