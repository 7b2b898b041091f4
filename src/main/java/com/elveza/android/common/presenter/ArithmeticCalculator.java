/*
 * Implements ValueFormatter with plain decimal arithmetic on numeric strings through DecimalMath.
 * formatAmount and formatValue combine the input with a second value by add3, formatQuantity and
 * formatPrice use subtract3 and clamp at zero, and formatRate divides by a ratio and floors to a
 * whole unit. No state is kept, so one instance can serve any caller.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.util.DecimalMath;

/**
 * 基础算术计算器
 */
public class ArithmeticCalculator implements ValueFormatter {

    @Override
    public String formatAmount(String amount, String lotsize) {
        try {
            // An empty amount returns lotsize as it is, without going through add3.
            if (TextUtils.isEmpty(amount)) {
                return "" + lotsize;
            }

            String result = DecimalMath.add3(amount, lotsize);
            // Results above 10000000000000 are capped at that value; any exception, such as an
            // unparsable amount, gives an empty string.
            if(DecimalMath.compare("" + result, "10000000000000")==1){
                return "10000000000000";
            }
            return result;

        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String formatQuantity(String stockCode, String lotsize) {
        try {
            if (TextUtils.isEmpty(stockCode)) {
                return "";
            }
            String result = DecimalMath.subtract3(stockCode, lotsize);
            // Zero and negative results both become "0", so the value never goes below zero.
            if (DecimalMath.compare("" + result, "0") == -1
                    || DecimalMath.compare("" + result, "0") == 0) {
                return "0";
            }
            return result;

        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String formatValue(String price, int scale, String rate) {

        try {
            String result = price;
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(rate))
                result = DecimalMath.add3(price, rate);

            return result;

        } catch (NumberFormatException e) {
            return price;
        }
    }

    @Override
    public String formatPrice(String value, int scale, String rate) {

        try {
            String result = value;
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(rate)) {
                result = DecimalMath.subtract3(value, rate);
                if (DecimalMath.compare(result, "0") < 0)
                    return "0";
            }

            return result;

        } catch (NumberFormatException e) {
            return value;
        }
    }

    @Override
    public String formatRate(String price, int ratio, String unitValue) {

        try {
            double dprice = Double.parseDouble(price);
            int dunitValue = Integer.valueOf(unitValue);
            // Prices below one unit, or a ratio of 1, pass through unchanged. Otherwise, e.g.
            // price 2500, ratio 2, unit 1000: 2500/2=1250, then 1250/1000*1000=1000; with price
            // 1500 and ratio 4 the floor is 0, so one unit, 1000, is returned.
            if (dprice < dunitValue || ratio == 1)
                return price;

            long result = (long) (dprice / ratio);

            //计量单位，精确化
            result = result / dunitValue * dunitValue;//得到理论值

            return "" + (result == 0 ? dunitValue : result);//不足一个单位时取一个单位

        } catch (Exception e) {
            return "0";
        }
    }

}
