/*
 * Image span whose drawable is centered on the text's vertical midline rather than resting on the
 * baseline; its width comes from ImageSpan.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * imagespan,图片与文字居中对齐
 */

public class ImageTextYCenterSpan extends ImageSpan {

    public ImageTextYCenterSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // (2y + descent + ascent)/2 is the midpoint between the ascent and descent lines. Half the
        // drawable's bottom bound is subtracted so the image's center lands on that midpoint.
        int transY = (y +  y + fm.descent + fm.ascent) / 2 -
                b.getBounds().bottom / 2;//计算y方向的位移
        canvas.save();
        canvas.translate(x, transY);//绘制图片位移一段距离
        b.draw(canvas);
        canvas.restore();
    }
}
