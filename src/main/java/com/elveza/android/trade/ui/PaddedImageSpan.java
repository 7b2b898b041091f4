/*
 * An ImageSpan that reserves extra horizontal space before and after its drawable and always draws
 * the drawable centered vertically on the text line. The verticalAlignment argument passed in is
 * not consulted by draw.
 */
package com.elveza.android.trade.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

public class PaddedImageSpan extends ImageSpan {
    private int leftPadding = 0;

    private int rightPadding = 0;

    public PaddedImageSpan(@NonNull Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public PaddedImageSpan(@NonNull Drawable drawable, int verticalAlignment, int leftPadding, int rightPadding) {
        super(drawable, verticalAlignment);
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The drawable is shifted right by leftPadding. getSize counts both paddings, so
        // rightPadding is left as empty space after the image.
        float transX = x + leftPadding;
        // center the drawable vertically on the text line
        int transY = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(transX, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width reported to the text layout includes both paddings, so the following text
        // starts after the right gap.
        return leftPadding + super.getSize(paint, text, start, end, fm) + rightPadding;
    }
}
