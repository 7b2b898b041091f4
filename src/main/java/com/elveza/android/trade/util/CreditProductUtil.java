/*
 * Steps decimal price strings up or down for credit trading, and checks whether a list entry has a
 * supported market and type. Each stepping method takes a price string and a decimal scale, and
 * treats scale 0 as 2. The step is either a saved increment from CreditTradePreferences (the stock
 * increment for scale 2, the fund increment for any other scale) or one unit in the last decimal
 * place. The result is rounded with DecimalMath.roundScale. Any exception inside DecimalMath is
 * caught and turned into an empty string, and the decreasing methods return "0" once the result is
 * no longer above zero.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.credit.CreditProduct;

import java.util.List;

public class CreditProductUtil {
    /**
     * Scale 3 with useScaleStep gives 10^-3 = 0.001. Without useScaleStep, the scale only chooses
     * which saved increment is returned: scale 2 (or 0) gives the stock increment and any other
     * scale gives the fund increment.
     */
    public static double getPriceStep(int priceScale, boolean useScaleStep) {
        if (priceScale == 0) {
            priceScale = 2;
        }
        if (!useScaleStep) {
            return priceScale == 2 ? CreditTradePreferences.getStockPriceIncrement(AppContextHolder.getContext()) : CreditTradePreferences.getFundPriceIncrement(AppContextHolder.getContext());
        }
        return Math.pow(10.0d, -priceScale);
    }

    /**
     * Returns "" for an empty value or any exception. A null step is replaced by "" before
     * DecimalMath.add3. The scale default of 2 is applied after the addition because the scale
     * only controls the final rounding.
     */
    public static String addToScale(String value, int scale, String step) {
        try {
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            String evaluate = DecimalMath.add3(value, step == null ? "" : step);
            if (scale == 0) {
                scale = 2;
            }
            return DecimalMath.roundScale(evaluate, scale);
        } catch (Exception e) {
            return "";
        }
    }

    public static String subtractToScale(String value, int scale, String step) {
        try {
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            String evaluate = DecimalMath.subtract3(value, step == null ? "" : step);
            // Only a result that compares above zero is rounded. Zero or anything below it clamps
            // to "0", so stepping down never yields a negative price string.
            if (DecimalMath.compare(evaluate, "0") != -1 && DecimalMath.compare(evaluate, "0") != 0) {
                return DecimalMath.roundScale(evaluate, scale == 0 ? 2 : scale);
            }
            return "0";
        } catch (Exception e) {
            return "";
        }
    }

    public static String increaseByPriceStep(String value, int scale) {
        if (scale == 0) {
            scale = 2;
        }
        try {
            double size = scale == 2 ? CreditTradePreferences.getStockPriceIncrement(AppContextHolder.getContext()) : CreditTradePreferences.getFundPriceIncrement(AppContextHolder.getContext());
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            // size + "" turns the double into text before DecimalMath.add3; for example, 0.01
            // becomes "0.01" and 1.0 becomes "1.0".
            return DecimalMath.roundScale(DecimalMath.add3(value, size + ""), scale);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decreaseByPriceStep(String value, int scale) {
        if (scale == 0) {
            scale = 2;
        }
        try {
            double size = scale == 2 ? CreditTradePreferences.getStockPriceIncrement(AppContextHolder.getContext()) : CreditTradePreferences.getFundPriceIncrement(AppContextHolder.getContext());
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            String evaluate = DecimalMath.subtract3(value, size + "");
            // Same clamp as subtractToScale: a result that is not above zero becomes "0".
            if (DecimalMath.compare(evaluate + "", "0") != -1 && DecimalMath.compare(evaluate + "", "0") != 0) {
                return DecimalMath.roundScale(evaluate, scale);
            }
            return "0";
        } catch (Exception e) {
            return "";
        }
    }

    public static String increaseByScaleUnitCapped(String value, int scale) {
        if (scale == 0) {
            scale = 2;
        }
        try {
            // One unit in the last place, e.g. scale 2 gives 0.01. From scale 4 upward,
            // Double.toString writes the value in exponent form such as "1.0E-4", and that is the
            // text add3 receives.
            double s = Math.pow(10.0d, -scale);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            String evaluate = DecimalMath.add3(value, s + "");
            // A result above 1000 returns "1000" without rounding. Exactly 1000 falls through and
            // is rounded like any other value.
            if (DecimalMath.compare(evaluate + "", "1000") == 1) {
                return "1000";
            }
            return DecimalMath.roundScale(evaluate, scale);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decreaseByScaleUnit(String value, int scale) {
        if (scale == 0) {
            scale = 2;
        }
        try {
            double s = Math.pow(10.0d, -scale);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            String evaluate = DecimalMath.subtract3(value, s + "");
            if (DecimalMath.compare(evaluate + "", "0") != -1 && DecimalMath.compare(evaluate + "", "0") != 0) {
                return DecimalMath.roundScale(evaluate, scale);
            }
            return "0";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns false for a null or empty list, an index at or past the end, a null entry, or an
     * empty zqlxsm or market.
     */
    public static boolean isSupportedProduct(List<CreditProduct> products, int index) {
        if (products == null || products.size() == 0 || products.size() <= index) {
            return false;
        }
        CreditProduct product = products.get(index);
        if (product == null) {
            return false;
        }
        String type = product.zqlxsm;
        String market = product.market;
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(market)) {
            return false;
        }
        // Only markets "SA" and "HA" can qualify, and only when zqlxsm equals one of these sixteen
        // strings exactly. Any other market returns false.
        if ("SA".equals(market) || "HA".equals(market)) {
            return "股票".equals(type) ||
                    "国债".equals(type) ||
                    "企业债券".equals(type) ||
                    "公司债".equals(type) ||
                    "转换债券".equals(type) ||
                    "LOF".equals(type) ||
                    "货币ETF".equals(type) ||
                    "ETF".equals(type) ||
                    "黄金ETF".equals(type) ||
                    "债券ETF".equals(type) ||
                    "创业板".equals(type) ||
                    "上证LOF".equals(type) ||
                    "财务分级LOF".equals(type) ||
                    "科创板".equals(type) ||
                    "创业板CDR".equals(type) ||
                    "投资基金".equals(type);
        }
        return false;
    }
}
