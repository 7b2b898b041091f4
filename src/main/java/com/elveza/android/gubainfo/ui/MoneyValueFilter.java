package com.elveza.android.gubainfo.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Amount input: digits with at most one decimal point and at most two decimal places; a leading
 * point becomes "0.".
 */
public class MoneyValueFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (input.isEmpty()) {
            return null;
        }
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        String replacement = null;
        if (result.startsWith(".")) {
            if (dstart != 0 || !input.startsWith(".")) {
                return "";
            }
            replacement = "0" + input;
            result = "0" + result;
        }
        int point = result.indexOf('.');
        if (point >= 0) {
            if (result.indexOf('.', point + 1) >= 0) {
                return "";
            }
            if (result.length() - point - 1 > DECIMAL_DIGITS) {
                return "";
            }
        }
        return replacement;
    }
}
