package com.elveza.android.data;

import com.elveza.android.util.ColorUtils2;

/**
 * 行情数值格式化 of the quote lists: values are whole numbers scaled by 10^scale shown with the
 * given decimals (see DataFormatter); a publish time is shown as DataFormatter.formatTime does.
 */
public class TimeFormatUtil {

    public static final String EMPTY_VALUE = DataFormatter.SYMBOL_DASH;
    public static final String EMPTY = EMPTY_VALUE;
    public static final String PLACEHOLDER = EMPTY_VALUE;
    public static final String EMPTY_TEXT = EMPTY_VALUE;
    public static final String placeholder = EMPTY_VALUE;

    private TimeFormatUtil() {
    }

    public static String formatPrice(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatPrice(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatDecimal(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatNumber(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatValue(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatRateValue(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatCurrentPrice(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatScaled(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatScaled(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatPercent(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatRate(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatRate(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    /** A plain value with the given decimals. */
    public static String format(double value, int decimals) { return DataFormatter.formatNumber(value, decimals); }

    public static String formatVolume(double value) { return DataFormatter.formatVolumn(value); }
    public static String formatCount(double value) { return DataFormatter.formatVolumn(value); }
    public static String formatAmount(double value) { return DataFormatter.formatMoneyOuter(value); }
    public static String formatMarketValue(double value) { return DataFormatter.formatBigData(value); }
    public static String formatCirculatingMarketValue(double value) { return DataFormatter.formatBigData(value); }

    public static String formatTime(String time) { return DataFormatter.formatTime(time); }
    public static String formatPublishTime(String time) { return DataFormatter.formatTime(time); }

    public static int getPriceColor(double change) { return ColorUtils2.getChangeColor(change > 0 ? 1 : change < 0 ? -1 : 0); }
}
