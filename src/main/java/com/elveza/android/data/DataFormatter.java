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
    /** A price shown with displayDecimal decimals, at most its own scale (charts pass OneDayData.sessionLength, 200). */
    public static String formatOuterPrice(double value, int scale, int displayDecimal) { return formatData(value, scale, Math.min(displayDecimal, scale)); }
    public static String formatOuterPrice(double value, int scale, int displayDecimal, boolean isWaihui) { return formatOuterPrice(value, scale, displayDecimal); }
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

    /**
     * H/A 溢价率(%) = (hPrice * rate / aPrice - 1) * 100 with 2 decimals, as AHPremiumFragment
     * computes it; SYMBOL_DASH when any of the three is 0.
     */
    public static String calHAPremium(double rate, double aPrice, double hPrice) {
        if (rate == 0 || aPrice == 0 || hPrice == 0) {
            return SYMBOL_DASH;
        }
        return plain(BigDecimal.valueOf((hPrice * rate / aPrice - 1) * 100), 2);
    }

    /** Zero with the given decimals: "0.00" for 2. */
    public static String getDisplayZeroValue(int decimals) { return plain(BigDecimal.ZERO, decimals); }

    /** value / 10^scale rounded to displayDecimal decimals, as a double. */
    public static double getValueUseBD(double value, int scale, int displayDecimal) {
        return scaled(value, scale).setScale(Math.max(displayDecimal, 0), RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * value times factor, / 10^scale, kept to displayDecimal decimals as a whole number (a share
     * count by a price): getValueUseBD(1000, 12.345, 2, 2) = 12345.
     */
    public static long getValueUseBD(long value, double factor, int scale, int displayDecimal) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(factor)).movePointLeft(scale)
                .movePointRight(displayDecimal).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    public static double longToDouble(long value, int scale) { return scaled(value, scale).doubleValue(); }

    /** A price sent in thousandths. */
    public static double convertPrice(double value) { return value / 1000d; }

    /** Rounds away the last decimal digit, half up: 12345 gives 1235. */
    public static int format45Price(int price) {
        return price % 10 >= 5 ? price / 10 + 1 : price / 10;
    }

    public static long format45Price(long price) {
        return price % 10 >= 5 ? price / 10 + 1 : price / 10;
    }

    /**
     * The decimals a forex price is shown with: enough for five significant digits, never more
     * than the decimalNum the server sends. A zero price keeps decimalNum.
     */
    public static int getDecimalNumForWaiHui(double price, int decimalNum) {
        double abs = Math.abs(price);
        if (abs == 0 || Double.isNaN(abs) || Double.isInfinite(abs)) {
            return decimalNum;
        }
        int intDigits = abs < 1 ? 1 : (int) Math.floor(Math.log10(abs)) + 1;
        return Math.min(decimalNum, Math.max(0, 5 - intDigits));
    }

    /**
     * Whether a time "yyyy-..." lies in an earlier year than the current one (so its year must be
     * shown); false when the year can't be read.
     */
    public static boolean isBeforeLastYear(String time) {
        if (time == null || time.length() < 4) {
            return false;
        }
        try {
            int year = Integer.parseInt(time.substring(0, 4));
            return year < java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Time left until endTime ("yyyy-MM-dd HH:mm:ss") as whole days, hours and minutes, e.g.
     * "1天1小时1分"; a past or unreadable end time gives "0天0小时0分".
     */
    public static String formatTimeDifference(String endTime) {
        long end = 0;
        if (endTime != null) {
            try {
                end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime.trim()).getTime();
            } catch (ParseException e) {
                end = 0;
            }
        }
        long now = System.currentTimeMillis();
        long diff = end > now ? end - now : 0;
        long days = diff / (24 * 60 * 60 * 1000L);
        long hours = diff % (24 * 60 * 60 * 1000L) / (60 * 60 * 1000L);
        long minutes = diff % (60 * 60 * 1000L) / (60 * 1000L);
        return days + "天" + hours + "小时" + minutes + "分";
    }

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
    /** The text made from a value, or SYMBOL_DASH while the value is 0 (no price yet). */
    public static String getDisplayStr(double value, String text, int displayDecimal) { return value == 0 ? SYMBOL_DASH : text; }

    /** (now - base) / base in percent with 2 decimals and "%"; SYMBOL_DASH when base is 0. */
    public static String formatRate(double now, double base) {
        if (base == 0) {
            return SYMBOL_DASH;
        }
        return plain(BigDecimal.valueOf((now - base) * 100d / base), 2) + "%";
    }

    /**
     * (now - base) / base as a fraction with the given decimals (0.1 for a 10% rise); round tells
     * whether to round half up or to cut. 0 when base is 0.
     */
    public static float formatRatioRound(double now, double base, int decimals, boolean round) {
        if (base == 0) {
            return 0f;
        }
        return BigDecimal.valueOf((now - base) / base)
                .setScale(decimals, round ? RoundingMode.HALF_UP : RoundingMode.DOWN).floatValue();
    }

    /** An option's rate sent scaled: value / 10^scale with displayDecimal decimals and "%". */
    /** A rate without its sign: each caller appends "%". */
    public static String formatOptionRate(double value, int scale, int displayDecimal) { return formatData(value, scale, displayDecimal); }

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

    /** As getColor for two numbers shown as text ("12.30", "+1.5%"); grey when either is no number. */
    public static int getColor(String text1, String text2) {
        try {
            return getColor(Double.parseDouble(text1.replaceAll("[^0-9.+-]", "")),
                    Double.parseDouble(text2.replaceAll("[^0-9.+-]", "")));
        } catch (Exception e) {
            return Color.GRAY;
        }
    }

    /** The colour of a premium (溢价率, a percent that may be text such as "12.30%"): red above 0, green below, grey at 0 or for no number. */
    public static int preminumColor(String premium) { return getColor(premium, "0"); }

    /** The skin colour resource of a premium (as preminumColor): rise above 0, fall below, flat at 0 or for no number. */
    public static int preminumColorResId(String premium) {
        int index;
        try {
            index = getColorResIdIndex(Double.parseDouble(premium.replaceAll("[^0-9.+-]", "")), 0);
        } catch (Exception e) {
            index = 0;
        }
        return index > 0 ? com.elveza.android.stock.R.color.em_skin_color_20
                : index < 0 ? com.elveza.android.stock.R.color.em_skin_color_19 : com.elveza.android.stock.R.color.em_skin_color_12;
    }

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

    /** 换手率: volume / shares in percent with 2 decimals and "%"; SYMBOL_DASH without shares. */
    public static String calHands(long volume, long shares) {
        return calHands(volume, shares, 2);
    }

    public static String calHands(long volume, long shares, int decimals) {
        if (shares <= 0) {
            return SYMBOL_DASH;
        }
        return plain(BigDecimal.valueOf(volume * 100d / shares), decimals) + "%";
    }

    /**
     * 总市值: the price (the previous close while there is no price yet), scaled by 10^digits,
     * times the shares, in 万 / 亿 / 万亿.
     */
    public static String calZongshizhi(long price, long preClose, int digits, long shares) {
        long p = price > 0 ? price : preClose;
        if (p <= 0 || shares <= 0) {
            return SYMBOL_DASH;
        }
        return unit(scaled(p, digits).doubleValue() * shares, 2);
    }

    /**
     * 动态市盈率: market value (price, else preClose, times shares) over the net profit of the
     * reported quarters annualised (netProfit * 4 / season; season 1..4, any other value counts as
     * a whole year), 2 decimals; SYMBOL_DASH without a price, shares or profit.
     */
    public static String calPEWithNet(long price, long preClose, int digits, long shares, double netProfit, short season) {
        long p = price > 0 ? price : preClose;
        if (p <= 0 || shares <= 0 || netProfit == 0 || Double.isNaN(netProfit)) {
            return SYMBOL_DASH;
        }
        int quarters = season >= 1 && season <= 4 ? season : 4;
        double yearProfit = netProfit * 4 / quarters;
        return plain(BigDecimal.valueOf(scaled(p, digits).doubleValue() * shares / yearProfit), 2);
    }

    /** 流通市值: as calZongshizhi with the circulating shares. */
    public static String calLiuZhi(long price, long preClose, int digits, long circulatingShares) {
        return calZongshizhi(price, preClose, digits, circulatingShares);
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

    /**
     * The time text shown in the local time of a market: zone is a time zone id (e.g.
     * "America/New_York") or a stock code with its market, whose exchange gives the zone (US, UK,
     * Hong Kong; other codes keep the mainland's). The pattern stays the same.
     */
    public static String getLocalDateByTimeZone(String time, String pattern, String zone) {
        return formatTimeUsingTimeZone(time, pattern, pattern, toTimeZoneId(zone));
    }

    private static String toTimeZoneId(String zone) {
        if (zone == null || zone.length() == 0) {
            return null;
        }
        if (TimeZone.getTimeZone(zone).getID().equals(zone)) {
            return zone;
        }
        if (com.elveza.stock.util.StockMarketUtil.isUSA(zone)) {
            return "America/New_York";
        }
        if (com.elveza.stock.util.StockMarketUtil.isUKStock(zone)) {
            return "Europe/London";
        }
        if (com.elveza.stock.util.StockMarketUtil.isGangGu(zone)) {
            return "Asia/Hong_Kong";
        }
        return "Asia/Shanghai";
    }

    /** yyyyMMdd as "yyyy-MM-dd". */
    public static String parseIntToYMD(long yyyymmdd) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    public static String formatDate(long yyyymmdd) { return parseIntToYMD(yyyymmdd); }
    public static String formatOtcFundDate(long yyyymmdd) { return parseIntToYMD(yyyymmdd); }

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

    // ---------------------------------------------------------------- drawing number texts

    /**
     * Draws and shows number texts (as the formatters above make them) on a canvas or a TextView.
     */
    public static class DecimalTextDrawer {

        /** Draws the text at x (as the paint aligns it) on the baseline y. */
        public static void drawDecimalText(android.graphics.Canvas canvas, String text, float x, float y, android.graphics.Paint paint) {
            if (text != null) {
                canvas.drawText(text, x, y, paint);
            }
        }

        public static float measureDecimalText(String text, android.graphics.Paint paint) {
            return text == null ? 0 : paint.measureText(text);
        }

        public static void setDecimalText(android.widget.TextView view, CharSequence text) {
            view.setText(text);
        }

        /**
         * Draws the text inside the box, centred vertically and placed as the paint aligns it,
         * shrinking the text size (not below minTextSize when that is above 0) until it fits the
         * box less the left and right padding. The paint's size is restored afterwards.
         */
        public static void drawFittedTextBox(android.graphics.Canvas canvas, android.graphics.Rect box, String text,
                                             android.graphics.Paint paint, int paddingLeft, int paddingRight, float minTextSize) {
            if (text == null) {
                return;
            }
            float size = paint.getTextSize();
            float width = box.width() - paddingLeft - paddingRight;
            while (paint.measureText(text) > width && paint.getTextSize() > Math.max(minTextSize, 1f)) {
                paint.setTextSize(paint.getTextSize() - 1f);
            }
            android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = box.centerY() - (fm.bottom + fm.top) / 2;
            float x;
            switch (paint.getTextAlign()) {
                case RIGHT:
                    x = box.right - paddingRight;
                    break;
                case CENTER:
                    x = box.left + paddingLeft + width / 2;
                    break;
                default:
                    x = box.left + paddingLeft;
            }
            canvas.drawText(text, x, baseline, paint);
            paint.setTextSize(size);
        }
    }
}
