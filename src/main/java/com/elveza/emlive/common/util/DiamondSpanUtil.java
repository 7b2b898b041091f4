package com.elveza.emlive.common.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Texts of the live module that show diamonds, cards and nicknames.
 */
public class DiamondSpanUtil {

    private static final String DIAMOND_UNIT = " 钻石";
    private static final int DIAMOND_COLOR = Color.parseColor("#FF5A3C");
    private static final int MAX_NICKNAME_LENGTH = 10;

    /** "复活卡 n": the revive cards held. */
    public static CharSequence formatCount(Context context, int count) {
        return "复活卡 " + count;
    }

    /** The amount in the diamond colour and a larger size, followed by the unit. */
    public static CharSequence getDiamondText(Context context, String amount) {
        String number = amount == null ? "" : amount.trim();
        SpannableString text = new SpannableString(number + DIAMOND_UNIT);
        text.setSpan(new ForegroundColorSpan(DIAMOND_COLOR), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.4f), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static CharSequence getDiamondText(Context context, long amount) {
        return getDiamondText(context, String.valueOf(amount));
    }

    /** A nickname cut to ten characters, with "..." where it was cut. */
    public static String formatNickName(String nickname) {
        if (TextUtils.isEmpty(nickname) || nickname.length() <= MAX_NICKNAME_LENGTH) {
            return nickname == null ? "" : nickname;
        }
        return nickname.substring(0, MAX_NICKNAME_LENGTH) + "...";
    }
}
