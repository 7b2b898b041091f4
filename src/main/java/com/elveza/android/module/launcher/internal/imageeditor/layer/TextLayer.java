/*
 * Text box layer: lines split from the text are drawn over a background rectangle around a centre
 * point, with scale and rotation applied in a local frame. Measuring is lazy: layoutValid guards
 * text width and height, boundsValid guards the padded half extents, and updateLayout refreshes
 * both before draw, hitTest and drag rely on them. An optional Interaction listener is bound while
 * the layer is selected, draws in the local frame, gets first claim on touches and receives the
 * box as a rectangle centred on the origin. release removes the layer once its box no longer
 * overlaps the display.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextPaint;

import com.elveza.android.module.launcher.internal.imageeditor.ImagePainter;

/**
 * 文字
 */
public class TextLayer extends ImagePainter.AbstractLayer {
    private String text;
    private String[] lines;

    private float centerX, centerY;
    /**
     * Multiplies the measured text size; the font size itself stays unscaled and the canvas is
     * scaled instead.
     */
    private float scale = 1;
    private float rotation;
    /**
     * Created only once rotation becomes non-zero; holds the inverse rotation used by toLocal.
     */
    private Matrix rotationMatrix;
    /**
     * Shared buffer that toLocal returns, so a caller's result is overwritten by the next toLocal
     * or transform call.
     */
    private final float[] scratch = new float[2];
    private ImagePainter.Interaction<TextLayer> listener;

