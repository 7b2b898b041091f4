package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 楼中楼回复里的标签（如 "回复"）：把 "<ReplyTag>回复</ReplyTag>" 换成标签文字，字色和字号随所在文本
 */
public class MultiReplyTagSpan extends ReplacementSpan {
    private final String tag;

    public MultiReplyTagSpan(String tag) {
        this.tag = tag;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) Math.ceil(paint.measureText(tag));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.drawText(tag, x, y, paint);
    }
}
