/*
 * Holds one related stock as Gson maps it from the JSON keys "Code", "Name" and "ChangeRatio", and
 * offers display getters that fall back to TimeFormatUtil.PLACEHOLDER when a value is missing.
 */
package com.elveza.android.stocktable.bean;

import android.text.TextUtils;

import com.elveza.android.data.TimeFormatUtil;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RelevantStock implements IStock {
    @SerializedName("Code")
    private String codeWithMarket;
    @SerializedName("Name")
    private String name;
    @SerializedName("ChangeRatio")
    private String changeRatio;

    @Override
    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public void setCodeWithMarket(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    /**
     * A null or empty name gives the placeholder, so this getter never returns null, while
     * toString still prints the raw field.
     */
    @Override
    public String getName() {
        return TextUtils.isEmpty(name) ? TimeFormatUtil.PLACEHOLDER : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(String changeRatio) {
        this.changeRatio = changeRatio;
    }

    /**
     * Gives the ratio rounded to two decimals with a percent sign, e.g. "1.235" becomes "1.24%"; a
     * null or empty value, or one already equal to the placeholder, returns the placeholder with
     * no suffix.
     */
    public String getDisplayChangeRatio() {
        if (!TextUtils.isEmpty(changeRatio) && !TimeFormatUtil.PLACEHOLDER.equals(changeRatio)) {
            return formatRatio(changeRatio) + "%";
        }
        return TimeFormatUtil.PLACEHOLDER;
    }

    @Override
    public String toString() {
        return "RelevantStock{" +
                "codeWithMarket='" + codeWithMarket + '\'' +
                ", name='" + name + '\'' +
                ", changeRatio='" + changeRatio + '\'' +
                '}';
    }

    /**
     * Parses with BigDecimal and rounds half up to scale 2, so "-0.5" gives "-0.50"; text
     * BigDecimal cannot parse falls out of the catch and is returned unchanged.
     */
    private static String formatRatio(String value) {
        try {
            BigDecimal bigDecimal = new BigDecimal(value);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toString();
        } catch (Exception e) {
        }

        return value;
    }
}
