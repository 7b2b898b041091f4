/*
 * ImageSpan that draws its drawable centred between the font's ascent and descent around baseline
 * y, raised by an optional verticalOffset in pixels.
 */
package com.elveza.android.module.launcher.internal.home.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 居中显示的 ImageSpan
 */
public class VerticalCenterImageSpan extends ImageSpan {

	private int verticalOffset = 0;

    public VerticalCenterImageSpan(Drawable d) {
        super(d);
    }

	public VerticalCenterImageSpan(Drawable d, int verticalOffset) {
		super(d);

		this.verticalOffset = verticalOffset;
	}

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: y 100, ascent -30 and descent 10 give a text centre of 80. A drawable whose
        // bounds bottom is 40 is then translated to 60, minus verticalOffset.
        int transY = ((y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2) - verticalOffset;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
