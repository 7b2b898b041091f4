/*
 * Converts between a value shown in percent or per-mille and its raw decimal fraction, as a
 * UnitConverter. toRawValue scales a display number down by 0.01 or 0.001, and splitUnit scales a
 * raw value back up and pairs it with the unit string. The unit passed to the constructor decides
 * which factor both methods use, and any text other than the per-mille sign is treated as percent.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class PercentUnitConverter implements UnitConverter {
    public static String percentUnit = "%";
    public static String permilleUnit = "‰";

    private String unit = percentUnit;

    /**
     * Digits kept in a display value; the raw value keeps two more for percent and three more for
     * per-mille.
     */
    private int decimals = 3;

    /**
     * 转换器
     * 
     * @param unit
     *            单位
     */
    public PercentUnitConverter(String unit) {
        this.unit = unit;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String toRawValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            int multiScale = decimals + 2;
            float multiplicand = 0.01f; //百分号
            if (permilleUnit.equals(unit)) {//千分号
                multiplicand = 0.001f; // 千分之1
                multiScale = decimals + 3;
            }
            // Rounding mode 0 is ROUND_UP. Example: "1.5" in percent gives 1.5 × 0.01 = 0.015, set
            // to 5 places as "0.01500"; in per-mille it gives 0.0015, set to 6 places as
            // "0.001500".
            return new BigDecimal(value).multiply(new BigDecimal(Float.toString(multiplicand))).setScale(multiScale, 0).toString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String[] splitUnit(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            float multiplicand = 0.01f; //百分号
            if (permilleUnit.equals(unit)) {//千分号
                multiplicand = 0.001f; // 千分之1
            }
            BigDecimal b1 = new BigDecimal(value);
            BigDecimal b2 = new BigDecimal(multiplicand);
            // divide with 4 uses ROUND_HALF_UP at the dividend's scale. setScale(decimals) without
            // a rounding mode throws ArithmeticException when digits would be dropped, and the
            // catch then returns null.
            String rawData = b1.divide(b2, 4).setScale(decimals).toString();
            return new String[] { rawData, unit };
        } catch (Exception e) {
            return null;
        }
    }
}
