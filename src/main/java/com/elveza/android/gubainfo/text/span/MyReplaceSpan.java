/*
 * Draws its content string in a skin color chosen by the highlight flag, with a dashed line
 * beneath it. getSize returns the content width without touching fm. draw turns off the paint's
 * own underline, writes the text at the baseline, then strokes a dashed path at the font's bottom
 * line across the measured width.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;

import skin.lib.SkinManager;

/**
 * 带虚线下划线的文字
 */
public class MyReplaceSpan extends ReplacementSpan {

    private String content;
    private int colorResId; //文字颜色

    public MyReplaceSpan(String content, boolean needHighLight) {
        super();
        this.content = content;

        if (needHighLight) {
            this.colorResId = R.color.em_skin_color_23_4;
        } else {
            this.colorResId = R.color.em_skin_color_23_3;
        }
    }

    public MyReplaceSpan(String content) {
        this(content, true);
    }

    //测量span的时候，改变对应的属性
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int mWidth = (int) paint.measureText(content);
        return mWidth;// 返回的是整个文字宽度
    }

    //真正绘制，canvas是绘制当前span所处行的画布
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.save();
        paint.setColor(SkinManager.getSkinResources().getColor(colorResId));
        // Turned off so that only the dashed line appears under the text.
        paint.setUnderlineText(false);
        canvas.drawText(content, 0, content.length(), x, y, paint);
        float baseLine = y;
        // The dash is placed at the font's bottom extent, the lowest point below the baseline that
        // glyphs reach.
        float bottomT =  baseLine + paint.getFontMetrics().bottom;
        // Works on a copy so that the stroke style and dash effect do not change the paint used
        // for text.
        TextPaint underPaint = new TextPaint(paint);
        // 5 px dashes with 5 px gaps, with the pattern starting 1 px in.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        underPaint.setStyle(Paint.Style.STROKE);
        underPaint.setAntiAlias(true);
        underPaint.setPathEffect(effects);
        Path path = new Path();
        path.moveTo(x, bottomT);
        path.lineTo(paint.measureText(content) + x, bottomT);
        canvas.drawPath(path, underPaint);
        canvas.restore();
    }

}
