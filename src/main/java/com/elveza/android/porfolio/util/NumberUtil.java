package com.elveza.android.porfolio.util;

import java.math.BigDecimal;

/**
 * 组合数值的十进制运算。与 PortfolioNumbers 不同，输入为空或不是数字时抛出异常，由调用方显示 "--"
 */
public class NumberUtil {

    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }

    public static String subtract(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).toPlainString();
    }

    /**
     * 四舍五入保留 scale 位小数，例如 ("52.345", 2) 得 "52.35"
     */
    public static String format(String value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static int compare(String v1, String v2) {
        return new BigDecimal(v1).compareTo(new BigDecimal(v2));
    }
}
