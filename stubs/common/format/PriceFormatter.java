// Stand-in for PriceFormatter under the short (renamed) package common.format (a quote formatter no registry serves): hands the work on to the app's com.elveza.android.data.DataFormatter.
package common.format;

import com.elveza.android.data.DataFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats quote values sent as whole numbers scaled by 10^scale ("12345" with scale 2 is 123.45). */
public final class PriceFormatter {
    /** The low 30 bits of a sent volume hold the count; the top bits are flags. */
    private static final int VOLUME_MASK = 0x3fffffff;

    private PriceFormatter() {
    }

    public static String format(long value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    public static String formatPrice(long value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    public static String formatPrice(long value, int scale, int displayDecimal) {
        return DataFormatter.formatData(value, scale, displayDecimal);
    }

    public static String formatDecimal(long value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    public static String formatScaled(long value, int scale) {
        return DataFormatter.formatData(value, scale, scale);
    }

    public static String formatScaled(long value, int scale, int displayDecimal) {
        return DataFormatter.formatData(value, scale, displayDecimal);
    }

    /** A price from the windows quote server, sent with kDec decimals and shown with decLen. */
    public static String formatWindowPrice(long value, int kDec, int decLen, boolean waihui) {
        return DataFormatter.formatData(value, kDec, decLen);
    }

    /** A change with its sign: "+1.23", "-0.50". */
    public static String formatSignedPrice(long delta, int scale) {
        return (delta > 0 ? "+" : "") + DataFormatter.formatData(delta, scale, scale);
    }

    /** The change of a windows-server price against the close, in the same scale as both. */
    public static int computeWindowDelta(int price, int close, int kDec, boolean waihui) {
        return price - close;
    }

    /** (price - close) / close in hundredths of a percent (1234 is 12.34%); 0 without a close. */
    public static int computeChangeRate(int price, int close) {
        if (close == 0) {
            return 0;
        }
        return (int) Math.round((price - close) * 10000d / close);
    }

    public static String getDeltaText(long price, long close, int scale) {
        return formatSignedPrice(price - close, scale);
    }

    public static String getDeltaRateText(long price, long close) {
        return DataFormatter.formatRate(price, close);
    }

    /** The count in a sent volume, without its flag bits. */
    public static long decodeVolume(int volume) {
        return volume & VOLUME_MASK;
    }

    public static String formatVolume(long volume) {
        return DataFormatter.formatVolumn(volume);
    }

    public static String formatAmount(long amount) {
        return DataFormatter.formatMoneyOuter(amount);
    }

    public static int getPriceColor(long price, long base) {
        return DataFormatter.getColor(price, base);
    }

    /** A K-line date as yyyyMMdd; a date sent as yyMMdd gets its century. */
    public static int toHistoryDate(int date) {
        return date < 1000000 ? 20000000 + date : date;
    }

    /** Today's K-line date as yyyyMMdd; a bar sent with only its time (HHmm) is dated today. */
    public static int toTodayDate(int date) {
        if (date < 10000) {
            return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        }
        return toHistoryDate(date);
    }
}
