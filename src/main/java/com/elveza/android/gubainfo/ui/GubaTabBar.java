package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.ui.GubaTabBarBase;

/**
 * 分段式标签栏：选中的标签以实底色、白字显示，其余为浅底、深色字
 */
public class GubaTabBar extends GubaTabBarBase {

    private static final int COLOR_TEXT_NORMAL = 0xFF666666;
    private static final int COLOR_TEXT_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_BG_NORMAL = 0xFFF2F2F2;
    private static final int COLOR_BG_SELECTED = 0xFFEA5504;

    public GubaTabBar(Context context) {
        super(context);
    }

    public GubaTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(Context context, String tabTitle, int index) {
        TextView tab = new TextView(context);
        tab.setText(tabTitle);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(COLOR_TEXT_NORMAL);
        tab.setBackgroundColor(COLOR_BG_NORMAL);
        return tab;
    }

    @Override
    public void stateChanged(View view, boolean isSelected) {
        TextView tab = (TextView) view;
        tab.setTextColor(isSelected ? COLOR_TEXT_SELECTED : COLOR_TEXT_NORMAL);
        tab.setBackgroundColor(isSelected ? COLOR_BG_SELECTED : COLOR_BG_NORMAL);
    }
}
