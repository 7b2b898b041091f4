/*
 * Draws an image span's drawable centered vertically on the surrounding text's midline, shifted
 * right by offsetX and up by offsetY.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.elveza.android.util.ScreenUtils;

/**
 * imagespan,图片与文字居中对齐,可设置偏移
 */

public class ImageTextAlignmentSpan extends ImageSpan {
    /**
     * The 5 dp right shift applies only with the one-argument constructor; the three-argument one
     * takes both offsets as given, in pixels.
     */
    private int offsetX =  ScreenUtils.dpToPx(5.0F); // 水平偏移
    private int offsetY = 0; // 垂直偏移

    public ImageTextAlignmentSpan(Drawable b, int offsetX, int offsetY) {
        super(b);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public ImageTextAlignmentSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text midline is halfway between the ascent and descent lines around baseline y.
        // Subtracting half the drawable's bottom bound puts the drawable's center on it. Example:
        // y=50, ascent=-40, descent=10 gives 35; a 20 px tall drawable starts at 25, minus
        // offsetY.
        int transY = (y +  y + fm.descent + fm.ascent) / 2 -
                b.getBounds().bottom / 2 - offsetY;//计算y方向的位移
        canvas.save();
        canvas.translate(x + offsetX, transY);//绘制图片位移一段距离
        b.draw(canvas);
        canvas.restore();
    }
}
