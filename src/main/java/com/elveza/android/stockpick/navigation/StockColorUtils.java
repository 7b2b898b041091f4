/*
 * Picks a skin color from the sign of a number: rise color when positive, down color when
 * negative, default color when zero. The String variants compare through BigDecimal; any parse
 * error, including null input, is swallowed and treated as a result of 0.
 */
package com.elveza.android.stockpick.navigation;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public final class StockColorUtils {

    public static int getDefaultColor() {
        return SkinColors.getSkinColor(R.color.invest_stock_default);
    }

    public static int getRiseColor() {
        return SkinColors.getSkinColor(R.color.invest_stock_rise);
    }

    public static int getDownColor() {
        return SkinColors.getSkinColor(R.color.invest_stock_down);
    }

    public static int getColorByValue(int value) {
        if (value > 0) {
            return getRiseColor();
        } else if (value < 0) {
            return getDownColor();
        } else {
            return getDefaultColor();
        }
    }

    /**
     * 数值为String时,颜色判定方式
     */
    public static int getColorByString(String value) {
        // Stays 0 when parsing fails, so a value such as "--" gets the default color.
        int result = 0;
        try {
            result = BigDecimalCompare.compareDecimal(value, "0");
        } catch (Exception e) {
        }

        if (result > 0) {
            return getRiseColor();
        } else if (result < 0) {
            return getDownColor();
        } else {
            return getDefaultColor();
        }
    }

    public static int getColorByCompare(String value1, String value2) {
        int result = 0;
        try {
            result = BigDecimalCompare.compareDecimal(value1, value2);
        } catch (Exception e) {
        }

        // There is no default-color branch here: equal values or unparsable input both give the
        // rise color, e.g. "10.5" against "10.50".
        if (result >= 0) {
            return getRiseColor();
        } else {
            return getDownColor();
        }
    }
}
