/*
 * Defines the four line styles used for drawing: a style number paired with the dash effect
 * applied when stroking.
 */
package com.elveza.android.drawing.drawable.graph.property.bean;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

import com.elveza.android.util.ScreenUtils;

public class LineStyle {

    /**
     * Lengths are turned from dp to pixels once, when the class loads.
     */
    public static final int lengthLarge = ScreenUtils.dpToPx(6.0F);
    public static final int lengthSmall = ScreenUtils.dpToPx(2.0F);
    public static final int gapWidth = ScreenUtils.dpToPx(3.0F);
    /**
     * Every gap in this pattern is 0, so the line is drawn unbroken.
     */
    public static final PathEffect defaultPathEffect =
        new DashPathEffect(new float[]{10.0F, 0.0F, 10.0F, 0.0F}, 0);
    public static final PathEffect smallDashEffect =
        new DashPathEffect(new float[]{lengthSmall, gapWidth, lengthSmall, gapWidth}, 0);
    public static final PathEffect mediumDashEffect =
        new DashPathEffect(new float[]{lengthLarge, gapWidth, lengthLarge, gapWidth}, 0);
    /**
     * Alternates a long dash and a short dash, each followed by the same gap.
     */
    public static final PathEffect largeDashEffect =
        new DashPathEffect(new float[]{lengthLarge,gapWidth, lengthSmall, gapWidth}, 0);

    public static final LineStyle solidStyle = new LineStyle(0, defaultPathEffect);
    public static final LineStyle dottedStyle = new LineStyle(1, smallDashEffect);
    public static final LineStyle dashedStyle = new LineStyle(2, mediumDashEffect);
    public static final LineStyle longDashedStyle = new LineStyle(3, largeDashEffect);

    /**
     * These fields are public and mutable, and the styles above are shared, so changing a field on
     * one changes it for every user.
     */
    public int type;
    public PathEffect pathEffect;

    public LineStyle(int type, PathEffect pathEffect) {
        this.type = type;
        this.pathEffect = pathEffect;
    }

    /**
     * Maps 0 to 3 to the shared styles; any other number falls back to solid.
     */
    public static LineStyle ofType(int type) {
        switch (type) {
            case 0:
                return solidStyle;
            case 1:
                return dottedStyle;
            case 2:
                return dashedStyle;
            case 3:
                return longDashedStyle;
            default:
                return solidStyle;
        }
    }
}
