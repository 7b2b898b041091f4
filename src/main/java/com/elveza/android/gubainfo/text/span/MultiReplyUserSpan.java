/*
 * Draws a user nickname in place of the spanned text, in one of two skin colors picked by the
 * highlight flag. It cuts the name with "..." when the room from x to the canvas's right edge is
 * narrower than the name. getSize returns the full name width and leaves fm untouched, so line
 * height follows the surrounding text.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

/**
 * 用户昵称样式
 */

public class MultiReplyUserSpan extends ReplacementSpan {
    private String content = ""; //文字内容
    private Context context;
    /**
     * A color resource id, resolved through the skin resources at each draw.
     */
    private int colorId; //文字颜色

    public MultiReplyUserSpan(Context context, String content, boolean needHighLight) {
        super();
        this.context = context;
        if (StringUtil.isNotBlank(content)) {
            this.content = content;
        }
        if (needHighLight) {
            this.colorId = R.color.em_skin_color_23_4;
        } else {
            this.colorId = R.color.em_skin_color_23_3;
        }
    }

    //测量span的时候，改变对应的属性
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Always the full name width, even when draw later shortens it.
        int mWidth = (int) paint.measureText(content);
        return mWidth;// 返回的是整个文字宽度
    }

    //真正绘制，canvas是绘制当前span所处行的画布
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        if (StringUtil.isBlank(content)) {
            return;
        }
        canvas.save();
        paint.setColor(SkinManager.getSkinResources().getColor(colorId));
        // Whole pixels available from x to the canvas's right edge.
        int width = (int) (canvas.getWidth() - x);
        int contentWidth = (int) paint.measureText(content);
        if (width < contentWidth) {
            // Average width per character by integer division; e.g. 8 characters measuring 100 px
            // give 12. When this is 0, nothing is drawn.
            int perTextLength = contentWidth / content.length();
            if(perTextLength > 0) {
                int numEachLine = width / perTextLength;
                // 一行可以显示的不能小于0
                int length = content.length();
                // Four slots are taken off. Example: 120 px of room at 12 px per character fits
                // 10, so 6 characters are drawn, followed by "...".
                numEachLine = numEachLine - 4;
                // A non-positive count draws only "..."; one not below the length keeps the full
                // name, still followed by "...".
                if (numEachLine <= 0) {
                    numEachLine = 0;
                } else if (numEachLine >= length) {
                    numEachLine = length;
                }
                String showText = content.substring(0, numEachLine) + "...";
                canvas.drawText(showText, 0, showText.length(), x, y, paint);
            }
        } else {
            canvas.drawText(content, 0, content.length(), x, y, paint);
        }
        canvas.restore();
    }

}
