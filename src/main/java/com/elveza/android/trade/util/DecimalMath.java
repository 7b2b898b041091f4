package com.elveza.android.trade.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 用于金额的基本运算，减少浮点型运算造成的精度丢失，比如：<br>
 * 0.7 + 0.1 = 0.799999...
 * 
 */
public final class DecimalMath {

    /**
     * 参数字符串类型价格的乘法运算<br>
     * "12" * "0.1" = "1.2"
     */
    public static String multiply3(String d1, String d2) {
        // Throws on null or non-numeric input; only setScale2 and the format methods catch.
        // toString can switch to exponent form: "0.001" * "0.0001" gives "1E-7".
        return new BigDecimal(d1).multiply(new BigDecimal(d2)).toString();
    }


    /** Same as {@link #multiply3(String, String)}. */
    public static String multiply(String d1, String d2) {
        return multiply3(d1, d2);
    }

    /** Same as {@link #multiply3(String, String)}. */
    public static String mul(String d1, String d2) {
        return multiply3(d1, d2);
    }

    /** Same as {@link #subtract3(String, String)}. */
    public static String subtract(String minuend, String subtrahend) {
        return subtract3(minuend, subtrahend);
    }

    /** Same as {@link #divide2(String, String, int)}. */
    public static String divide(String dividend, String divisor, int scale) {
        return divide2(dividend, divisor, scale);
    }

    /** Same as {@link #divide2(String, String, int)}. */
    public static String div(String dividend, String divisor, int scale) {
        return divide2(dividend, divisor, scale);
    }

    /**
     * 参数字符串类型价格的减法运算<br>
     * "1.200" - "0.100" = "1.100"
     */
    public static String subtract3(String minuend, String subtrahend) {
        // The result keeps the larger scale of the two operands, so "1.200" - "0.1" gives "1.100".
        return new BigDecimal(minuend).subtract(new BigDecimal(subtrahend)).toString();
    }

    /**
     * 进行String的除法运算，结果按 scale 位小数四舍五入
     * 
     * @return 返回String
     */
    public static String divide2(String dividend, String divisor, int scale) {
        BigDecimal bigDividend = new BigDecimal(dividend);
        BigDecimal bigDivisor = new BigDecimal(divisor);
        // A zero divisor throws ArithmeticException. "2" / "3" with scale 2 gives "0.67".
        return bigDividend.divide(bigDivisor, scale, RoundingMode.HALF_UP).toString();
    }


    /**
     * 两数相除，结果转换为整数类型
     */
    public static int divideToInt(String dividend, String divisor) {
        BigDecimal bigDividend = new BigDecimal(dividend);
        BigDecimal bigDivisor = new BigDecimal(divisor);
        // Whole times only: "2600" / "1000" gives 2 (the split-order callers add the remainder as one more order).
        return bigDividend.divide(bigDivisor, 0, RoundingMode.DOWN).intValue();
    }

    /**
     * 参数字符串类型的加法运算<br>
     * "1.000" + "1.000" = "2.000"
     */
    public static String add3(String d1, String d2) {
        return new BigDecimal(d1).add(new BigDecimal(d2)).toString();
    }

    /**
     * 三个字符串类型参数的加法运算<br>
     * "1.000" + "1.000" + "0.199" = "2.199"
     */
    public static String addThree(String d1, String d2, String d3) {
        return add3(add3(d1, d2), d3);
    }

    /**
     * 进行String的加法运算，结果按 visibility 位小数四舍五入
     */
    public static String addScaled(String d1, String d2, int visibility) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.add(b2).setScale(visibility, RoundingMode.HALF_UP).toString();
    }

    /**
     * 按指定小数位数四舍五入<br>
     * 1.3501 -> 1.35
     */
    public static String roundScale(String d, int scale) {
        return setScale2(d, scale);
    }

    /** Same as {@link #setScale2(String, int)}. */
    public static String format(String d, int scale) {
        return setScale2(d, scale);
    }

    /**
     * 按指定小数位数四舍五入，解析失败时返回原字符串
     */
    public static String setScale2(String d, int scale) {
        try {
            // Any failure, null included, returns d unchanged, so callers can get back unrounded
            // or null text.
            return new BigDecimal(d).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            return d;
        }
    }

    /**
     * 保留三位小数，转换为百分号展示<br>
     * 0.0152 -> 1.520%
     */
    public static String formatPercent3(String d) {
        try {
            DecimalFormat format = new DecimalFormat("##0.000%");
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format.format(Double.parseDouble(d));
        } catch (Exception e) {
            return d;
        }
    }



    /**
     * Unlike formatPercent3, no rounding mode is set here. The HALF_UP pre-rounding to 4 places
     * decides the last digit: "0.00125" becomes "0.0013", then "0.13%".
     */
    public static String formatPercent2(String d) {
        try {
            DecimalFormat format = new DecimalFormat("##0.00%");
            // 先四舍五入保留4位小数，再格式化为两位小数的百分数
            return format.format(Double.parseDouble(setScale2(d, 4)));
        } catch (Exception e) {
            return d;
        }
    }

    /**
     * 参数字符串类型的比较运算<br>
     * compare("1.200", "1.2000") = 0 <br>
     * compare("1.2", "1.17") = 1 <br>
     * compare("1.2", "1.223") = -1
     * 
     * @return d1 与 d2 相等返回 0，大于返回 1，否则返回 -1
     */
    public static int compare(String d1, String d2) {
        // compareTo ignores scale, so "1.200" and "1.2000" compare equal; BigDecimal.equals would
        // not treat them as equal.
        return new BigDecimal(d1).compareTo(new BigDecimal(d2));
    }

    /** Same as {@link #remainder2(String, String)}. */
    public static int remainder(String d1, String d2) {
        return remainder2(d1, d2);
    }

    /**
     * 两数相除的余数
     */
    public static int remainder2(String d1, String d2) {
        // The remainder takes the dividend's sign and intValue drops the fraction: "7.5" by "2"
        // gives 1, "-7" by "2" gives -1.
        return new BigDecimal(d1).remainder(new BigDecimal(d2)).intValue();
    }

    /*
     * rate 大于1时，现价不低于 ybPrice * rate 返回 true；
     * 否则现价不高于 ybPrice * rate 返回 true
     */
    public static boolean isPriceTriggered(String nowPrice, String ybPrice, float rate) {
        try {
            if (TextUtils.isEmpty(nowPrice) || TextUtils.isEmpty(ybPrice)) {
                return false;
            } else {
                // rate is taken through its shortest decimal text, so 1.1f acts as 1.1. With ybPrice
                // "10", nowPrice "11" reaches the threshold and triggers.
                BigDecimal ybPriceFloat = BigDecimal.valueOf(Double.parseDouble(ybPrice))
                        .multiply(new BigDecimal(Float.toString(rate)));
                BigDecimal nowPriceFloat = BigDecimal.valueOf(Double.parseDouble(nowPrice));
                // A rate of exactly 1 takes the "not above" branch. Empty or unparseable prices
                // give false.
                if (rate > 1) {
                    if (ybPriceFloat.compareTo(nowPriceFloat) <= 0) {
                        return true;
                    }
                } else {
                    if (ybPriceFloat.compareTo(nowPriceFloat) >= 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
