// Stand-in for PriceFormatter under the short (renamed) package format.price (a quote formatter no registry serves): hands the work on to the app's com.elveza.android.data.DataFormatter.
package format.price;

import com.elveza.android.data.DataFormatter;

public final class PriceFormatter {
    private PriceFormatter() {
    }

    /** A value sent with scale decimals, shown with displayDecimal decimals. */
    public static String format(long value, int scale, int displayDecimal) {
        return DataFormatter.formatData(value, scale, displayDecimal);
    }
}
