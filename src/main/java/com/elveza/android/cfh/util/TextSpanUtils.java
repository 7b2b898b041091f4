/*
 * Builds and measures styled post text: it prefixes content with a drawn tag label, counts wrapped
 * lines and strips markup from raw text. The tag builders put a TagSpan over the tag name; its
 * getSize measures the label width, and its draw paints a rounded background and centred text
 * using that width. stripMarkup chains unwrapMarkers, removeAtMarkup and removeBracketTags. Each
 * returns null for null input, and otherwise either the original sequence or a plain String.
 */
package com.elveza.android.cfh.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.lib.SkinManager;

public class TextSpanUtils {

    public static CharSequence buildTagSpan(boolean isRed, String tagName, CharSequence contentSpannable) {
        // A null tag returns the content untouched, spans included.
        if (tagName == null) {
            return contentSpannable;
        }

        int textSize = ScreenUtils.dpToPx(12);
        int horizontalPadding = ScreenUtils.dpToPx(7);
        int bgColor;
        int textColor;
        int radius;

        // Non-red tags use skin colours and square corners. Red tags use a fixed red background,
        // white text and 9dp corners.
        if (!isRed) {
            textColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17);
            bgColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10);
            radius = 0;
        } else {
            bgColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.qa_tag_bg_red);
            textColor = Color.WHITE;
            radius = ScreenUtils.dpToPx(9);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(tagName);
        // The span covers exactly the tag characters. A plain space follows so the label does not
        // touch the content, and append keeps the content's own spans.
        builder.setSpan(new TagSpan(bgColor, textColor, radius, textSize, horizontalPadding), 0, tagName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder.append(" ").append(contentSpannable);
    }

    public static CharSequence buildHighlightTag(String tagName, CharSequence contentSpannable) {
        if (tagName == null) {
            return contentSpannable;
        }
        int textSize = ScreenUtils.dpToPx(11);
        int horizontalPadding = ScreenUtils.dpToPx(5);
        int radius = ScreenUtils.dpToPx(2);
        int textColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21);
        int bgColor;

        // If the colour literal cannot be parsed, a skin colour is used instead, so the tag still
        // gets a background.
        try {
            bgColor = Color.parseColor("#1aea5504");
        } catch (IllegalArgumentException e) {
            bgColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_54_1_whitemode);
            e.printStackTrace();
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(tagName);
        builder.setSpan(new TagSpan(bgColor, textColor, radius, textSize, horizontalPadding),
                0,
                tagName.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return builder.append(" ").append(contentSpannable);
    }

    public static class TagSpan extends ReplacementSpan {

        private int bgColor;
        private int textColor;
        private int cornerRadius;
        private int textSize;
        private int horizontalPadding;
        /**
         * Left at 0 by the five-argument constructor, so the background then covers the full
         * ascent-to-descent height.
         */
        private int verticalPadding;
        /**
         * Set in getSize and read in draw, so draw relies on getSize having measured the same text
         * first.
         */
        private int width;

        public TagSpan(int bgColor, int textColor, int cornerRadius, int textSize, int horizontalPadding, int verticalPadding) {
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.cornerRadius = cornerRadius;
            this.textSize = textSize;
            this.horizontalPadding = horizontalPadding;
            this.verticalPadding = verticalPadding;
        }

        public TagSpan(int bgColor, int textColor, int cornerRadius, int textSize, int horizontalPadding) {
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.cornerRadius = cornerRadius;
            this.textSize = textSize;
            this.horizontalPadding = horizontalPadding;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Measures at the tag's own text size, then restores the paint so the surrounding text
            // is unaffected. For example, a 30px label with 14px padding gives width 30 + 28 = 58.
            // fm is left unchanged, so the line height comes from the surrounding text.
            final float originTextSize = paint.getTextSize();
            paint.setTextSize(textSize);
            width = (int) (paint.measureText(text, start, end) + horizontalPadding * 2);
            paint.setTextSize(originTextSize);
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            canvas.save();
            paint.setColor(bgColor);
            paint.setAntiAlias(true);
            // The background height comes from the paint's current ascent and descent, which
            // reflect the surrounding text size, because textSize is applied only afterwards.
            // verticalPadding shrinks the background from top and bottom.
            final RectF rect = new RectF(x, y + paint.ascent() + verticalPadding, x + width, y + paint.descent() - verticalPadding);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            final float top2 = fontMetrics.top;
            final float bottom2 = fontMetrics.bottom;
            // Centres the tag font's top-to-bottom box inside rect. For example, centerY 50, top
            // -12 and bottom 3 give 50 + 4.5, truncated to baseline 54.
            int baseLineY = (int) (rect.centerY() - (top2 + bottom2) / 2);
            // With Align.CENTER the x argument marks the middle of the text, so rect.centerX()
            // centres it horizontally.
            canvas.drawText(text, start, end, rect.centerX(), baseLineY, paint);
            canvas.restore();
        }
    }

    // 判断文本的行数
    public static int countLines(TextView textView, String content, int width) {
        // Wraps the text at the given pixel width using the TextView's current paint, so font and
        // size match the view. The line count reflects only this width and not the view's own
        // measured size.
        StaticLayout staticLayout = new StaticLayout(
                content,
                textView.getPaint(),
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                ScreenUtils.dpToPx(5),
                false
        );

        return staticLayout.getLineCount();
    }

    public static int countLinesSeq(TextView textView, CharSequence content, int width) {
        // Same as countLines, but takes a CharSequence, so spanned text is laid out with its
        // spans.
        StaticLayout staticLayout = new StaticLayout(
                content,
                textView.getPaint(),
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                ScreenUtils.dpToPx(5),
                false
        );

        return staticLayout.getLineCount();
    }

    // 去除首尾空白、换行以及 html 空格实体
    public static String cleanText(String content) {
        if (content == null)
            return content;

        // trim removes only characters up to U+0020, so full-width spaces at either end are
        // stripped separately. Inner newlines are deleted, not replaced by spaces. For example,
        // full-width space + "a\nb&nbsp;" becomes "ab".
        return content.trim()
                .replaceAll("^　*", "")
                .replaceAll("　*$", "") // 去除头尾的全角空格符
                .replaceAll("\n", "")  // 换行
                .replaceAll("&nbsp;", "") // 脏html
                .replaceAll("&#160;", ""); // 脏html
    }

    // 处理 markup
    public static CharSequence stripMarkup(CharSequence content) {
        CharSequence result;
        // A null input passes through every step and comes back as null.
        result = unwrapMarkers(content);
        result = removeAtMarkup(result);
        result = removeBracketTags(result);
        return result;
    }

    // 表情
    public static CharSequence removeBracketTags(CharSequence sequence) {
        // Matches brackets that hold only word characters, + or !; for example "hi[smile]" becomes
        // "hi". Tags with other characters, such as [at=1] or [/at], are left alone.
        String tagRegex = "\\[[\\w+!]+]";
        if (sequence == null) {
            return null;
        }

        Pattern p = Pattern.compile(tagRegex);
        Matcher m = p.matcher(sequence);
        String result = null;

        // replaceAll replaces every match in the whole input, so the first pass already produces
        // the final text.
        while (m.find()) {
            result = m.replaceAll("");
        }

        // With no match, result stays null and the original sequence, spans included, is returned.
        if (result == null) {
            return sequence;
        }
        return result;
    }

    public static CharSequence unwrapMarkers(CharSequence sequence) {
        // Expects $name(code)$; for example "$ABC(SZ000001|SH600000)$" becomes "ABC". The name
        // part may itself contain parentheses, so the split happens at the last "(".
        String regex = "\\$[()\\w\\s-'.*]+\\([_a-zA-Z0-9|]+\\)\\$";
        //"$中钢国际(SZ000928|SZ000928)$"
        if (sequence == null) {
            return null;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sequence);
        StringBuffer tmp = new StringBuffer();
        while (m.find()) {
            String group = m.group();
            if (group != null) {
                int chop = group.lastIndexOf("(");
                // For any match the last "(" comes after the leading $. substring(1, chop) drops
                // that $ and everything from the last "(" on.
                if (chop > 0 && chop < group.length()) {
                    group = group.substring(1, chop);
                    m.appendReplacement(tmp, group);
                }
            }
        }
        // Copies the text after the last match, or the whole input when nothing matched, so the
        // result is always a new String.
        m.appendTail(tmp);
        return tmp.toString();
    }

    // 将 [at=id]@name[/at] 替换为 @name
    public static CharSequence removeAtMarkup(CharSequence sequence) {
        // The lazy \S+? stops at the first [/at], so adjacent mentions are replaced one by one.
        // For example, "[at=7]@name[/at] hi" becomes "@name hi".
        String regex = "\\[at=\\d+\\]@\\S+?\\[/at]";
        if (sequence == null) {
            return null;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sequence);
        StringBuffer result = new StringBuffer();
        boolean found = false;
        while (m.find()) {
            String tmp = m.group();
            // Keeps the text between the first ] and the last [ of the match, which is the @name
            // part.
            String group = tmp.substring(tmp.indexOf("]") + 1, tmp.lastIndexOf("["));
            // quoteReplacement keeps any $ or \ in the name literal instead of reading them as
            // group references.
            m.appendReplacement(result, Matcher.quoteReplacement(group));
            found = true;
        }

        // When no mention is found, the input is returned unchanged with its spans.
        if (!found) {
            return sequence;
        }

        m.appendTail(result);
        return result.toString();
    }
}
