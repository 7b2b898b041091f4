/*
 * Display row pairing a raw date string with a value and a percentage rate; setting the rate also
 * picks a text color from its sign.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class DateRateInfo {

    private String date;
    private String value;
    private String rate;
    private int color;

    public String getDate() {
        return date;
    }

    public String getFormattedDate() {
        return formatDate(date);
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

    public String getRate() {
        return rate;
    }

    /**
     * Color 12 is set first, so zero, null or unparsable input keeps it; "+1.5%" parses to 1.5 and
     * gets color 20, "-0.3%" gets 19.
     */
    public void setRate(String rate) {
        this.rate = rate;
        this.color = SkinColors.getSkinColor(R.color.em_skin_color_12);
        try {
            double rateDouble = Double.parseDouble(rate.replace("%", ""));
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

    /**
     * Inserts a dash at index 4 and then at index 7 of the lengthened string: "12345678" becomes
     * "1234-56-78". Null or fewer than six characters makes an insert throw, returning
     * SYMBOL_DASH.
     */
    public static String formatDate(String date) {
        try {
            return new StringBuilder(date).insert(4, "-").insert(7, "-").toString();
        } catch (Exception e) {

        }
        return DataFormatter.SYMBOL_DASH;
    }
}
