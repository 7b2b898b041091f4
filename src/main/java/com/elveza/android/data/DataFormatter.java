package com.elveza.android.data;

import android.graphics.Color;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 行情数据格式化. Quote values arrive as whole numbers scaled by 10^scale (12345 with scale 2 is
 * 123.45); the methods turn them into display text, shown with the given number of decimals
 * (rounded half up). Large counts and amounts are shown in 万 / 亿 / 万亿. A value that can't be
 * shown gives SYMBOL_DASH.
 */
public class DataFormatter {

    public static final String SYMBOL_DASH = "--";

    /** How formatVolume2Hand shows a count. */
    public enum FormatType {
        FORMAT_VOL, FORMAT_VOLUMN, FORMAT_VOLUMN2, FORMAT_STR_VOLUMN, FORMAT_MONEYOUTER, FORMAT_MONEYOUTER2,
        FORMAT_VOLUMWITHFUHAO, FORMAT_VOLUMWITHFUHAO2
    }

    protected DataFormatter() {
    }

    // ---------------------------------------------------------------- scaled numbers

    private static BigDecimal scaled(double value, int scale) {
        return BigDecimal.valueOf(value).movePointLeft(Math.max(scale, 0));
    }

    private static String plain(BigDecimal v, int decimals) {
        return v.setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** value / 10^scale with displayDecimal decimals: formatData(12345, 2, 2) = "123.45". */
    public static String formatData(double value, int scale, int displayDecimal) {
        return plain(scaled(value, scale), displayDecimal);
    }

    public static String formatPrice(double value, int scale) { return formatData(value, scale, scale); }
    public static String formatPrice(double value, int scale, boolean isWaihui) { return formatData(value, scale, scale); }
    public static String formatWithDecimal(double value, int scale, int displayDecimal) { return formatData(value, scale, displayDecimal); }
    public static String formatWithTwoDecimal(double value, int scale) { return formatData(value, scale, 2); }
    public static String formatOuterPrice(double value, int scale, int displayDecimal) { return formatData(value, scale, displayDecimal); }
    public static String formatOuterPrice(double value, int scale, int displayDecimal, boolean isWaihui) { return formatData(value, scale, displayDecimal); }
    public static String formatWaihuiPrice(double value, int scale) { return formatData(value, scale, scale); }
    public static String formatWithDecimalForWaihui(double value, int scale, int displayDecimal) { return formatData(value, scale, displayDecimal); }

    /** As formatData, but 0 shows as SYMBOL_DASH. */
    public static String formatWithDecimalZeroToDetch(double value, int scale, int displayDecimal) {
        return value == 0 ? SYMBOL_DASH : formatData(value, scale, displayDecimal);
    }

    /** A whole (scaled) value: value / 10^scale with scale decimals. */
    public static String format(long value, int scale) { return formatData(value, scale, scale); }
    /** A plain value shown with the given decimals. */
    public static String format(double value, int decimals) { return plain(BigDecimal.valueOf(value), decimals); }
    public static String format(long value, int scale, int displayDecimal) { return formatData(value, scale, displayDecimal); }
    public static String format(double value, int decimals, int displayDecimal) { return plain(BigDecimal.valueOf(value), displayDecimal); }

    public static String formatNumber(double value, int decimals) { return plain(BigDecimal.valueOf(value), decimals); }

    /** A number given as text shown with decimals; text that is no number gives SYMBOL_DASH. */
    public static String formatMoney(String value, int decimals) {
        try {
            return plain(new BigDecimal(value.trim()), decimals);
        } catch (Exception e) {
            return SYMBOL_DASH;
        }
    }

    public static String formatBigDecimal(String value, int decimals) { return formatMoney(value, decimals); }

    /** Zero with the given decimals: "0.00" for 2. */
    public static String getDisplayZeroValue(int decimals) { return plain(BigDecimal.ZERO, decimals); }

    /** value / 10^scale rounded to displayDecimal decimals, as a double. */
    public static double getValueUseBD(double value, int scale, int displayDecimal) {
        return scaled(value, scale).setScale(Math.max(displayDecimal, 0), RoundingMode.HALF_UP).doubleValue();
    }

    public static double longToDouble(long value, int scale) { return scaled(value, scale).doubleValue(); }

    /** A price sent in thousandths. */
    public static double convertPrice(double value) { return value / 1000d; }

    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- change and rate

    /** price - refer as scaled text with the scale's decimals. */
    public static String formatDelta(double price, double refer, int scale) { return formatData(price - refer, scale, scale); }
    public static String formatDelta(double price, double refer, int scale, boolean isWaihui) { return formatDelta(price, refer, scale); }
    public static String formatDeltaWaihui(double price, double refer, int scale, int displayDecimal) { return formatData(price - refer, scale, displayDecimal); }

    /** (now - base) / base in percent with 2 decimals and "%"; SYMBOL_DASH when base is 0. */
    public static String formatRate(double now, double base) {
        if (base == 0) {
            return SYMBOL_DASH;
        }
        return plain(BigDecimal.valueOf((now - base) * 100d / base), 2) + "%";
    }

    /** Same with the given decimals, no "%"; round tells whether to round (else cut). */
    public static String formatRatioRound(double now, double base, int decimals, boolean round) {
        if (base == 0) {
            return SYMBOL_DASH;
        }
        return BigDecimal.valueOf((now - base) * 100d / base)
                .setScale(decimals, round ? RoundingMode.HALF_UP : RoundingMode.DOWN).toPlainString();
    }

    /** An option's rate sent scaled: value / 10^scale with displayDecimal decimals and "%". */
    public static String formatOptionRate(double value, int scale, int displayDecimal) { return formatData(value, scale, displayDecimal) + "%"; }

    // ---------------------------------------------------------------- colours

    /** Red when val1 is above val2, green below, grey when equal. */
    public static int getColor(double val1, double val2) { return getColor(val1, val2, false); }

    /** darkGreen picks the darker green (0xFF00CC00) for a fall. */
    public static int getColor(double val1, double val2, boolean darkGreen) {
        if (val1 > val2) {
            return Color.RED;
        } else if (val1 < val2) {
            return darkGreen ? 0xFF00CC00 : Color.GREEN;
        }
        return Color.GRAY;
    }

    public static int getColor(double delta) { return getColor(delta, 0); }

    /** 1 rise, -1 fall, 0 flat: the index of the colour resource. */
    public static int getColorResIdIndex(double value, double base) { return Double.compare(value, base) > 0 ? 1 : value < base ? -1 : 0; }

    // ---------------------------------------------------------------- counts and amounts

    /** 万 / 亿 / 万亿 with 2 decimals below 万亿's hundred, the number itself below 10000. */
    private static String unit(double v, int decimals) {
        double a = Math.abs(v);
        if (a >= 1e12) {
            return plain(BigDecimal.valueOf(v / 1e12), decimals) + "万亿";
        } else if (a >= 1e8) {
            return plain(BigDecimal.valueOf(v / 1e8), decimals) + "亿";
        } else if (a >= 1e4) {
            return plain(BigDecimal.valueOf(v / 1e4), decimals) + "万";
        }
        return plain(BigDecimal.valueOf(v), 0);
    }

    public static String formatVolumn(double volume) { return unit(volume, 2); }
    public static String formatVol(double volume) { return unit(volume, 2); }
    public static String formatBigData(double value) { return unit(value, 2); }
    public static String formatMoneyOuter(double amount) { return unit(amount, 2); }
    public static String formatMoneyOuter2(double amount) { return unit(amount, 2); }
    public static String formatTotalMoney(double amount) { return unit(amount, 2); }
    public static String formatTotalMoney2(double amount) { return unit(amount, 2); }
    public static String formatMoneyFlowSpeed(double amount) { return unit(amount, 2); }

    /** A net inflow with its sign: "+1.23亿", "-45.60万". */
    public static String formatNetIn(double amount) { return (amount > 0 ? "+" : "") + unit(amount, 2); }

    /** A net inflow in 万 without the unit. */
    public static String formatNetInWithoutUnit(double amount) { return plain(BigDecimal.valueOf(amount / 1e4), 2); }

    /** A market value sent in 万元: 亿 with 3 decimals, 万亿 with 2; SYMBOL_DASH when not above 0. */
    public static String FormatTotalShiZhi(double valueWan) {
        if (valueWan <= 0) {
            return SYMBOL_DASH;
        }
        double v = valueWan * 10000d;
        return v >= 1e12 ? plain(BigDecimal.valueOf(v / 1e12), 2) + "万亿" : plain(BigDecimal.valueOf(v / 1e8), 3) + "亿";
    }

    public static String FormatLiuTongShiZhi(double valueWan) { return FormatTotalShiZhi(valueWan); }

    /**
     * A volume in shares as hands (100 shares); showUnit adds "手". The type picks the style:
     * the VOLUMWITHFUHAO types keep a "+" on a positive value.
     */
    public static String formatVolume2Hand(double volume, boolean showUnit, FormatType type) {
        double hands = volume / 100d;
        String text = unit(hands, 2);
        if ((type == FormatType.FORMAT_VOLUMWITHFUHAO || type == FormatType.FORMAT_VOLUMWITHFUHAO2) && hands > 0) {
            text = "+" + text;
        }
        return showUnit ? text + "手" : text;
    }

    // ---------------------------------------------------------------- min and max

    /**
     * {max, min} of the values from start up to len (NaN skipped); {max, min} as given when there
     * is none.
     */
    public static double[] getMaxAndMin(double[] values, int len, double max, double min, int start) {
        double hi = -Double.MAX_VALUE;
        double lo = Double.MAX_VALUE;
        for (int i = Math.max(start, 0); values != null && i < Math.min(len, values.length); i++) {
            if (Double.isNaN(values[i])) {
                continue;
            }
            hi = Math.max(hi, values[i]);
            lo = Math.min(lo, values[i]);
        }
        return lo > hi ? new double[]{max, min} : new double[]{hi, lo};
    }

    public static double[] getMaxAndMin(double[] values, int len, double max, double min) {
        return getMaxAndMin(values, len, max, min, 0);
    }

    public static int[] getMaxAndMin(int[] values, int len, int max, int min) {
        int hi = Integer.MIN_VALUE;
        int lo = Integer.MAX_VALUE;
        for (int i = 0; values != null && i < Math.min(len, values.length); i++) {
            hi = Math.max(hi, values[i]);
            lo = Math.min(lo, values[i]);
        }
        return lo > hi ? new int[]{max, min} : new int[]{hi, lo};
    }

    // ---------------------------------------------------------------- dates and times

    /** hhmm as "HH:mm": 930 gives "09:30". */
    public static String formatTime(int hhmm) {
        return String.format(Locale.CHINA, "%02d:%02d", hhmm / 100 % 100, hhmm % 100);
    }

    /**
     * A publish time "yyyy-MM-dd HH:mm:ss": today's as "HH:mm", this year's as "MM-dd HH:mm",
     * older ones as "yyyy-MM-dd"; text that does not parse is shown as it is.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            Calendar now = Calendar.getInstance();
            String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd"
                    : then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatPublishTime(String time) { return formatTime(time); }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A "yyyy-MM-dd HH:mm:ss" time without its seconds. */
    public static String formatDayWithoutSS(String time) {
        return time != null && time.length() > 16 ? time.substring(0, 16) : time;
    }

    /** The time text in fromPattern re-written in toPattern; unchanged when it does not parse. */
    public static String formatTimeDefault(String time, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /** As formatTimeDefault, the result shown in the time zone zoneId (e.g. "America/New_York"). */
    public static String formatTimeUsingTimeZone(String time, String fromPattern, String toPattern, String zoneId) {
        try {
            SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.CHINA);
            if (zoneId != null) {
                to.setTimeZone(TimeZone.getTimeZone(zoneId));
            }
            return to.format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /** yyyyMMdd as "yyyy-MM-dd". */
    public static String parseIntToYMD(int yyyymmdd) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    public static String formatDate(int yyyymmdd) { return parseIntToYMD(yyyymmdd); }
    public static String formatOtcFundDate(int yyyymmdd) { return parseIntToYMD(yyyymmdd); }

    /** yyMMddHHmm (a minute k-line time) as yyyyMMddHHmm. */
    public static long parseIntToYYMMDDHHMM(int yymmddhhmm) {
        return 2000_0000_0000L + (yymmddhhmm & 0xffffffffL);
    }

    /** yyyyMMddHHmm back to yyMMddHHmm. */
    public static int parseYYMMDDHHMMToInt(long yyyymmddhhmm) {
        return (int) (yyyymmddhhmm % 1_0000_0000_00L);
    }

    /** A k-line date: yyMMddHHmm (or yyyyMMdd) as its full "yyyyMMdd..." text. */
    public static String parseIntToTimeWithYear(long date) {
        String s = String.valueOf(date);
        return s.length() == 8 ? s : String.valueOf(parseIntToYYMMDDHHMM((int) date));
    }
}
