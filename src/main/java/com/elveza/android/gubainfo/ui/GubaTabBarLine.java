package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.ui.GubaTabBarBase;

/**
 * 标签栏：选中的标签文字变色并显示下划线，每个标签可显示一个提示红点
 */
public class GubaTabBarLine extends GubaTabBarBase {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFEA5504;

    public GubaTabBarLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(Context context, String tabTitle, int index) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout tab = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(tabTitle);
        title.setTextColor(COLOR_NORMAL);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View line = new View(context);
        line.setBackgroundColor(COLOR_SELECTED);
        line.setVisibility(INVISIBLE);
        tab.addView(line, new FrameLayout.LayoutParams((int) (30 * density), (int) (2 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        View circle = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        circle.setBackgroundDrawable(dot);
        circle.setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (6 * density), (int) (6 * density), Gravity.TOP | Gravity.RIGHT);
        lp.topMargin = (int) (6 * density);
        lp.rightMargin = (int) (6 * density);
        tab.addView(circle, lp);
        tab.setTag(new View[]{title, line, circle});
        return tab;
    }

    @Override
    public void stateChanged(View view, boolean isSelected) {
        View[] parts = (View[]) view.getTag();
        ((TextView) parts[0]).setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
        parts[1].setVisibility(isSelected ? VISIBLE : INVISIBLE);
    }

    public int getCurrentPosition() {
        return selectedIndex;
    }

    /**
     * 取消选中，之后点击任一标签都算切换
     */
    public void clearState() {
        selectedIndex = -1;
        if (mChildViewList != null) {
            for (View tab : mChildViewList) {
                stateChanged(tab, false);
            }
        }
    }

    public void setSingleCircelVisiable(int index, boolean visible) {
        if (mChildViewList != null && index >= 0 && index < mChildViewList.size()) {
            ((View[]) mChildViewList.get(index).getTag())[2].setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public boolean getSingleCircelVisiable(int index) {
        return mChildViewList != null && index >= 0 && index < mChildViewList.size()
                && ((View[]) mChildViewList.get(index).getTag())[2].getVisibility() == VISIBLE;
    }
}
