/*
 * Draws a reply icon followed by the content string, in one of two colors picked by the highlight
 * flag. getSize derives the icon box from the paint's text height and stores its width in
 * rectWidth. draw reuses that field, so getSize must run before draw. After the icon, the text is
 * cut with "..." when the room to the canvas's right edge is too narrow.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

/**
 * 显示回复图片
 */

public class ImgReplySpan extends ReplacementSpan {
    /**
     * Defaults to a single space, not an empty string, so without content the span still measures
     * and draws the icon plus one space.
     */
    private String content = " "; //文字内容
    private Context context;
    private int textColorId; //文字颜色
    private Bitmap bitmap;
    private float rectWidth;

    public ImgReplySpan(Context context, String content, boolean needHighLight) {
        super();
        this.context = context;
        if (StringUtil.isNotBlank(content)) {
            this.content = content;
        }

        // Decoded once per span. If decoding yields null, draw skips the icon but still writes the
        // text.
        bitmap = BitmapFactory.decodeResource(context.getResources(), SkinManager.getSkinResources().getId(R.drawable.gb_img_reply));
        if (needHighLight) {
            this.textColorId = R.color.em_skin_color_23_4;
        } else {
            this.textColorId = R.color.em_skin_color_23_3;
        }
    }

    public ImgReplySpan(Context context, String content) {
        this(context, content, true);
    }

    //测量span的时候，改变对应的属性
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetrics fmPaint = paint.getFontMetrics();
        // The icon is the text height minus 4 sp tall, with a 60:47 width-to-height ratio; e.g. a
        // 47 px tall box is 60 px wide.
        float rectHeight = fmPaint.descent - fmPaint.ascent - ScreenUtils.spToPx(4.0F);
        rectWidth = rectHeight * 60.0f / 47.0f;

        int mWidth = (int) (rectWidth + paint.measureText(content));
        return mWidth;// 返回的是整个文字宽度
    }

    //真正绘制，canvas是绘制当前span所处行的画布
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {

        canvas.save();

        //文字
        paint.setColor(context.getResources().getColor(textColorId));
        int width = (int) (canvas.getWidth() - x);
        int contentWidth = (int) (rectWidth + paint.measureText(content));

        Paint.FontMetrics fmPaint = paint.getFontMetrics();
        // The box is inset 2 sp from both the ascent and descent lines, so it has the same height
        // getSize used, and it starts at x.
        RectF rect = new RectF(x, y + fmPaint.ascent + ScreenUtils.spToPx(2.0F), x + rectWidth, y + fmPaint.descent -
                ScreenUtils.spToPx(2.0F));

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }

        if (width < contentWidth) {
            // Per-character width of the text part only, with the icon width removed from the
            // total.
            int perTextLength = (int) ((contentWidth - rectWidth) / content.length());
            if(perTextLength > 0) {
                int numEachLine = (int) ((width - rectWidth) / perTextLength);
                // 一行可以显示的不能小于0
                int length = content.length();
                // Eight character slots are taken off, clamped at 0. Example: 140 px of room, a 40
                // px icon and 10 px per character fit 10, so 2 characters are drawn, followed by
                // "...".
                numEachLine = Math.max(numEachLine - 8, 0);
                if (numEachLine >= length) {
                    numEachLine = length;
                }
                String showText = content.substring(0, numEachLine) + "...";
                // The text starts just after the icon box.
                canvas.drawText(showText, 0, showText.length(), x + rectWidth, y, paint);
            }
        } else {
            canvas.drawText(content, 0, content.length(), x + rectWidth, y, paint);
        }
        canvas.restore();
    }
}
