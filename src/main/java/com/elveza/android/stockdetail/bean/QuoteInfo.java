/*
 * Display row for one dated quote entry with value, amount and change rate; it reuses
 * DateRateInfo.formatDate for the dashed date, and setting the change rate derives a text color
 * from its sign.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class QuoteInfo {

    private String date;
    private String value;
    private String amount;
    private String changeRate;
    private int color;

    public String getDate() {
        return date;
    }

    public String getFormattedDate() {
        return DateRateInfo.formatDate(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChangeRate() {
        return changeRate;
    }

    /**
     * Same color rule as DateRateInfo.setRate: color 12 by default and for zero, null or
     * unparsable input, 20 when the number without "%" is above zero, 19 when below.
     */
    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
        this.color = SkinColors.getSkinColor(R.color.em_skin_color_12);
        try {
            double rateDouble = Double.parseDouble(changeRate.replace("%", ""));
            if (rateDouble > 0) {
                this.color = SkinColors.getSkinColor(R.color.em_skin_color_20);
            } else if (rateDouble < 0) {
                this.color = SkinColors.getSkinColor(R.color.em_skin_color_19);
            }
        } catch (Exception e) {

        }
    }

    public int getColor() {
        return color;
    }
}
