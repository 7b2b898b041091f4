/*
 * Draws its content string in a given typeface, slanted and possibly fake-bolded, in a skin color.
 * getSize applies the typeface and slant to the paint before it measures and copies font metrics
 * into fm. draw does not apply the typeface itself; it writes with whatever settings the paint
 * carries when draw is called.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;

/**
 * 斜体加粗
 */
public class ItalicBoldFontSpan extends ReplacementSpan {
    private String content; //文字内容
    private Typeface typeface;

    public ItalicBoldFontSpan(@Nullable String content, Typeface typeface) {
        this.typeface = typeface;
        this.content = content;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Runs first so that both the metrics copied into fm and the measured width reflect the
        // new typeface and slant.
        applyCustomTypeFace(paint, typeface);
        if (fm != null) {
            fm.ascent = paint.getFontMetricsInt().ascent;
            fm.bottom = paint.getFontMetricsInt().bottom;
            fm.descent = paint.getFontMetricsInt().descent;
            fm.leading = paint.getFontMetricsInt().leading;
            fm.top = paint.getFontMetricsInt().top;
        }
        int mWidth = (int) paint.measureText(content);
        return mWidth;// 返回的是整个文字宽度
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        //文字
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
        canvas.drawText(content, 0, content.length(), x, y, paint);
    }

    /**
     * Set the custom typeface to span
     *
     * @param paint The paint to change
     * @param tf    The typeface to set
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {

        // With a null typeface the paint is left untouched, so no slant is applied either.
        if (tf == null) return;

        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }
        // These are the style bits the old typeface had and the new one lacks; if bold is among
        // them, bold is faked. Example: old BOLD (1) and new NORMAL (0) give fake = 1, which turns
        // fake bold on.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        // A negative skew slants the glyphs to the right, giving an italic look whatever the
        // typeface's own style.
        paint.setTextSkewX(-0.1f);
        paint.setTypeface(tf);
    }


}
