package com.elveza.android.gubainfo.text.span;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 动态列表中的表情图片: 宽度超过文字区最大宽度时按比例缩小, 不超出一行
 */
public class DynamicImageSpan extends ImageSpan {

    private final int textMaxWidth;

    public DynamicImageSpan(Drawable drawable, int textMaxWidth) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
        this.textMaxWidth = textMaxWidth;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        if (textMaxWidth > 0 && bounds.width() > textMaxWidth) {
            int height = bounds.height() * textMaxWidth / bounds.width();
            drawable.setBounds(0, 0, textMaxWidth, height);
        }
        return super.getSize(paint, text, start, end, fm);
    }
}
