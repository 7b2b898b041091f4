package com.elveza.android.gubainfo.util;

import java.math.BigDecimal;

/**
 * 数字解析（不能解析时为 0）与金额的精确乘除
 */
public class EMNumberUtils {

    public static int parseInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInteger(int value) {
        return value;
    }

    public static long parseLong(long value) {
        return value;
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /**
     * 保留两位小数，四舍五入
     */
    public static double div(double a, double b) {
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
