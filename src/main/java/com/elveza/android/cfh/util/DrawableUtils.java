/*
 * Builds GradientDrawable backgrounds for views: rounded rectangles, circles and rectangles with a
 * separate radius per corner, each filled, outlined or both. Each factory returns a newly created
 * drawable, so changing one result does not affect others. Radius and size arguments are in dp and
 * pass through ScreenUtils.dpToPx. Stroke widths go to setStroke unchanged, so they are taken as
 * pixels.
 */
package com.elveza.android.cfh.util;

import android.graphics.drawable.GradientDrawable;

import com.elveza.android.util.ScreenUtils;

public class DrawableUtils {

    // 创建一个圆角的矩形背景
    public static GradientDrawable createRoundRect(float radius, int color) {
        // Fill colour and corner radius are the only per-call settings. The radius is converted
        // from dp to pixels before use.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(radius));
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static GradientDrawable createRoundRectWithStroke(float radius, int color, int storkeWidth, int strokeColor) {
        // Reuses createRoundRect for shape, radius and fill, then adds the outline, so the two
        // variants keep the same corners.
        GradientDrawable gradientDrawable = createRoundRect(radius, color);
        gradientDrawable.setStroke(storkeWidth, strokeColor);
        return gradientDrawable;
    }

    // 创建一个透明底色，只有边框的圆角矩形背景
    public static GradientDrawable createRoundRectStroke(float radius, int storkeWidth, int strokeColor) {
        // There is no setColor call, so only the outline is painted and the inside stays empty.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(radius));
        gradientDrawable.setStroke(storkeWidth, strokeColor);
        return gradientDrawable;
    }

    // 创建一个透明底色，只有边框的圆背景
    public static GradientDrawable createCircleStroke(float radius, int storkeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // The converted radius value becomes both the intrinsic width and height. If the drawable
        // is given bounds that are not square, the oval stretches to fit them.
        gradientDrawable.setSize(ScreenUtils.dpToPx(radius), ScreenUtils.dpToPx(radius));
        gradientDrawable.setStroke(storkeWidth, strokeColor);
        return gradientDrawable;
    }

    // 创建一个圆背景(实心填充)
    public static GradientDrawable createCircle(float radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // Same sizing as createCircleStroke, but with a solid fill and no outline.
        gradientDrawable.setSize(ScreenUtils.dpToPx(radius), ScreenUtils.dpToPx(radius));
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    // 创建自定义圆角区域的矩形背景
    public static GradientDrawable createCornerRoundRect(float topLeftRadius, float bottomLeftRadius
            , float topRightRadius, float bottomRightRadius
            , int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which differs from the parameter order: bottomLeftRadius is the second
        // argument but fills the last pair. Each pair repeats one value, so every corner is a
        // circular arc.
        gradientDrawable.setCornerRadii(new float[]{
                ScreenUtils.dpToPx(topLeftRadius), ScreenUtils.dpToPx(topLeftRadius),
                ScreenUtils.dpToPx(topRightRadius), ScreenUtils.dpToPx(topRightRadius),
                ScreenUtils.dpToPx(bottomRightRadius), ScreenUtils.dpToPx(bottomRightRadius),
                ScreenUtils.dpToPx(bottomLeftRadius), ScreenUtils.dpToPx(bottomLeftRadius)
        });
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    // 创建带边框、实心填充的圆角矩形背景
    public static GradientDrawable createCircleWithStroke(float radius, int color, int storkeWidth, int strokeColor) {
        // Builds a rectangle shape, not an oval, with fill, corner radius and outline. The result
        // matches createRoundRectWithStroke.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(radius));
        gradientDrawable.setStroke(storkeWidth, strokeColor);
        return gradientDrawable;
    }

}
