package com.elveza.android.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of page dots under a pager: one dot a page, the current one shown with the selected
 * drawable.
 */
public class PointTips extends LinearLayout {
    private int pointCount;
    private int current = -1;
    private int pointHeight;
    private int pointMargin;
    private int resPointNormal;
    private int resPointSelected;

    public PointTips(Context context) {
        this(context, null);
    }

    public PointTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        pointHeight = (int) (6 * density);
        pointMargin = (int) (4 * density);
    }

    /**
     * Number of dots.
     */
    public void setPointSize(int count) {
        pointCount = Math.max(0, count);
        rebuild();
    }

    public void setPointHeight(int height) {
        pointHeight = height;
        rebuild();
    }

    public void setPointMargin(int margin) {
        pointMargin = margin;
        rebuild();
    }

    public void setResPointNormal(int resId) {
        resPointNormal = resId;
        refresh();
    }

    public void setResPointSelected(int resId) {
        resPointSelected = resId;
        refresh();
    }

    public void setCurrent(int index) {
        current = index;
        refresh();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < pointCount; i++) {
            ImageView point = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, pointHeight);
            params.leftMargin = i == 0 ? 0 : pointMargin;
            addView(point, params);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView point = (ImageView) getChildAt(i);
            boolean selected = i == current;
            int res = selected ? resPointSelected : resPointNormal;
            if (res != 0) {
                point.setImageResource(res);
                point.setMinimumWidth(0);
            } else {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(selected ? 0xFFFFFFFF : 0x80FFFFFF);
                dot.setSize(pointHeight, pointHeight);
                point.setImageDrawable(dot);
            }
        }
    }
}
