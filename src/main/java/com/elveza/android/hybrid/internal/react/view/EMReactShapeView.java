/*
 * Draws a filled and stroked rectangle, rounded rectangle or oval as a React view group's
 * background while keeping any translucent background React assigns. Each public setter lazily
 * creates a single ShapeBackgroundDrawable and forwards its value to it. The drawable marks its
 * path dirty when the geometry changes and rebuilds the path on the next draw. updateBackground
 * decides what is installed: a LayerDrawable when both a shape and a translucent background exist,
 * otherwise whichever one exists, or null.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.views.view.ReactViewGroup;

public class EMReactShapeView extends ReactViewGroup {

    /**
     * setShape2 maps SHAPE_DEFAULT to SHAPE_RECT, and it does the same with any other value that
     * is not SHAPE_RECT or SHAPE_OVAL.
     */
    public static final int SHAPE_DEFAULT = 0;
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_OVAL = 2;

    /**
     * A corner position p writes indices 2p and 2p+1 of the eight-value radius array passed to
     * Path.addRoundRect; for example, CORNER_BOTTOM_LEFT (2) writes indices 4 and 5.
     */
    public static final int CORNER_TOP_LEFT = 0;
    public static final int CORNER_TOP_RIGHT = 1;
    public static final int CORNER_BOTTOM_LEFT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 3;

    /**
     * Null until the first shape setter runs; after that the same instance is kept and only
     * changed in place.
     */
    private ShapeBackgroundDrawable shapeDrawable;
    /**
     * Holds the last background React supplied, so updateBackground can rebuild the layer stack
     * whenever either part changes.
     */
    private Drawable translucentBackground;

    public EMReactShapeView(Context context) {
        super(context);
    }

    public void setShape(int shape) {
        getOrCreateShapeBackgroundDrawable().setShape2(shape);
    }

    public void setSolidColor(int color) {
        getOrCreateShapeBackgroundDrawable().setSolidColor2(color);
    }

    public void setStrokeColor(int color) {
        getOrCreateShapeBackgroundDrawable().setStrokeColor2(color);
    }

    public void setStrokeWidth(int width) {
        getOrCreateShapeBackgroundDrawable().setStrokeWidth2(width);
    }

    /**
     * Applies one radius to all four corners in a single invalidation.
     */
    public void setCornerRadius(int radius) {
        getOrCreateShapeBackgroundDrawable().setCornerRadius2(radius);
    }

    /**
     * position must be 0 to 3, because it selects a pair in the eight-element radius array.
     */
    public void setCornerRadius(int radius, int position) {
        getOrCreateShapeBackgroundDrawable().setCornerRadius3(radius, position);
    }

    @Override
    public void setTranslucentBackgroundDrawable(@Nullable Drawable background) {
        // we have to remember the original background, or it will be overriden by the shape background
        translucentBackground = background;
        // Setting the background through here, rather than directly, means the shape and the React
        // background can be set in either order.
        updateBackground();
    }

    /**
     * Creating the drawable immediately runs updateBackground so it gets installed; later setters
     * only change it in place and rely on invalidateSelf to redraw.
     */
    private ShapeBackgroundDrawable getOrCreateShapeBackgroundDrawable() {
        if (shapeDrawable == null) {
            shapeDrawable = new ShapeBackgroundDrawable();
            updateBackground();
        }
        return shapeDrawable;
    }

    private void updateBackground() {
        if (shapeDrawable != null && translucentBackground != null) {
            // LayerDrawable draws its layers in array order, so the shape is painted first and the
            // translucent background on top of it.
            Drawable background = new LayerDrawable(new Drawable[]{shapeDrawable, translucentBackground});
            super.setTranslucentBackgroundDrawable(background);
        } else {
            // With only one of the two set, that one is installed directly; with neither set, null
            // is passed, which clears the background.
            Drawable background = shapeDrawable != null ? shapeDrawable : translucentBackground;
            super.setTranslucentBackgroundDrawable(background);
        }
    }

    /**
     * Background drawable that builds one Path from the shape type, bounds, stroke width and
     * corner radii, then paints a fill and a stroke along it using a shared Paint.
     */
    private static class ShapeBackgroundDrawable extends Drawable {

        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        /**
         * Stores x and y radii for each corner. All values start at zero, so a plain rectangle is
         * drawn until a radius is set.
         */
        private final float[] cornerRadii = new float[8];
        /**
         * These fields start at 0. Colors of 0 are fully transparent, so nothing is painted until
         * a fill or stroke color is set.
         */
        private int shapeType, fillColor, strokeColor, strokeWidth;
        /**
         * Indicates whether the drawable's shape has changed and we need to update
         * our shape path instance.
         */
        private boolean pathDirty;

        ShapeBackgroundDrawable() {
            // The alpha field starts at 0, so this call differs from it and makes the drawable
            // fully opaque by default.
            setAlpha(0xFF);
            // Because shapeType starts at 0 and SHAPE_DEFAULT maps to SHAPE_RECT (1), this call
            // always marks the path dirty and makes rectangle the initial shape.
            setShape2(SHAPE_DEFAULT);
        }

        void setShape2(int shape) {
            switch (shape) {
                case SHAPE_RECT:
                case SHAPE_OVAL:
                    break;
                default:
                    shape = SHAPE_RECT;
                    break;
            }
            // Only a real change rebuilds the path, so React re-sending the same value costs
            // nothing.
            if (this.shapeType != shape) {
                shapeType = shape;
                pathDirty = true;
                invalidateSelf();
            }
        }

        /**
         * Colors do not affect the geometry, so a color change only redraws and leaves pathDirty
         * alone.
         */
        void setSolidColor2(int color) {
            if (this.fillColor != color) {
                fillColor = color;
                invalidateSelf();
            }
        }

        void setStrokeColor2(int color) {
            if (this.strokeColor != color) {
                strokeColor = color;
                invalidateSelf();
            }
        }

        void setStrokeWidth2(int width) {
            // A negative width clamps to 0, which turns the stroke off. The width changes the
            // inset, so the path must be rebuilt.
            width = Math.max(width, 0);
            if (strokeWidth != width) {
                strokeWidth = width;
                pathDirty = true;
                invalidateSelf();
            }
        }

        void setCornerRadius2(int radius) {
            radius = Math.max(radius, 0);
            // Non-short-circuit |= makes all four corners update even after the first one reports
            // a change.
            boolean updated = updateCornerRadius(radius, CORNER_TOP_LEFT);
            updated |= updateCornerRadius(radius, CORNER_TOP_RIGHT);
            updated |= updateCornerRadius(radius, CORNER_BOTTOM_LEFT);
            updated |= updateCornerRadius(radius, CORNER_BOTTOM_RIGHT);
            if (updated) {
                pathDirty = true;
                invalidateSelf();
            }
        }

        void setCornerRadius3(int radius, int position) {
            radius = Math.max(radius, 0);
            if (updateCornerRadius(radius, position)) {
                pathDirty = true;
                invalidateSelf();
            }
        }

        /**
         * Compares only the x radius, because x and y are always written together. Returns true
         * when a change was stored.
         */
        private boolean updateCornerRadius(int radius, int position) {
            float fRadius = radius;
            if (cornerRadii[2 * position] != fRadius) {
                cornerRadii[2 * position] = fRadius;
                cornerRadii[2 * position + 1] = fRadius;
                return true;
            }
            return false;
        }

        /**
         * Opacity on a 0 to 255 scale, multiplied into each paint color at draw time rather than
         * set on the Paint.
         */
        private int alpha;

        @Override
        public void setAlpha(int alpha) {
            if (this.alpha != alpha) {
                this.alpha = alpha;
                invalidateSelf();
            }
        }

        @Override
        public int getAlpha() {
            return alpha;
        }

        /**
         * Scales only the color's alpha byte and keeps RGB. For example, 0x80FF0000 with alpha 127
         * gives 128*127/255 = 63.75, truncated to 63 (0x3F), so the result is 0x3FFF0000.
         */
        private int applyAlpha(int color) {
            int alpha = this.alpha;
            return color & 0xffffff | ((int) (Color.alpha(color) * alpha / 255F) & 0xff) << 24;
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            // The comparison is by reference, so passing the same filter object again skips the
            // redraw.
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
            // The path coordinates come from the bounds size, so any bounds change forces a
            // rebuild on the next draw.
            pathDirty = true;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (pathDirty) {
                pathDirty = false;
                // Insets by half the stroke width, rounded up, so a centered stroke stays inside
                // the bounds. Coordinates start at 0,0 and use only the bounds width and height.
                // For example, stroke 3 gives inset 2, so 100x50 bounds become the rect
                // (2,2)-(98,48).
                int inset = (int) Math.ceil(strokeWidth / 2F);
                Rect r = getBounds();
                rect.top = rect.left = inset;
                rect.right = r.width() - inset;
                rect.bottom = r.height() - inset;
                path.reset();
                switch (shapeType) {
                    case SHAPE_RECT:
                        boolean hasRoundedCorner = false;
                        // Any nonzero radius selects addRoundRect; when all radii are zero, the
                        // simpler addRect is used.
                        for (float radius : cornerRadii) {
                            if (radius != 0) {
                                hasRoundedCorner = true;
                                break;
                            }
                        }
                        if (hasRoundedCorner) {
                            path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
                        } else {
                            path.addRect(rect, Path.Direction.CW);
                        }
                        break;
                    case SHAPE_OVAL:
                        path.addOval(rect, Path.Direction.CW);
                        break;
                    default:
                        // setShape2 stores only SHAPE_RECT or SHAPE_OVAL, so this branch is not
                        // reached through the setters.
                        throw new IllegalStateException("Unknown shape: " + shapeType);
                }
            }
            int color = applyAlpha(fillColor);
            // The fill is skipped when the color is fully transparent after alpha is applied.
            if (Color.alpha(color) != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawPath(path, paint);
            }
            color = applyAlpha(strokeColor);
            // The stroke is drawn after the fill so it sits on top. It needs both a visible color
            // and a nonzero width.
            if (Color.alpha(color) != 0 && strokeWidth != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public int getOpacity() {
            // Always reports translucent, since both colors and the alpha can make pixels partly
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
