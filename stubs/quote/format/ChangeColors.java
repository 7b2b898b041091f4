// Stand-in for ChangeColors under the short (renamed) package quote.format (a quote formatter no registry serves): the shown text of quote values and the flash colour of a changed cell, handing on to the app's com.elveza.android.data.DataFormatter.
package quote.format;

import com.elveza.android.data.DataFormatter;

public final class ChangeColors {
    /** The text of a value that has no price yet. */
    public static final String NO_PRICE = "—";
    /** The background of a cell whose value just changed. */
    public static final int CHANGED_BACKGROUND = 0xFF3A3A50;

    private ChangeColors() {
    }

    /** A quote without a price (0) shows NO_PRICE in every column, else text. */
    public static String displayValue(long price, String text, int decimals) {
        return price == 0 ? NO_PRICE : text;
    }

    /** (price - base) / base in percent with the given decimals and "%". */
    public static String calcRate(long price, long base, int decimals) {
        if (base == 0) {
            return NO_PRICE;
        }
        return DataFormatter.format((price - base) * 100d / base, decimals) + "%";
    }

    /** price - base, both sent with scale decimals, shown with displayDecimal decimals. */
    public static String calcDelta(long price, long base, int scale, int displayDecimal) {
        return DataFormatter.formatData(price - base, scale, displayDecimal);
    }

    /** part / whole in percent with 2 decimals. */
    public static String formatRatio(double part, double whole) {
        if (whole == 0) {
            return NO_PRICE;
        }
        return DataFormatter.format(part * 100d / whole, 2) + "%";
    }

    public static String formatAmount(double amount) {
        return DataFormatter.formatMoneyOuter(amount);
    }

    /** A count (not money) with 万 / 亿 units. */
    public static String formatCount(long count) {
        return DataFormatter.formatBigData(count);
    }

    /** The number in a shown value ("12.30", "+1.5%"); -1 for text that is no plain number (such as one with a unit). */
    public static double parseValue(String text) {
        try {
            return Double.parseDouble(text.trim().replace("%", "").replace("+", ""));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static int getChangeColor() {
        return CHANGED_BACKGROUND;
    }

    public static int getChangedBackground() {
        return CHANGED_BACKGROUND;
    }
}
