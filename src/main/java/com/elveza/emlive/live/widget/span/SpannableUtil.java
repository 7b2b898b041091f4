package com.elveza.emlive.live.widget.span;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The pieces of a chat line: the level tag, the coloured name (tappable), the text, and a reply.
 */
public class SpannableUtil {

    /** The ids of the group accounts shown with their own label, from the setting emlive.snh48.ids. */
    private static final String GROUP_IDS_KEY = "emlive.snh48.ids";
    private static final int LEVEL_COLOR = Color.parseColor("#FFB400");

    public static boolean isSNH48(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        String ids = System.getProperty(GROUP_IDS_KEY, "");
        Set<String> set = new HashSet<>(Arrays.asList(ids.split(",")));
        return set.contains(userId);
    }

    /** "Lv n" on the level colour, the text in the given size (dp). */
    public static SpannableString createLevelSpan(int level, Context context, int sizeDp) {
        SpannableString span = new SpannableString(" Lv" + level + " ");
        span.setSpan(new BackgroundColorSpan(LEVEL_COLOR), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString createNameSpan(String name, String color) {
        return colored(name, color);
    }

    /** Makes the name open the user's card when tapped. */
    public static void addNameClickAction(SpannableString nameSpan, NameClickSpan.UserClickParam param) {
        nameSpan.setSpan(new NameClickSpan(param), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static SpannableString createContentSpan(String content, String color) {
        return colored(content, color);
    }

    /** "prefix回复 name: content", in the text colour. */
    public static SpannableString createReplyContentSpan(String content, String fatherName, String color, String prefix) {
        return colored((prefix == null ? "" : prefix) + "回复 " + fatherName + ": " + content, color);
    }

    /** The level tag (when there is one), a space, then the name. */
    public static SpannableStringBuilder addLevelName(int level, SpannableString levelSpan, SpannableString nameSpan) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (level > 0 && levelSpan != null) {
            builder.append(levelSpan).append(" ");
        }
        builder.append(nameSpan);
        return builder;
    }

    private static SpannableString colored(String text, String color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(color)) {
            try {
                span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                // an unknown colour leaves the text plain
            }
        }
        return span;
    }
}
