/*
 * Static helpers that parse numeric strings and turn them into display strings: amounts floored to
 * unit steps, interest and trade amounts rounded to two decimals, a unit or rate string chosen by
 * a flag, and a check on whether a security is listed on an exchange. The two floor formatters
 * return null when the input is empty or is not a number. The two calculators instead treat any
 * such field as zero. The only shared state is the public static unit and rate strings.
 */
package com.elveza.service.trade.common;

import android.text.TextUtils;

import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 金额格式化
 */
public class AmountFormatter {

    /**
     * Returned by getUnitValue. These strings are public and non-final, so reassigning one changes
     * every later result.
     */
    public static String wanUnit = "100000";
    public static String qianUnit = "1000";

    /**
     * Returned by getRate for the true and false cases. These are also public and non-final.
     */
    public static String smallRate = "0.00005";
    public static String tinyRate = "0.00001";

    private static final Map<Integer, Float> dayRateMap = new HashMap<Integer, Float>() {
        {
            put(1, 0.00001f);
            put(2, 0.00002f);
            put(3, 0.00003f);
            put(4, 0.00004f);
            put(7, 0.00005f);
            put(14, 0.0001f);
            put(28, 0.0002f);
            put(91, 0.0003f);
            put(182, 0.0003f);
        }
    };

    /**
     * Floors the parsed amount to a whole step and returns it as an integer string. Returns null
     * when the input is empty or unparseable.
     */
    public static String formatAmountInUnit(String amount, boolean multiDeci) {
        if (!TextUtils.isEmpty(amount)) {
            try {
                float amt = Float.valueOf(amount);
                // Above 10^7, both branches give 10^7 after the multiply below. Otherwise
                // multiDeci keeps whole hundred-thousands: 250000 gives 2*10, then 20*10000 =
                // 200000. The other branch keeps whole thousands: 12345 gives 12, then 12000.
                int value = amt > Math.pow(10, 7) ? (multiDeci ? (int) Math.pow(10, 7) / 10000
                        : (int) Math.pow(10, 7) / 1000) : multiDeci ? (int) (amt / 100000) * 10 : (int) amt / 1000;
                return String.valueOf(value * (!multiDeci ? 1000 : 10000));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static String formatAmountFloor(String amount, boolean multiDeci) {
        if (!TextUtils.isEmpty(amount)) {
            try {
                float amt = Float.valueOf(amount);
                // The cast binds to amt before the multiply, so the fraction is dropped first. For
                // example, 123.45 becomes 123, then 12300, which floors to 10000 when multiDeci
                // and to 12000 otherwise.
                long result = multiDeci ? (long) amt * 100 / 10000 * 10000 : (long) amt * 100 / 1000 * 1000;
                return String.valueOf(result);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Day, rate and amount each fall back to 0 when empty or unparseable, so any bad field yields
     * "0.00". Amount must be an integer string, so "12.5" also counts as bad.
     */
    public static String calcInterest(String day, String dayRate, String amount) {
        int intDay = 0;
        if (!TextUtils.isEmpty(day)) {
            try {
                intDay = Integer.valueOf(day);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        float fltDayRate = 0;
        if (!TextUtils.isEmpty(dayRate)) {
            try {
                fltDayRate = Float.parseFloat(dayRate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        int intAmount = 0;
        if (!TextUtils.isEmpty(amount)) {
            try {
                intAmount = Integer.valueOf(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Simple interest over a 365-day year. For example, 365 days at 0.02 on 1000 gives about
        // 20, which half-up rounding to two decimals returns as "20.00".
        float flt = intDay * fltDayRate * intAmount / 365F;
        BigDecimal bigDecimal = new BigDecimal(flt);
        BigDecimal roundDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return roundDecimal.toString();
    }

    public static String calcAmount(String num, String price) {

        int intNum = 0;
        if (!TextUtils.isEmpty(num)) {
            try {
                intNum = Integer.valueOf(num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        float fltPrice = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                fltPrice = Float.parseFloat(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Quantity times price, rounded the same way: 100 at 10.5 gives "1050.00". A bad quantity
        // or price makes the result "0.00".
        float flt = intNum * fltPrice;
        BigDecimal bigDecimal = new BigDecimal(flt);
        BigDecimal roundDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return roundDecimal.toString();
    }

    public static String getUnitValue(boolean bUnit ) {
	    if (bUnit) {
            return wanUnit;
        } else {
            return qianUnit;
        }
    }

    public static String getRate(boolean isBigFund){
        if (isBigFund) {
            return smallRate;
        } else {
            return tinyRate;
        }
    }

    /**
     * Role SA adds an SZ prefix and role HA an SH prefix before asking StockMarketUtil. Any other
     * role, an empty role or an empty code gives false.
     */
    public static boolean isListedOnExchange(String secCode, String role) {
        if (TextUtils.isEmpty(role) || TextUtils.isEmpty(secCode)) {
            return false;
        }
        if ("SA".equals(role)) {
           return StockMarketUtil.hasSpecialSubcode("SZ" + secCode, -1);
        } else if ("HA".equals(role)) {
            return StockMarketUtil.hasSpecialSubcode("SH" + secCode, -1);
        } else {
            return false;
        }
    }
}
