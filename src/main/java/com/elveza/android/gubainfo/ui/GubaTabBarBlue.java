package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 蓝色的下划线标签栏：与 GubaTabBarLine 相同，选中色为蓝色
 */
public class GubaTabBarBlue extends GubaTabBarLine {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED_BLUE = 0xFF1E88E5;

    public GubaTabBarBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void stateChanged(View view, boolean isSelected) {
        super.stateChanged(view, isSelected);
        View[] parts = (View[]) view.getTag();
        ((TextView) parts[0]).setTextColor(isSelected ? COLOR_SELECTED_BLUE : COLOR_NORMAL);
        parts[1].setBackgroundColor(COLOR_SELECTED_BLUE);
    }
}
