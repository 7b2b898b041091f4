package com.elveza.android.trade.util;

/**
 * 持仓、委托数字的显示格式与计算, 交给DecimalMath
 */
public class NumberFormatUtils {

    /** 四舍五入到scale位小数, 见 {@link DecimalMath#setScale2(String, int)} */
    public static String format(String d, int scale) {
        return DecimalMath.setScale2(d, scale);
    }

    public static String round(String d, int scale) {
        return DecimalMath.setScale2(d, scale);
    }

    /** 比例显示为两位小数的百分数, 见 {@link DecimalMath#formatPercent2(String)} */
    public static String formatRatio(String d) {
        return DecimalMath.formatPercent2(d);
    }

    public static String formatPercent(String d) {
        return DecimalMath.formatPercent2(d);
    }

    /** Same as {@link DecimalMath#compare(String, String)}. */
    public static int compare(String d1, String d2) {
        return DecimalMath.compare(d1, d2);
    }

    /** Same as {@link DecimalMath#multiply3(String, String)}. */
    public static String multiply(String d1, String d2) {
        return DecimalMath.multiply3(d1, d2);
    }
}
