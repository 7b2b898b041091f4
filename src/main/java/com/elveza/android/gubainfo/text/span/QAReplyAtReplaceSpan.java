/*
 * Draws an @-mention string in place of the spanned text, in a color read from the context's
 * resources. It cuts the string with "..." when the room from x to the canvas's right edge is too
 * narrow. getSize returns the full width and leaves fm untouched. Blank content measures 0 and
 * draws nothing.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

/**
 * 显示@的颜色
 */

public class QAReplyAtReplaceSpan extends ReplacementSpan {
    /**
     * Stays empty for blank input, giving 0 width and an immediate return in draw.
     */
    private String content = ""; //文字内容
    private Context context;

    public QAReplyAtReplaceSpan(Context context, String content) {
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
        // Read directly from the context's resources, unlike the spans that resolve colors through
        // SkinManager.
        int color = context.getResources().getColor(R.color.em_skin_color_13);
        paint.setColor(color);
        int width = (int) (canvas.getWidth() - x);
        int contentWidth = (int) paint.measureText(content);
        if (width < contentWidth) {
            // Integer average per character. If it rounds to 0, neither branch draws anything.
            int perTextLength = contentWidth / content.length();
            if(perTextLength > 0) {
                int numEachLine = width / perTextLength;
                // 一行可以显示的不能小于0
                int length = content.length();
                // Four slots are taken off. A result of 0 or less draws "..." alone; a count at or
                // past the length keeps all characters plus "...". Example: 80 px at 16 px per
                // character fits 5, so 1 character is shown.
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
