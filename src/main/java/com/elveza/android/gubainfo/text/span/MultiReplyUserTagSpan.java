/*
 * Draws a small rounded tag with its label centered inside. getSize switches the paint to the tag
 * text size, measures the label plus corner and margin padding, and stores the result in size.
 * draw uses that stored size as the background width, so getSize must run first. The background's
 * height comes from a separate 16 dp paint's ascent and descent, inset by dx at top and bottom.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

/**
 * 用户标签样式
 */

public class MultiReplyUserTagSpan extends ReplacementSpan {
    /**
     * Written only by getSize and read by draw.
     */
    private int size;//tag宽度
    private int radius = ScreenUtils.dpToPx(1.0F);//tag圆角半径
    private int dx = ScreenUtils.dpToPx(2.0F);//tag背景上下内缩
    private int tagTextSize = ScreenUtils.dpToPx(10.0F);//tag字体size
    private int tagBgColor;//tag背景颜色
    private int tagTextColor;//tag名字颜色
    private String content;//tag名字
    private int marginWidth = ScreenUtils.dpToPx(2.0F) * 2;// tag的左右margin
    private int normalTextSize = ScreenUtils.dpToPx(16.0F);
    private Context mContext;

    public MultiReplyUserTagSpan(Context context, String content, boolean needHightLight) {
        this.mContext = context;
        this.content = content;
        tagBgColor = SkinManager.getSkinResources().getColor(R.color.gb_list_tag_bg);
        if (needHightLight) {
            // Stores a color resource id, which draw resolves through the skin resources.
            this.tagTextColor = R.color.em_skin_color_23_4;
        } else {
            this.tagTextColor = R.color.em_skin_color_23_3;
        }
    }

    public MultiReplyUserTagSpan(Context context, String content) {
        this(context, content, true);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Changes the paint passed in; draw relies on the paint still having this size when it
        // reads the font metrics used to center the label.
        paint.setTextSize(tagTextSize);
        // Example: a 30 px label at density 2 gives 30 + 2×2 radius + 8 margin = 42 px.
        size = (int) paint.measureText(content) + 2 * radius + marginWidth;
        return size;

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.save();
        paint.setColor(tagBgColor);
        paint.setAntiAlias(true);
        // A fresh paint at 16 dp supplies reference ascent and descent values, so the tag's height
        // does not depend on the smaller tag text size.
        Paint tempP = new Paint();
        tempP.setTextSize(normalTextSize);
        RectF rectF = new RectF(x, y + tempP.ascent() + dx, x + size, y + tempP.descent() - dx);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setColor(SkinManager.getSkinResources().getColor(tagTextColor));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Shifts the baseline so the midpoint of the font's top and bottom lands on the
        // rectangle's center. With CENTER alignment, the x passed in is the label's middle.
        float baseline = rectF.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2;
        canvas.drawText(content, rectF.centerX(), baseline, paint);
        canvas.restore();
    }
}
