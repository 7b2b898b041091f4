// Stand-in for PriceFormatter under the short (renamed) package quote.format (a quote formatter no registry serves): hands the work on to the app's com.elveza.android.data.DataFormatter.
package quote.format;

import com.elveza.android.data.DataFormatter;

/** Formats quote values sent as whole numbers scaled by 10^scale ("12345" with scale 2 is 123.45). */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String formatPrice(int value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    public static String formatPrice(long value, int scale, int displayDecimal) {
        return DataFormatter.formatData(value, scale, displayDecimal);
    }

    /** A price sent with unit decimals, shown with decimal decimals. */
    public static String formatQuotePrice(long value, int unit, int decimal, boolean waihui) {
        return DataFormatter.formatData(value, unit, decimal);
    }

    /** A rate in percent sent scaled, shown without the "%" (callers add it). */
    public static String formatRate(int value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    /** (price - center) / center in percent with 2 decimals and "%"; "--" without a center. */
    public static String formatRate(double price, double center) {
        return DataFormatter.formatRate(price, center);
    }

    public static String formatPrice(long value, int scale, boolean waihui) {
        return DataFormatter.formatData(value, scale, scale);
    }

    /** A price sent with scale decimals, shown with displayDecimal decimals. */
    public static String formatPriceDecimals(long value, int scale, int displayDecimal, boolean waihui) {
        return DataFormatter.formatData(value, scale, displayDecimal);
    }

    /** A drawn (fractional) price rounded to the whole sent units. */
    public static long roundPrice(double price) {
        return Math.round(price);
    }

    public static String formatPercent(int value, int scale) {
        return DataFormatter.formatData(value, scale, scale) + "%";
    }

    /** The change of price given as delta, sent with scale decimals. */
    public static String formatDelta(int price, int delta, int scale, boolean waihui) {
        return DataFormatter.formatData(delta, scale, scale);
    }

    public static String formatChange(int value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    public static String formatWithDecimal(long value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    public static String formatFixed(int value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    /** Shows a number given as text with the given decimals; text that is no number stays as it is. */
    public static String adjustDecimal(String text, int decimals) {
        if (text == null) {
            return null;
        }
        String formatted = DataFormatter.formatMoney(text, decimals);
        return DataFormatter.SYMBOL_DASH.equals(formatted) ? text : formatted;
    }

    public static String formatVolume(long volume) {
        return DataFormatter.formatVolumn(volume);
    }

    public static String formatLargeAmount(long amount) {
        return DataFormatter.formatMoneyOuter(amount);
    }

    /** Rise colour for a value above zero, fall colour below, flat colour at zero. */
    public static int colorFor(int value) {
        return DataFormatter.getColor(value);
    }

    public static int getRateColor(int rate) {
        return DataFormatter.getColor(rate);
    }

    public static int getSignColor(int value) {
        return DataFormatter.getColor(value);
    }

    public static int getRiseFallColor(long value, long base) {
        return DataFormatter.getColor(value, base);
    }

    public static int getRangeColor(int value, int base) {
        return DataFormatter.getColor(value, base);
    }
}
