package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.ui.GubaTabBarBase;

/**
 * 标签栏：每个标签是一个带边框的方块，选中的标签填充底色、文字反白
 */
public class GubaTabBarRect extends GubaTabBarBase {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFEA5504;
    private static final int COLOR_SELECTED_TEXT = 0xFFFFFFFF;

    public GubaTabBarRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(Context context, String tabTitle, int index) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView tab = new TextView(context);
        tab.setText(tabTitle);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (6 * density);
        tab.setPadding(padding, padding, padding, padding);
        GradientDrawable box = new GradientDrawable();
        box.setShape(GradientDrawable.RECTANGLE);
        box.setStroke(Math.max(1, (int) density), COLOR_SELECTED);
        tab.setBackgroundDrawable(box);
        tab.setTextColor(COLOR_NORMAL);
        return tab;
    }

    @Override
    public void stateChanged(View view, boolean isSelected) {
        TextView tab = (TextView) view;
        GradientDrawable box = (GradientDrawable) tab.getBackground();
        box.setColor(isSelected ? COLOR_SELECTED : 0x00000000);
        tab.setTextColor(isSelected ? COLOR_SELECTED_TEXT : COLOR_NORMAL);
    }
}
