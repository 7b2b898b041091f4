/*
 * Draws its content string in a fixed skin color in place of the spanned text, and cuts it with
 * "..." when the room from x to the canvas's right edge is too narrow. getSize returns the full
 * content width and leaves fm untouched, so the line keeps the height of the surrounding text.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

public class MultiReplyMoreSpan extends ReplacementSpan {
    /**
     * Stays empty for blank input, giving 0 width; draw then returns without drawing.
     */
    private String content = ""; //文字内容
    private Context context;

    public MultiReplyMoreSpan(Context context, String content) {
        super();
        this.context = context;
        if (StringUtil.isNotBlank(content)) {
            this.content = content;
        }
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
        if (StringUtil.isBlank(content)) {
            return;
        }
        canvas.save();
        // Looked up through the skin resources on every draw rather than stored.
        paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_3));
        int width = (int) (canvas.getWidth() - x);
        int contentWidth = (int) paint.measureText(content);
        if (width < contentWidth) {
            // Integer average per character. If it rounds down to 0, nothing is drawn.
            int perTextLength = contentWidth / content.length();
            if(perTextLength > 0) {
                int numEachLine = width / perTextLength;
                // 一行可以显示的不能小于0
                int length = content.length();
                // Four slots are taken off. A result of 0 or less draws "..." alone, and one at or
                // past the length keeps every character plus "...". Example: 90 px at 15 px per
                // character fits 6, so 2 characters are shown.
                numEachLine = numEachLine - 4;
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
