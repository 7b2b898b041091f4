/*
 * Shortens or resizes a TextView's text when it measures wider than a reference string. Both
 * ellipsize and fitText size a paint from a dimension resource and compare emCode with the view's
 * text. They then estimate length by counting characters in the CJK range as 1 and others as 0.5,
 * and use that count to choose a new size and whether to cut the text. applyDinTypeface separately
 * loads a font from assets.
 */
package com.elveza.android.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.widget.TextView;

public class TextViewUtils {
    public static void ellipsize(TextView tv, int length, String emCode) {
        Paint labelPaint = new Paint();
        if (AppContextHolder.get() != null) {
            labelPaint.setTextSize(AppContextHolder.get().getResources().getDimensionPixelSize(com.elveza.android.base.R.dimen.rankinglistrow_text_size_middle));
        } else {
            labelPaint.setTextSize(com.elveza.android.base.R.dimen.rankinglistrow_text_size_middle);
        }

        // Only text measured wider than emCode is considered for shortening; otherwise the text is
        // kept and set to size 15.
        if (labelPaint.measureText(emCode) < labelPaint.measureText(tv.getText().toString())) {
            char[] chars = tv.getText().toString().toCharArray();
            double length1 = 0;
            for (int i = 0; i < chars.length; ++i) {
                if (chars[i] >= '\u4e00' && chars[i] < '\u9eaf') {
                    length1 += 1;
                } else {
                    length1 += 0.5;
                }
            }
            // Example: "ABCDEFGHIJ" counts 5.0, which is above 4, so with length 6 it becomes
            // "ABCDEF..." at size 13. length counts characters, not the weighted units.
            if (length1 > 4) {
                String sourceStr = tv.getText().toString();
                String targetStr;
                if (sourceStr.length() > length) {
                    targetStr = sourceStr.substring(0, length) + "...";
                } else {
                    targetStr = sourceStr;
                }
                tv.setText(targetStr);
                // setTextSize(float) takes sp, so 13 and 15 are scaled sizes.
                tv.setTextSize(13);
            } else {
                tv.setText(tv.getText());
                tv.setTextSize(15);
            }
        } else {
            tv.setText(tv.getText());
            tv.setTextSize(15);
        }
    }

    public static void fitText(TextView tv, float fix, String emCode) {
        Paint labelPaint = new Paint();
        if (AppContextHolder.get() != null) {
            labelPaint.setTextSize(AppContextHolder.get().getResources().getDimensionPixelSize(com.elveza.android.base.R.dimen.rankinglistrow_text_size_middle));
        } else {
            labelPaint.setTextSize(com.elveza.android.base.R.dimen.rankinglistrow_text_size_middle);
        }

        if (labelPaint.measureText(emCode) < labelPaint.measureText(tv.getText().toString())) {
            char[] chars = tv.getText().toString().toCharArray();
            double length = 0;
            for (int i = 0; i < chars.length; ++i) {
                if (chars[i] >= '\u4e00' && chars[i] < '\u9eaf') {
                    length += 1;
                } else {
                    length += 0.5;
                }
            }
            // Between 4 and fix, text containing a space keeps only the part before the first
            // space, at size 12.
            if (length > 4 && length <= fix) {
                if (tv.getText().toString().contains(" ")) {
                    tv.setText(tv.getText().toString().split(" ")[0]);
                } else {
                    tv.setText(tv.getText());
                }
                tv.setTextSize(12);
            } else if (length > fix) {
                String text = tv.getText().toString();
                // Above fix, the cut at the first space happens only when the text is longer than
                // 6 characters.
                if (text.length() > 6 && text.contains(" ")) {
                    tv.setText(text.split(" ")[0]);
                } else {
                    tv.setText(tv.getText());
                }
                tv.setTextSize(12);
            } else {
                tv.setText(tv.getText());
                tv.setTextSize(15);
            }
        } else {
            tv.setText(tv.getText());
            tv.setTextSize(15);
        }
    }
    public static void applyDinTypeface(@NonNull TextView tv){
        try {
            // The font is loaded from assets on every call. If loading fails, the error is printed
            // and the current typeface stays.
            tv.setTypeface(Typeface.createFromAsset(tv.getContext().getAssets(), "DIN_Alternate_Bold.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
