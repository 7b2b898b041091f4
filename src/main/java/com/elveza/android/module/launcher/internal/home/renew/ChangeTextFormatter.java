/*
 * Builds colored percent-change text for a stock line, or an image placeholder when there are no
 * stocks. Colors are resolved once when the class loads, from AppContextHolder's context. The
 * placeholder drawable is fetched from the current SkinManager theme on every call.
 */
package com.elveza.android.module.launcher.internal.home.renew;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.ui.VerticalCenterImageSpan;
import com.elveza.android.util.AppContextHolder;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

/**
 * 涨跌幅文案
 */
public class ChangeTextFormatter {
    private static final int colorFall = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_00a000);
    private static final int colorRise = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_f22323);
    private static final int colorNeutral = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_666666);

    /**
     * Always two decimals and at least one integer digit: 1.234 gives "1.23" and 0 gives "0.00".
     */
    private static final DecimalFormat percentFormat = new DecimalFormat("#0.00");

    public static SpannableStringBuilder buildChangeText(double change, int stockCount) {
        // A stockCount of zero or less shows the placeholder whatever the change is.
        if (stockCount > 0) {
            int color = colorNeutral;
            String text = percentFormat.format(change) + "%";
            // Only positives get an explicit "+"; DecimalFormat already supplies the minus for
            // negatives, e.g. -0.5 gives "-0.50%" in colorFall. Exactly 0 stays neutral.
            if (change > 0) {
                text = "+".concat(text);
                color = colorRise;
            } else if (change < 0) {
                color = colorFall;
            }
            // The change value is formatted as given, so 1.234 reads "+1.23%", not a fraction
            // scaled by 100.
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return ssb;
        }
        return buildPlaceholderText();
    }

    public static SpannableStringBuilder buildPlaceholderText() {
        // 占位涨跌幅
        SpannableStringBuilder placeholderSSB = new SpannableStringBuilder("  ");
        Drawable placeholderDrawable = SkinManager.getCurrentTheme().getDrawable(R.drawable.ic_home_stock_default);
        // A fresh drawable's bounds are empty, so they are set to its intrinsic size before the
        // span uses it.
        placeholderDrawable.setBounds(0, 0, placeholderDrawable.getIntrinsicWidth(), placeholderDrawable.getIntrinsicHeight());
        // The image covers only the second space; the first stays as plain leading spacing.
        placeholderSSB.setSpan(
                new VerticalCenterImageSpan(placeholderDrawable, 2),
                placeholderSSB.length() - 1,
                placeholderSSB.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return placeholderSSB;
    }
}
