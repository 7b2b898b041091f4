package com.elveza.android.data;

import com.elveza.android.util.ColorUtils2;

/**
 * 行情数值格式化 for the stock tables: values are whole numbers scaled by 10^scale, shown with the
 * given decimals (see DataFormatter); counts and amounts in 万 / 亿. Colours are the skin's rise /
 * fall / flat colours.
 */
public class NumberFormatter {

    public static final String EMPTY_VALUE = DataFormatter.SYMBOL_DASH;
    public static final String EMPTY = EMPTY_VALUE;
    public static final String PLACEHOLDER = EMPTY_VALUE;
    public static final String NO_VALUE = EMPTY_VALUE;
    public static final String INVALID_TEXT = EMPTY_VALUE;
    public static final String EMPTY_PLACEHOLDER = EMPTY_VALUE;

    private NumberFormatter() {
    }

    public static String format(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String format(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatPrice(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatPrice(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatDecimal(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatScaled(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatRatio(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatNumber(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }
    public static String formatNumber(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatLong(long value, int scale) { return DataFormatter.formatData(value, scale, scale); }

    /** A rate sent scaled, shown with the scale's decimals (the caller adds "%"). */
    public static String formatRate(double value, int scale) { return DataFormatter.formatData(value, scale, scale); }
    public static String formatRate(double value, int scale, int displayDecimal) { return DataFormatter.formatData(value, scale, displayDecimal); }

    /** A change with its sign: "+1.23", "-0.50". */
    public static String formatChange(double value, int scale) { return formatChange(value, scale, scale); }

    public static String formatChange(double value, int scale, int displayDecimal) {
        return (value > 0 ? "+" : "") + DataFormatter.formatData(value, scale, displayDecimal);
    }

    /** A number given as text, shown with the decimals. */
    public static String formatDecimal(String value, int decimals) { return DataFormatter.formatMoney(value, decimals); }

    /** (price - close) / close in percent with 2 decimals and "%". */
    public static String formatChangeRate(double price, double close) { return DataFormatter.formatRate(price, close); }

    // counts and amounts
    public static String formatVolume(double value) { return DataFormatter.formatVolumn(value); }
    public static String formatAmount(double value) { return DataFormatter.formatMoneyOuter(value); }
    public static String formatMoney(double value) { return DataFormatter.formatMoneyOuter(value); }
    public static String formatLargeAmount(double value) { return DataFormatter.formatMoneyOuter(value); }
    public static String formatMarketValue(double value) { return DataFormatter.formatBigData(value); }
    public static String formatTotalMarketValue(double value) { return DataFormatter.formatBigData(value); }
    public static String formatCirculatingValue(double value) { return DataFormatter.formatBigData(value); }
    public static String formatShareCapital(double value) { return DataFormatter.formatBigData(value); }
    public static String formatShortNumber(double value) { return DataFormatter.formatBigData(value); }
    public static String formatNumber(long value) { return DataFormatter.formatBigData(value); }

    /** The name with its spaces removed; fullWidth keeps full-width spaces too. */
    public static CharSequence formatName(String name, boolean keepFullWidth) {
        if (name == null) {
            return EMPTY_VALUE;
        }
        String s = name.replace(" ", "");
        return keepFullWidth ? s : s.replace("\u3000", "");
    }

    /** 1, 0 or -1 as a is above, equal to or below b. */
    public static int compare(double a, double b) { return Double.compare(a, b) > 0 ? 1 : a < b ? -1 : 0; }

    // colours
    public static int getPriceColor(double price, double base) { return ColorUtils2.getChangeColor(compare(price, base)); }
    public static int getCompareColor(double price, double base) { return getPriceColor(price, base); }
    public static int getRiseFallColor(double change) { return getPriceColor(change, 0); }
    public static int getChangeColor(double change) { return getPriceColor(change, 0); }
}
