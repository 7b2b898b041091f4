package com.elveza.android.ui.monkeyflow;

import com.elveza.android.ui.moneyflow.MoneyFlowFormatter;

/**
 * 资金流向数值格式化: the older chart copy's name for {@link MoneyFlowFormatter}.
 */
public class ValueFormatter {

    public static String format(String value) {
        return MoneyFlowFormatter.format(value);
    }
}
