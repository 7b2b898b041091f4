/*
 * Two TextView helpers. setTextOrHide toggles visibility based on whether the text is empty.
 * setPercentText splits the string at its first '%' character. It parses the part before the '%'
 * to pick a color and applies two absolute size spans. Both colors live in static fields, so
 * AppContextHolder must already hold a context when the class is first loaded.
 */
package com.elveza.android.module.launcher.internal.home.renew.a;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.AppContextHolder;

/**
 * 百分比文本显示：数值部分大字号，百分号及之后小字号，负数用绿色，其余用红色
 */

public class PercentTextHelper {

    /**
     * Resolved once during class initialization, so later resource or theme changes are not picked
     * up.
     */
    private static final int colorNegative = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_00a000);

    private static final int colorPositive = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ff5000);

    public static void setTextOrHide(TextView tv, String text) {
        // For null or empty text, GONE hides the view and also removes it from layout.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }


    public static void setPercentText(TextView tvMsg, String content) {
        if (TextUtils.isEmpty(content)) {
            // Clearing the text leaves the view's previous text color in place.
            tvMsg.setText("");
        } else {
            int index = content.indexOf("%");
            // Text with no '%' gets no spans and always gets the positive color, e.g. "N/A".
            if (index < 0) {
                tvMsg.setText(content);
                tvMsg.setTextColor(colorPositive);
            } else {
                int color = colorPositive;
                try {
                    // For "-1.25%", index is 5, "-1.25" parses to a negative value, and the color
                    // becomes green; "+3%" parses to 3.0 and stays red.
                    double percent = Double.parseDouble(content.substring(0, index));

                    if (percent < 0) {
                        color = colorNegative;
                    }
                } catch (Exception ex) {
                    // An unparseable prefix, such as in "%5" (empty prefix) or "--%", keeps the
                    // positive color, and the size spans are still applied.
                    ex.printStackTrace();
                }
                tvMsg.setTextColor(color);

                SpannableString spannable = new SpannableString(content);

                DisplayMetrics displayMetrics = AppContextHolder.getContext().getResources().getDisplayMetrics();

                // Converts 25dp to pixels, truncated to an int, because this AbsoluteSizeSpan
                // constructor takes pixels.
                AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics));
                // The large size covers only the characters before '%'; when index is 0, this span
                // is empty.
                spannable.setSpan(bigSpan, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics));
                // The small size starts at the '%' itself, so any text after it is small too.
                spannable.setSpan(smallSpan, index, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tvMsg.setText(spannable);
            }
        }
    }


}
