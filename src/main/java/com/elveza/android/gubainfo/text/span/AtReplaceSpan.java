/*
 * Replaces the spanned text with its own content string, in one of two skin colors picked by the
 * highlight flag. The layout first calls getSize, which copies the paint's font metrics into fm so
 * the line keeps the paint's height, and returns the full content width. It then calls draw at the
 * pen position. draw shortens the string with "..." when the room from x to the canvas's right
 * edge is narrower than the content.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinManager;

public class AtReplaceSpan extends ReplacementSpan {
    /**
     * Stays empty when a blank value is passed, so getSize reports 0 width and draw returns at
     * once.
     */
    private String content = "";
    private Context context;
    /**
     * Holds a color resource id, not a color value; it is resolved through the skin resources on
     * every draw, so setColorResId takes effect at the next draw.
     */
    private int colorResId; //文字颜色

    public AtReplaceSpan(Context context, String content, boolean needHighLight) {
        super();
        this.context = context;
        if (StringUtil.isNotBlank(content)) {
            this.content = content;
        }
        if (needHighLight) {
            this.colorResId = R.color.em_skin_color_23_4;
        } else {
            this.colorResId = R.color.em_skin_color_23_3;
        }
    }

    public AtReplaceSpan(Context context, String content) {
        this(context, content, true);
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    //测量span的时候，改变对应的属性
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm.ascent = paint.getFontMetricsInt().ascent;
            fm.bottom = paint.getFontMetricsInt().bottom;
            fm.descent = paint.getFontMetricsInt().descent;
            fm.leading = paint.getFontMetricsInt().leading;
            fm.top = paint.getFontMetricsInt().top;
        }
        // Always the untruncated width, so the line reserves room for the whole string even when
        // draw later cuts it.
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
        paint.setColor(SkinManager.getSkinResources().getColor(colorResId));
        // Whole pixels left on this line between x and the canvas's right edge.
        int width = (int) (canvas.getWidth() - x);
        int contentWidth = (int) paint.measureText(content);
        if (width < contentWidth) {
            // Average character width by integer division, e.g. 10 characters measuring 200 px
            // give 20. If this rounds down to 0, neither branch draws anything.
            int perTextLength = contentWidth / content.length();
            if(perTextLength > 0) {
                int numEachLine = width / perTextLength;
                // 一行可以显示的不能小于0
                int length = content.length();
                // Four character slots are taken off the fit count. Example: 100 px of room at 20
                // px per character fits 5, so 1 character is drawn, followed by "...".
                numEachLine = numEachLine - 4;
                // If the reduced count is not positive, only "..." is drawn; if it is not shorter
                // than the content, the whole content is drawn with "..." appended.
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
