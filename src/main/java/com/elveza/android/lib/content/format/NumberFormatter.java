/*
 * Turns counts into short Chinese display strings with 万 (ten thousand) and 亿 (hundred million)
 * units, and parses numeric text with a fallback of 0. The formatting methods share one branch
 * shape: a large-count case, a 万 case, and a small-count case. The 万 case divides by 10000 with
 * BigDecimal to one decimal place, rounding half up. In the small-count case, values at or below
 * zero become an empty string, "0" or a caller default. formatCountFromString parses its text and
 * then hands the number to formatCount.
 */
package com.elveza.android.lib.content.format;

import android.text.TextUtils;

import com.elveza.android.util.StringUtils3;

import java.math.BigDecimal;

public final class NumberFormatter {

    /**
     * 返回int三种格式
     * 1-9999显示格式为1~9999，0及以下显示空
     * 1万-10万显示格式为x.x万
     * 大于10万显示格式为10万+
     */
    public static String formatCount(long count) {
        String t = "";
        // The test is strictly above 100000, so exactly 100000 takes the 万 branch and yields
        // "10万".
        if (count > 100000) {
            t = "10万+";
        } else if (count > 9999) {
            BigDecimal bigDecimal = new BigDecimal(count);
            // 12345 / 10000 = 1.2345, which rounds to one place as 1.2, giving "1.2万"; 99999
            // rounds up to 10.0 and ends as "10万".
            BigDecimal divide = bigDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP);
            t = divide.toString();
            // A whole result such as 20000 → 2.0 is shortened through intValue to "2", giving
            // "2万".
            if (t.endsWith(".0")) {
                t = "" + divide.intValue();
            }
            t += "万";
        } else {
            if (count <= 0) {
                t = "";
            } else {
                t = String.valueOf(count);
            }
        }
        return t;
    }

    /**
     * int三种格式
     * 1-9999显示格式为1~9999，0及以下显示空
     * 1万-10万显示格式为x.x万
     * 大于10万显示格式为10万+
     */
    public static String formatCountInline(long count) {
        String t = "";
        if (count > 100000) {
            t = "10万+";
        } else if (count > 9999) {
            BigDecimal bigDecimal = new BigDecimal(count);
            BigDecimal divide = bigDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP);
            // Unlike formatCount, the trailing .0 is kept here, so 20000 gives "2.0万".
            t = divide.toString();
            t += "万";
        } else {
            if (count <= 0) {
                t = "";
            } else {
                t = String.valueOf(count);
            }
        }
        return t;
    }

    /**
     * 格式数字根据展示位置不同风格可能不同，此版本对应于
     * 中间完整格式，即支持大于0的数字全部展示（数字相关最佳方式）
     * 0及以下显示0
     *
     * @param count 数字
     * @return 0及以下显示0，1-9999显示具体数字，>1万 保留1位小数，仅在大于亿时使用单位亿
     */
    public static String formatCountFull(long count) {
        return formatCountWithZero(count, true);
    }

    /**
     * @param count    数字
     * @param showZero 是否显示0 或者 空字符
     * @return <= 0 时由形参决定，1-9999显示具体数字， >1万 保留1位小数，大于亿单位为亿
     */
    public static String formatCountWithZero(long count, boolean showZero) {
        String t;
        // Above 99999999 the unit becomes 亿: 150000000 / 100000000 = 1.5 gives "1.5亿". This method
        // has no 10万+ cap and keeps a trailing .0.
        if (count > 99999999) {
            BigDecimal bigDecimal = new BigDecimal(count);
            BigDecimal divide = bigDecimal.divide(new BigDecimal(100000000), 1, BigDecimal.ROUND_HALF_UP);
            t = divide.toString();
            t += "亿";
        } else if (count > 9999) {
            BigDecimal bigDecimal = new BigDecimal(count);
            BigDecimal divide = bigDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP);
            t = divide.toString();
            t += "万";
        } else {
            if (count <= 0) {
                t = showZero ? "0" : "";
            } else {
                t = String.valueOf(count);
            }
        }
        return t;
    }

    @SuppressWarnings("WeakerAccess")
    public static String formatCountFromString(String count) {
        // Null or empty input is returned as it is, not formatted.
        if (TextUtils.isEmpty(count)) {
            return count;
        }
        long l = 0;
        try {
            // Text that is not a plain long leaves l at 0, and formatCount turns 0 into an empty
            // string. This includes text with surrounding spaces and values past the long range.
            l = Long.valueOf(count);
        } catch (NumberFormatException e) {
        }
        return formatCount(l);
    }

    public static String formatCountOrDefault(long count, long defaultValue) {
        String t = "";
        if (count > 100000) {
            t = "10万+";
        } else if (count > 9999) {
            BigDecimal bigDecimal = new BigDecimal(count);
            BigDecimal divide = bigDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP);
            t = divide.toString();
            if (t.endsWith(".0")) {
                t = "" + divide.intValue();
            }
            t += "万";
        } else {
            if (count <= 0) {
                // Counts at or below zero show the default as decimal text, so defaultValue 0
                // gives "0".
                t = defaultValue + "";
            } else {
                t = String.valueOf(count);
            }
        }
        return t;
    }

    public static long parseLongSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Input made only of whitespace trims to empty and returns 0 without a parse attempt.
        String trim = value.trim();
        if (TextUtils.isEmpty(trim)) {
            return 0;
        }

        try {
            // Any parse failure, such as letters or a value outside the long range, is printed and
            // falls through to return 0. Callers therefore see 0 both for "0" and for bad input.
            return Long.parseLong(trim);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String trim = value.trim();
        if (StringUtils3.isEmpty(trim)) {
            return 0;
        }

        try {
            // The rules match parseLongSafe but use the int range, so "3000000000" ends in 0.
            return Integer.parseInt(trim);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
