package com.elveza.android.util;

import android.text.Html;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text helpers of the quote screens: markup shown as styled text, a title shrunk to fit, and a
 * search keyword with its blanks taken out.
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * The text with its HTML markup (colours, bold) applied; plain text stays as it is.
     */
    public static CharSequence formatText(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return Html.fromHtml(text);
    }

    /**
     * Shrinks textView's text size, once it is laid out, until sample fits its width; never below
     * minSizeSp.
     */
    public static void fitTextSize(final TextView textView, final float minSizeSp, final String sample) {
        if (textView == null || sample == null) {
            return;
        }
        textView.post(new Runnable() {
            @Override
            public void run() {
                int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (width <= 0) {
                    return;
                }
                float minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSizeSp,
                        textView.getResources().getDisplayMetrics());
                TextPaint paint = new TextPaint(textView.getPaint());
                float size = textView.getTextSize();
                paint.setTextSize(size);
                while (size > minPx && paint.measureText(sample) > width) {
                    size = Math.max(minPx, size - 1);
                    paint.setTextSize(size);
                }
                if (size != textView.getTextSize()) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        });
    }

    /**
     * The keyword without its blanks, so "ST 康美" also finds "ST康美".
     */
    public static String formatLetters(String keyword) {
        return keyword == null ? null : keyword.replaceAll("\\s+", "");
    }
}
