/*
 * Draws a solid fill and an optional stroke in a single shape: a rectangle with optional rounded
 * corners, or an oval. The outline path is cached and rebuilt inside draw only after the stroke
 * width, radius or bounds change; color and alpha changes only trigger a redraw. The drawable's
 * alpha scales the alpha of both colors before painting.
 */
package com.elveza.android.lib.emma.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 带圆角、描边的纯色Drawable
 */
public class RoundedDrawable extends Drawable {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shapeRect = new RectF();
    /**
     * Holds x and y radius pairs for the four corners in the order Path.addRoundRect expects;
     * setRadius writes the same value to all eight.
     */
    private final float[] cornerRadii = new float[8];

    /**
     * 1 selects the rectangle or rounded rectangle and 2 the oval; any other value makes draw
     * throw.
     */
    private int shape = 1;
    private int alphaValue;
    private int fillColor;// 填充色
    private int strokeColor;// 描色
    private int strokeWidth;// 描线粗细
    private boolean dirty;

    public RoundedDrawable() {
        // alphaValue starts at 0, so this call takes effect and makes the drawable fully opaque by
        // default.
        setAlpha(255);
        paint.setAntiAlias(true);
    }

    public void setFillColor(int color) {
        if (fillColor != color) {
            fillColor = color;
            invalidateSelf();
        }
    }

    public void setStrokeColor(int color) {
        if (strokeColor != color) {
            strokeColor = color;
            invalidateSelf();
        }
    }

    public void setStrokeWidth(int stroke) {
        stroke = Math.max(stroke, 0);
        if (strokeWidth != stroke) {
            strokeWidth = stroke;
            dirty = true;
            invalidateSelf();
        }
    }

    public void setRadius(int radius) {
        radius = Math.max(radius, 0);
        boolean changed = updateCornerRadius(radius, 0);
        changed |= updateCornerRadius(radius, 1);
        changed |= updateCornerRadius(radius, 2);
        changed |= updateCornerRadius(radius, 3);
        if (changed) {
            dirty = true;
            invalidateSelf();
        }
    }

    /**
     * Only the x radius is compared, but x and y are written together, so each pair stays equal.
     */
    private boolean updateCornerRadius(int radius, int index) {
        if (cornerRadii[index * 2] != radius) {
            cornerRadii[index * 2] = radius;
            cornerRadii[index * 2 + 1] = radius;
            return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        if (alphaValue != alpha) {
            alphaValue = alpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return alphaValue;
    }

    /**
     * Example: a fill of 0x80FF0000 with drawable alpha 128 gives 128 * 128 / 255 = 64.25,
     * truncated to 64, so 0x40FF0000 is painted.
     */
    private int applyAlpha(int color) {
        int alpha = Color.alpha(color);
        alpha = modulateAlpha(alpha, alphaValue);
        return (color & 0xffffff) | ((alpha & 0xff) << 24);
    }

    private int modulateAlpha(int paintAlpha, int alpha) {
        return (int) (paintAlpha * alpha / 255.0f);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (paint.getColorFilter() != colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (dirty) {
            dirty = false;
            // round
            int padding = (int) Math.ceil(strokeWidth / 2.0f);
            // Insetting by half the stroke, rounded up, keeps a centered stroke inside the bounds.
            // A stroke of 3 gives padding 2, so 100x50 bounds yield the rectangle from 2,2 to
            // 98,48. Coordinates start at 0 rather than at bounds.left and bounds.top.
            Rect bounds = getBounds();
            shapeRect.top = padding;
            shapeRect.left = padding;
            shapeRect.right = bounds.width() - padding;
            shapeRect.bottom = bounds.height() - padding;

            path.reset();
            switch (shape) {
                case 1: {
                    boolean hasRadii = false;
                    // When every radius is 0, a plain rectangle is added instead.
                    for (float cornerRadius : cornerRadii) {
                        if (cornerRadius != 0) {
                            hasRadii = true;
                            break;
                        }
                    }
                    if (hasRadii) {
                        path.addRoundRect(shapeRect, cornerRadii, Path.Direction.CW);
                    } else {
                        path.addRect(shapeRect, Path.Direction.CW);
                    }
                }
                break;
                case 2: {
                    path.addOval(shapeRect, Path.Direction.CW);
                }
                break;
                default: {
                    throw new IllegalStateException("Unknown shape: " + shape);
                }
            }
        }
        // draw fill
        int color = applyAlpha(fillColor);
        // A fully transparent fill skips the fill pass; the stroke pass below also needs a nonzero
        // width.
        if (Color.alpha(color) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
        // draw stroke
        color = applyAlpha(strokeColor);
        if (Color.alpha(color) != 0 && strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since rounded corners and alpha can leave see-through
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
