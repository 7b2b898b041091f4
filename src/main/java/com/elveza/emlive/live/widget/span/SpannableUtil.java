package com.elveza.emlive.live.widget.span;

import android.text.SpannableStringBuilder;
import android.content.Context;
import android.text.SpannableString;

public class SpannableUtil {

    public static SpannableString createLevelSpan(int arg0, Context arg1, int arg2) {
        return null;
    }

    public static void createNameSpan(isReply ? [...]UFFIX arg0, String arg1) {
    }

    public static SpannableString createReplyContentSpan(String arg0, String arg1, String arg2, String arg3) {
        return null;
    }

    public static SpannableString createContentSpan(String arg0, String arg1) {
        return null;
    }

    public static boolean isSNH48(String arg0) {
        return false;
    }

    public static SpannableStringBuilder addLevelName(int arg0, SpannableString arg1, SpannableString arg2) {
        return null;
    }

    public static void addNameClickAction(SpannableString arg0, UserClickParam arg1) {
    }
}
