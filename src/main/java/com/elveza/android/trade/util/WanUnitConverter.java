/*
 * Converts whole numbers between raw counts and display values in 万 (10,000) or 千 (1,000), as a
 * UnitConverter. Any unit text other than qianUnit is treated as 10,000.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

public class WanUnitConverter implements UnitConverter {
    public static String wanUnit = "万";
    public static String qianUnit = "千";

    private String unit = wanUnit;

    /**
     * 转换器
     * 
     * @param unit
     *            单位
     */
    public WanUnitConverter(String unit) {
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
            int multiplier = qianUnit.equals(unit) ? 1000 : 10000;

            // Only integer text parses: "1.5" throws and returns null. Example: "3" in 万 gives
            // "30000".
            return String.valueOf(Integer.valueOf(value) * multiplier);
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
            int multiplier = qianUnit.equals(unit) ? 1000 : 10000;
            // Integer division truncates the result, so "25000" in 万 gives {"2", "万"} and the
            // remaining 5000 is dropped.
            return new String[] { String.valueOf(Integer.valueOf(value) / multiplier), unit };
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
