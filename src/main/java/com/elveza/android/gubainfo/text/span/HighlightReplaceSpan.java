/*
 * Draws its own content string in place of the spanned text, in a fixed color and, by default,
 * with fake bold. getSize copies the paint's font metrics into fm and returns the content width.
 * draw then sets color and bold on the paint it is given and writes the string at baseline y.
 * Blank content measures 0 and draws nothing.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

/**
 * 高亮文字
 */

public class HighlightReplaceSpan extends ReplacementSpan {
    /**
     * Default color, read once from the skin color table when the span is built. The
     * three-argument constructor replaces it with a ready color value, not a resource id.
     */
    private int textColor = SkinColors.getSkinColor(R.color.em_skin_color_21_1); //文字颜色
    private boolean needBold = true; //是否加粗文字
    private String content = ""; //文字内容

    public HighlightReplaceSpan(String content) {
        if (StringUtil.isNotBlank(content)) {
            this.content = content;
        }
    }

    public HighlightReplaceSpan(String content, int textColor, boolean needBlod) {
        if (StringUtil.isNotBlank(content)) {
            this.content = content;
        }
        this.textColor = textColor;
        this.needBold = needBlod;
    }

    //测量span的时候，改变对应的属性
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm.ascent = paint.getFontMetricsInt().ascent;
            fm.bottom = paint.getFontMetricsInt().bottom;
            fm.descent = paint.getFontMetricsInt().descent;
            fm.leading = paint.getFontMetricsInt().leading;
            fm.top = paint.getFontMetricsInt().top;
        }
        // Measured before draw turns on fake bold, so the reserved width is that of the paint as
        // it is passed in.
        int mWidth = (int) paint.measureText(content);
        return mWidth;// 返回的是整个文字宽度
    }

    //真正绘制，canvas是绘制当前span所处行的画布
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        if (StringUtil.isBlank(content)) {
            return;
        }
        canvas.save();
        paint.setColor(textColor);
        // Set on the paint the layout passed in. canvas.restore reverts only canvas state, not
        // paint settings.
        paint.setFakeBoldText(needBold);
        canvas.drawText(content, 0, content.length(), x, y, paint);
        canvas.restore();
    }
}
