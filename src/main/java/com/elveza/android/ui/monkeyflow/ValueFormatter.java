package com.elveza.android.ui.monkeyflow;

import com.elveza.android.data.DataFormatter;

/**
 * 资金流向数值格式化: a money-flow amount given as text (as String.valueOf writes a number, also
 * "1.0E7") shown with 万/亿 and two decimals; text that is no number gives the dash.
 */
public class ValueFormatter {

    public static String format(String value) {
        try {
            return DataFormatter.formatTotalMoney(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return DataFormatter.SYMBOL_DASH;
        }
    }
}
