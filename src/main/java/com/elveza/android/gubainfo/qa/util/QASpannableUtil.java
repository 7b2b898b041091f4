package com.elveza.android.gubainfo.qa.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 问答富文本：带颜色标签（金额、状态、满意/最赞等）的文字
 */
public class QASpannableUtil {

    /**
     * 标签在前，正文在后；color 为 -1 时标签文字不着色，bgColor 为 0 时无底色
     */
    private static SpannableStringBuilder tag(String tag, int color, int bgColor, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            builder.append(tag);
            if (color != -1) {
                builder.setSpan(new ForegroundColorSpan(color), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bgColor != 0) {
                builder.setSpan(new BackgroundColorSpan(bgColor), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (text != null) {
            builder.append(text);
        }
        return builder;
    }

    /**
     * 问题标签（如悬赏金额）加问题内容: tagColor -1 leaves the tag uncoloured, tagBgColor 0 gives
     * it no background.
     */
    public static SpannableStringBuilder getQuestionTagNewText(Context context, String tag, int tagColor, int tagBgColor, String text) {
        return tag(tag, tagColor, tagBgColor, text);
    }

    public static SpannableStringBuilder getMoneyAndNameTextNew(Context context, String money, int tagColor, int tagBgColor, String name) {
        return tag(money, tagColor, tagBgColor, name);
    }

    public static SpannableStringBuilder getQuestionText(Context context, String tag, int tagColor, String text) {
        return tag(tag, tagColor, 0, text);
    }

    public static SpannableStringBuilder getAnswerTagText(Context context, String tag, int tagColor, int tagBgColor, String text) {
        return tag(tag, tagColor, tagBgColor, text);
    }

    public static SpannableStringBuilder getGbQuestionTagText(Context context, String money, int tagColor, int tagBgColor, CharSequence content) {
        return tag(money, tagColor, tagBgColor, content);
    }

    /**
     * 标签字号 textSize 像素；height、radius 为标签的高度与圆角（此处以底色块显示）
     */
    public static SpannableStringBuilder getReplyTagText(Context context, String tag, int textColor, int bgColor, int textSize, int height, int radius, String text) {
        SpannableStringBuilder builder = tag(tag, textColor, bgColor, text);
        if (!TextUtils.isEmpty(tag)) {
            builder.setSpan(new AbsoluteSizeSpan(textSize), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder getRecommendTagText(String msg, String text) {
        return tag(msg, -1, 0, text);
    }
}
