package com.elveza.service.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 接口返回的数字文本的转换：去百分号、保留小数、转数字（出错给 0）。
 */
public class NumberUtils {

    /**
     * 去掉末尾的 %，空值原样返回
     */
    public static String stripPercent(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        return v.endsWith("%") ? v.substring(0, v.length() - 1) : v;
    }

    /**
     * 保留 digits 位小数（四舍五入）；不是数字时原样返回
     */
    public static String formatDecimal(String value, int digits) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(stripPercent(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }

    public static float toFloat(String value) {
        try {
            return Float.parseFloat(stripPercent(value));
        } catch (Exception e) {
            return 0f;
        }
    }

    public static int toInt(String value) {
        try {
            return Integer.parseInt(stripPercent(value));
        } catch (Exception e) {
            try {
                return (int) Float.parseFloat(stripPercent(value));
            } catch (Exception e2) {
                return 0;
            }
        }
    }
}
