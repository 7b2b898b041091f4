package com.elveza.android.trade.util;

/**
 * 交易金额、数量的比较与计算, 交给DecimalMath
 */
public class NumberCompareUtil {

    /** Same as {@link DecimalMath#compare(String, String)}. */
    public static int compare(String d1, String d2) {
        return DecimalMath.compare(d1, d2);
    }

    public static int compareNumbers(String d1, String d2) {
        return DecimalMath.compare(d1, d2);
    }

    /** Same as {@link DecimalMath#multiply3(String, String)}. */
    public static String multiply(String d1, String d2) {
        return DecimalMath.multiply3(d1, d2);
    }

    /** 四舍五入到scale位小数, 见 {@link DecimalMath#setScale2(String, int)} */
    public static String round(String d, int scale) {
        return DecimalMath.setScale2(d, scale);
    }

    public static String scale(String d, int scale) {
        return DecimalMath.setScale2(d, scale);
    }

    public static String format(String d, int scale) {
        return DecimalMath.setScale2(d, scale);
    }

    public static String formatDecimal(String d, int scale) {
        return DecimalMath.setScale2(d, scale);
    }
}
