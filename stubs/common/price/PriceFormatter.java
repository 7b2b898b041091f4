// Stand-in for PriceFormatter under the short (renamed) package common.price (a quote formatter no registry serves): hands the work on to the app's com.elveza.android.data.DataFormatter.
package common.price;

import com.elveza.android.data.DataFormatter;

public final class PriceFormatter {
    private PriceFormatter() {
    }

    /** A price sent with scale decimals. */
    public static String formatPrice(long value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    /** (price - close) / close in percent with 2 decimals and "%". */
    public static String formatDeltaRate(long price, long close) {
        return DataFormatter.formatRate(price, close);
    }

    public static int getPriceColor(long price, long close) {
        return DataFormatter.getColor(price, close);
    }
}
