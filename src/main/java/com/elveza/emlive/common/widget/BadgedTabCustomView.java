package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab's own view: its title, and beside it a round badge with a count (hidden until set).
 */
public class BadgedTabCustomView extends LinearLayout {

    private final TextView tabTitle;
    private final TextView tabCount;

    public BadgedTabCustomView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        tabTitle = new TextView(context);
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tabTitle);

        tabCount = new TextView(context);
        tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tabCount.setTextColor(0xFFFFFFFF);
        tabCount.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(0xFFE53935);
        tabCount.setBackgroundDrawable(badge);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = size / 4;
        addView(tabCount, params);
        tabCount.setVisibility(INVISIBLE);
    }

    public TextView getTabTitle() {
        return tabTitle;
    }

    public TextView getTabCount() {
        return tabCount;
    }
}
