// Stand-in for the React Native runtime's ReactViewBackgroundManager (React Native is not served by any registry in a matching version): draws a view's background colour, border and corner radii with one GradientDrawable (one stroke width for all sides).
package com.facebook.react.views.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.Arrays;

public class ReactViewBackgroundManager {
    /** Spacing.ALL: the index of the value that holds for every side. */
    private static final int ALL = 8;

    private final View view;
    private int backgroundColor = Color.TRANSPARENT;
    private final float[] borderWidths = new float[ALL + 1];
    private int borderColor = Color.BLACK;
    private float borderRadius;
    private float[] cornerRadii;
    private String borderStyle;

    public ReactViewBackgroundManager(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    /** position: a Spacing index (0 left, 1 top, 2 right, 3 bottom, ..., 8 all). */
    public void setBorderWidth(int position, float width) {
        if (position >= 0 && position < borderWidths.length) {
            borderWidths[position] = Float.isNaN(width) ? 0 : width;
            apply();
        }
    }

    /** color: the RGB part as a float, alpha its alpha (0..255); one colour for all sides. */
    public void setBorderColor(int position, float color, float alpha) {
        int rgb = Float.isNaN(color) ? Color.BLACK : (int) color;
        int a = Float.isNaN(alpha) ? 255 : (int) alpha;
        borderColor = (a << 24) | (rgb & 0x00FFFFFF);
        apply();
    }

    public void setBorderRadius(float radius) {
        borderRadius = Float.isNaN(radius) ? 0 : radius;
        apply();
    }

    /** position: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    public void setBorderRadius(float radius, int position) {
        if (position < 0 || position > 3) {
            return;
        }
        if (cornerRadii == null) {
            cornerRadii = new float[4];
            Arrays.fill(cornerRadii, Float.NaN);
        }
        cornerRadii[position] = radius;
        apply();
    }

    /** "solid", "dashed" or "dotted". */
    public void setBorderStyle(String style) {
        borderStyle = style;
        apply();
    }

    private void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        if (cornerRadii != null) {
            float[] radii = new float[8];
            for (int k = 0; k < 4; k++) {
                float r = Float.isNaN(cornerRadii[k]) ? borderRadius : cornerRadii[k];
                radii[2 * k] = r;
                radii[2 * k + 1] = r;
            }
            drawable.setCornerRadii(radii);
        } else {
            drawable.setCornerRadius(borderRadius);
        }
        float width = borderWidths[ALL];
        for (int k = 0; k < ALL; k++) {
            width = Math.max(width, borderWidths[k]);
        }
        if (width > 0) {
            int stroke = Math.round(width);
            if ("dashed".equals(borderStyle)) {
                drawable.setStroke(stroke, borderColor, 3 * width, 3 * width);
            } else if ("dotted".equals(borderStyle)) {
                drawable.setStroke(stroke, borderColor, width, width);
            } else {
                drawable.setStroke(stroke, borderColor);
            }
        }
        view.setBackground(drawable);
    }
}
