/*
 * Fits text into maxLines lines of a given pixel width by laying it out with StaticLayout. Text
 * that fits is returned as is. Otherwise it is cut at the end of the last allowed line, then
 * trimmed one character at a time until text plus the ellipsis fits, and returned as a new
 * SpannableStringBuilder.
 */
package com.elveza.android.stockpick.navigation;

import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * 文本工具类：处理文本省略号
 */
public class TextEllipsizer {

    public static CharSequence ellipsize(@NonNull CharSequence text, @NonNull CharSequence spannedEllipsis,
                                         @NonNull TextPaint paint, int width, int maxLines) {
        // Zero is rejected as well as negative values.
        if (width <= 0 || maxLines <= 0) {
            throw new IllegalArgumentException("width or maxLines can not lower than 0!");
        }

        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        int count = layout.getLineCount();
        if (count > maxLines) {
            // The cut starts at the end of line maxLines - 1 (zero-based), i.e. the last line
            // allowed. For maxLines = 2 it keeps everything through the end of the second line.
            CharSequence endWith = text.subSequence(0, layout.getLineEnd(maxLines - 1));
            while (true) {
                CharSequence ellipsized = new SpannableStringBuilder(endWith).append(spannedEllipsis);
                // Trial layouts use the same paint, width, alignment and spacing as the first
                // layout, so their line counts are comparable.
                if (new StaticLayout(ellipsized, paint, width, layout.getAlignment(), 1, 0, true).getLineCount() > maxLines) {
                    // If every character has been removed, the loop stops and only the ellipsis is
                    // returned, even if the ellipsis alone needs more than maxLines lines.
                    if (TextUtils.isEmpty(endWith)) {
                        break;
                    }

                    // Removes one character per pass and lays the text out again each time, so a
                    // long last line costs one layout per removed character.
                    endWith = endWith.subSequence(0, endWith.length() - 1);
                } else {
                    break;
                }
            }

            return new SpannableStringBuilder(endWith).append(spannedEllipsis);
        } else {
            return text;
        }
    }
}
