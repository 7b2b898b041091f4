// Stand-in for PriceFormatter under the short (renamed) package util.format (a quote formatter no registry serves): hands the work on to the app's com.elveza.android.data.DataFormatter.
package util.format;

import com.elveza.android.data.DataFormatter;

/** Formats quote values sent as whole numbers scaled by 10^scale ("12345" with scale 2 is 123.45). */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String formatPrice(long value, int scale, int displayDecimal, boolean waihui) {
        return DataFormatter.formatData(value, scale, displayDecimal);
    }

    /** price - close, in the scale of both. */
    public static long calcDelta(long price, long close, int scale, boolean waihui) {
        return price - close;
    }

    /** A change with its sign, sent with scale decimals: "+1.23", "-0.50". */
    public static String formatDelta(long delta, int scale) {
        return (delta > 0 ? "+" : "") + DataFormatter.formatData(delta, scale, scale);
    }

    /** (price - close) / close in percent with 2 decimals and "%". */
    public static String getChangeRate(long price, long close) {
        return DataFormatter.formatRate(price, close);
    }

    public static int getPriceColor(long price, long close) {
        return DataFormatter.getColor(price, close);
    }
}