    private int textColor, backgroundColor;
    private float textSize, textWidth, textHeight;
    private boolean layoutValid, boundsValid;
    private float halfWidth, halfHeight;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG);

    public void setText(String text) {
        this.text = text;
        // split drops trailing empty strings, so 'a\n' gives one line; null text leaves no lines,
        // and only the background is drawn.
        this.lines = text != null ? text.split("\n") : null;
        this.layoutValid = false;
    }

    public String getText() {
        return text;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setScale(float scale) {
        // Only a real change invalidates the padded box.
        if (this.scale != scale) {
            this.scale = scale;
            this.boundsValid = false;
        }
    }

    public void setRotation(float rotation) {
        if (this.rotation != rotation) {
            this.rotation = rotation;
            Matrix matrix = this.rotationMatrix;
            // The matrix is built on the first non-zero angle and kept even if the angle returns
            // to 0; it rotates by -rotation to undo the drawn rotation.
            if (rotation != 0 && matrix == null) {
                this.rotationMatrix = matrix = new Matrix();
            }
            if (matrix != null) {
                matrix.setRotate(-rotation);
            }
        }
    }

    public float getRotation() {
        return rotation;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public float[] toLocal(float x, float y) {
        float[] scratch = this.scratch;
        // Shifts into the centred frame, then unrotates; e.g. centre (100,100), rotation 0 and
        // point (110,90) give (10,-10).
        scratch[0] = x - centerX;
        scratch[1] = y - centerY;
        if (rotation != 0) {
            Matrix matrix = this.rotationMatrix;
            if (matrix != null) {
                matrix.mapPoints(scratch);
            }
        }
        return scratch;
    }

    public void setListener(ImagePainter.Interaction<TextLayer> listener) {
        // While selected, the layer moves from the old listener to the new one, and the new one
        // gets the box at once if it is already measured.
        final boolean isSelected = isSelected();
        if (isSelected) {
            if (this.listener != null) {
                this.listener.setLayer(null);
            }
            if (listener != null) {
                listener.setLayer(this);
            }
        }
        this.listener = listener;
        if (isSelected && boundsValid) {
            notifyBounds();
        }
    }

    public void setColors(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        invalidate2();
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void applyStyle(ImagePainter.LayerStyle style) {
        // The old and new styles are compared before super replaces the current one: a text size
        // change forces re-measuring, and a padding change forces re-bounding only.
        ImagePainter.LayerStyle old = getStyle();
        if (old.textSize != style.textSize) {
            layoutValid = false;
        }
        if (old.textPaddingLeft != style.textPaddingLeft ||
                old.textPaddingTop != style.textPaddingTop ||
                old.textPaddingRight != style.textPaddingRight ||
                old.textPaddingBottom != style.textPaddingBottom) {
            boundsValid = false;
        }
        super.applyStyle(style);
    }

    @Override
    protected void setSelected(boolean selected) {
        super.setSelected(selected);
        ImagePainter.Interaction<TextLayer> listener = this.listener;
        if (listener != null) {
            if (selected) {
                listener.setLayer(this);
                if (boundsValid) {
                    notifyBounds();
                }
            } else {
                listener.setLayer(null);
            }
        }
    }

    @Override
    protected void transform(Matrix matrix) {
        float[] scratch = this.scratch;
        scratch[0] = centerX;
        scratch[1] = centerY;
        matrix.mapPoints(scratch);
        centerX = scratch[0];
        centerY = scratch[1];
        // mapRadius folds the matrix's scale into scale and ignores translation, so a plain move
        // keeps it and a uniform 2x matrix turns 1 into 2; rotation is left unchanged.
        setScale(matrix.mapRadius(scale));
    }

    @Override
    protected void draw(Canvas canvas) {
        // relayout if need
        updateLayout();

        ImagePainter.LayerStyle style = getStyle();
        TextPaint textPaint = this.textPaint;
        // Unscaled size; scale is applied to the canvas below.
        textPaint.setTextSize(textSize);

        final float ascent = -textPaint.ascent();
        final float lineHeight = textPaint.descent() + ascent;
        final float halfWidth = this.halfWidth, halfHeight = this.halfHeight;

        int save = canvas.save();
        // Everything after this is drawn in the local frame: origin at the centre, turned by
        // rotation.
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);

        // draw background
        textPaint.setColor(backgroundColor);
        canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, textPaint);

        // draw texts
        String[] lines = this.lines;
        if (lines != null) {
            canvas.save();
            // Starts at the padded top-left corner; the baseline begins at ascent so the first
            // line's top meets the padding, and each next line is one lineHeight lower, e.g.
            // ascent 20 and descent 5 give baselines 20, 45, 70.
            canvas.translate(-halfWidth + style.textPaddingLeft, -halfHeight + style.textPaddingTop);
            canvas.scale(scale, scale);
            float baseline = ascent;

            textPaint.setColor(textColor);
            for (String line : lines) {
                canvas.drawText(line, 0, baseline, textPaint);
                baseline += lineHeight;
            }

            canvas.restore();
        }

        // The listener draws in the rotated local frame, before the canvas is restored.
        if (isSelected()) {
            ImagePainter.Interaction<TextLayer> listener = this.listener;
            if (listener != null) {
                // draw borders|handles
                listener.draw(canvas);
            }
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Measures first so halfWidth and halfHeight are current.
        updateLayout();

        if(isSelected()) {
            ImagePainter.Interaction<TextLayer> listener = this.listener;
            if (listener != null) {
                // A selected layer's listener gets first claim on the touch.
                if (listener.onTouchDown(x, y)) {
                    return true;
                }
            }
        }

        // hit by coordinate
        float[] point = toLocal(x, y);
        x = point[0];
        y = point[1];
        // The box test runs in the local frame, so it respects rotation; points exactly on an edge
        // miss.
        return Math.abs(x) < halfWidth && Math.abs(y) < halfHeight;
    }

    @Override
    protected boolean drag(float x, float y, float dx, float dy) {
        updateLayout();
        ImagePainter.Interaction<TextLayer> listener = this.listener;
        // Unless the listener consumes the move, the whole box follows the finger; either way the
        // drag is claimed.
        if (listener == null || !listener.onTouchMove(x, y, dx, dy)) {
            centerX += dx;
            centerY += dy;
        }
        return true;
    }

    @Override
    protected boolean release(float x, float y) {
        Rect displayBounds = new Rect();
        painter.getDisplayBounds(displayBounds);
        // Overlap uses the unrotated box around the centre with the last measured size, and edges
        // that only touch count as overlapping.
        boolean contains = overlaps(displayBounds, new Rect(
                (int) (centerX - halfWidth),
                (int) (centerY - halfHeight),
                (int) (centerX + halfWidth),
                (int) (centerY + halfHeight)));
        if (!contains) {
            remove();
            return true;
        }

        // update boundaries
        updateLayout();

        // notify listener
        ImagePainter.Interaction<TextLayer> listener = this.listener;
        // Without a listener the release is not claimed.
        return listener != null && listener.onTouchUp(x, y);
    }

    private boolean overlaps(Rect rect1, Rect rect2) {
        return rect2.right >= rect1.left && rect2.left <= rect1.right &&
                rect2.bottom >= rect1.top && rect2.top <= rect1.bottom;
    }

    private void updateLayout() {
        if (!layoutValid) {
            float textSize = getStyle().textSize;
            TextPaint textPaint = this.textPaint;
            textPaint.setTextSize(textSize);

            // Height is one line's descent minus ascent times the line count, and width is the
            // widest line, e.g. widths 40 and 60 give 60.
            float lineHeight = textPaint.descent() - textPaint.ascent(),
                    textWidth = 0;
            String[] lines = this.lines;
            if (lines != null) {
                for (String line : lines) {
                    textWidth = Math.max(textWidth, textPaint.measureText(line));
                }
                if (lines.length > 1) {
                    lineHeight *= lines.length;
                }
            }

            if (layoutValid = true) {
                this.textSize = textSize;
                // Bounds are invalidated only when the measured size really changed.
                if (this.textWidth != textWidth || this.textHeight != lineHeight) {
                    this.textWidth = textWidth;
                    this.textHeight = lineHeight;
                    this.boundsValid = false;
                }
            }
        }

        // update bounds
        if (!boundsValid) {
            ImagePainter.LayerStyle style = getStyle();
            // E.g. textWidth 60, scale 2 and left and right padding of 10 each give halfWidth (120
            // + 20) / 2 = 70.
            float halfWidth = (textWidth * scale + style.textPaddingLeft + style.textPaddingRight) / 2,
                    halfHeight = (textHeight * scale + style.textPaddingTop + style.textPaddingBottom) / 2;
            if (boundsValid = true) {
                this.halfWidth = halfWidth;
                this.halfHeight = halfHeight;
                notifyBounds();
            }
        }
    }

    private void notifyBounds() {
        ImagePainter.Interaction<TextLayer> listener = this.listener;
        if (listener != null) {
            float halfWidth = this.halfWidth, halfHeight = this.halfHeight;
            // The rectangle is centred on the origin, the same frame that toLocal and draw use.
            listener.setRect(-halfWidth, -halfHeight, halfWidth, halfHeight);
        }
    }
}
