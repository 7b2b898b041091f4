// Stand-in for ChangeColors under the short (renamed) package common.format (a quote formatter no registry serves): the flash colour of a changed cell and plain number texts, handing on to the app's com.elveza.android.data.DataFormatter.
package common.format;

import com.elveza.android.data.DataFormatter;

public final class ChangeColors {
    /** The background of a cell whose value just changed. */
    public static final int CHANGED_BACKGROUND = 0xFF3A3A50;

    private ChangeColors() {
    }

    public static int flashColor() {
        return CHANGED_BACKGROUND;
    }

    public static int getChangeColor() {
        return CHANGED_BACKGROUND;
    }

    /** A number given as text with the given decimals; "--" for text that is no number. */
    public static String formatDecimal(String value, int decimals) {
        return DataFormatter.formatMoney(value, decimals);
    }

    public static String formatAmount(double amount) {
        return DataFormatter.formatMoneyOuter(amount);
    }
}
