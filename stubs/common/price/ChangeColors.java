// Stand-in for ChangeColors under the short (renamed) package common.price (a quote formatter no registry serves): the A/H premium and its colour, handing on to the app's com.elveza.android.data.DataFormatter.
package common.price;

import com.elveza.android.data.DataFormatter;

public final class ChangeColors {
    private ChangeColors() {
    }

    /** The number in a shown price; 0 for text that is no number. */
    public static double parseDouble(String text) {
        return text == null ? 0 : DataFormatter.parseDouble(text);
    }

    /**
     * The premium of the A share over its H share: A / (H x exchange rate) - 1, in percent with 2
     * decimals and "%". Each price falls back to its close when it has none; "--" when a price is missing.
     */
    public static String calcPremium(double aNow, double aClose, double hNow, double hClose, double exNow, double exClose) {
        double a = aNow > 0 ? aNow : aClose;
        double h = hNow > 0 ? hNow : hClose;
        double ex = exNow > 0 ? exNow : exClose;
        if (a <= 0 || h <= 0 || ex <= 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        return DataFormatter.format((a / (h * ex) - 1) * 100d, 2) + "%";
    }

    /** Rise colour for a premium above zero, fall colour below, flat colour at zero or none. */
    public static int getColor(String premium) {
        return DataFormatter.getColor(premium, "0");
    }
}
