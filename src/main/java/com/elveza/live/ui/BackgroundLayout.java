package com.elveza.live.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * The HUD's box: a vertical layout on a rounded, filled background.
 */
public class BackgroundLayout extends LinearLayout {

    private float cornerRadiusDp = 10;
    private int baseColor = 0x60000000;

    public BackgroundLayout(Context context) {
        this(context, null);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        applyBackground();
    }

    /**
     * @param radius the corner radius in dp
     */
    public void setCornerRadius(float radius) {
        cornerRadiusDp = radius;
        applyBackground();
    }

    public void setBaseColor(int color) {
        baseColor = color;
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(baseColor);
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadiusDp,
                getResources().getDisplayMetrics()));
        setBackgroundDrawable(drawable);
    }
}
