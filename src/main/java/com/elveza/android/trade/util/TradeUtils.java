/*
 * Static helpers behind the trading screens. They cover decimal-string arithmetic for order prices
 * and quantities, checks that turn an entrust price plus its reference and limit prices into a
 * user-facing message or null, and comparators that sort position lists by a numeric sort-type
 * code. They also handle text, time and number formatting, plus Android glue: intents, dialogs,
 * toasts, pressed-image shading and reading the WebView user agent. Failures mostly come back as
 * sentinel values such as "", "0", "--", null or -1 rather than as exceptions, so callers must
 * check for them. The only state shared across calls is one lazily built CenterToast and the
 * static SimpleDateFormat fields.
 */
package com.elveza.android.trade.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryNewPos;
import com.elveza.android.trade.ui.CenterToast;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TelephonyUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Every member is static, so the class carries no per-instance state.
 */
public final class TradeUtils {

    /**
     * Created on first use by getDialogInstance from the application context, then reused by
     * showDialogRes and showDialogText, so every message shown through them goes to this one
     * instance for the life of the process.
     */
    private static CenterToast sharedDialog;

    /** 价格步长，精度为0时按小数点后两位处理 */
    public static double getPriceUnit(int decimals, boolean bCouponPrice) {
        // A precision of 0 is treated as two places, so decimals 0 falls through to the stock step
        // below, not the fund step.
        if (decimals == 0) {
            decimals = 2;
        }

        // Coupon prices step by one unit of the last decimal place: decimals 3 gives 10^-3 =
        // 0.001. Other prices take the configured increment from TradeSettings: the stock value
        // for two places and the fund value for any other precision.
        if (bCouponPrice == true) {
            return Math.pow(10, -decimals);
        } else if (decimals == 2) {
            return TradeSettings.getStockPriceIncValue(AppContextHolder.getContext());
        } else {
            return TradeSettings.getFundPriceIncValue(AppContextHolder.getContext());
        }

    }

    /**
     * Runs DecimalMath.add3 on strValue and addValue, with a null addValue replaced by an empty
     * string, then roundScale at precision places, where 0 means 2. Empty input returns "" without
     * touching DecimalMath. Any exception from the arithmetic also yields "", so callers cannot
     * tell a malformed number from a missing one.
     */
    public static String formatWithScale(String strValue, int precision, String addValue) {
        try {
            String strPrice = "";
            if (TextUtils.isEmpty(strValue)) {
                return strPrice;
            }

            String strSum = DecimalMath.add3(strValue, addValue == null ? "" : addValue);
            if (precision == 0) {
                precision = 2;
            }
            strPrice = DecimalMath.roundScale(strSum, precision);

            return strPrice;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 相减后结果大于0时按精度格式化，否则返回0
     */
    public static String formatNonZero(String strValue, int precision, String addValue) {
        try {
            String strPrice = "";
            if (TextUtils.isEmpty(strValue)) {
                return strPrice;
            }

            // Only a result that DecimalMath.compare ranks above "0" is rounded. Zero or a
            // negative result comes back as the literal "0" with no rounding, so a subtract3
            // result of -2 returns "0".
            String strDiff = DecimalMath.subtract3(strValue, addValue == null ? "" : addValue);
            if (DecimalMath.compare(strDiff, "0") != -1 && DecimalMath.compare(strDiff, "0") != 0) {
                if (precision == 0) {
                    precision = 2;
                }
                strPrice = DecimalMath.roundScale(strDiff, precision);
                return strPrice;
            } else {
                return "0";
            }

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Takes a divideValue but runs add3 on the two strings, then roundScale at precision, with no
     * zero-precision default. If add3 succeeds and roundScale throws, strPrice still holds the
     * unrounded add3 result, and that is what gets returned; if add3 throws, the result is "".
     */
    public static String formatDivided(String strValue, int precision, String divideValue) {
        String strPrice = "";
        if (TextUtils.isEmpty(strValue)) {
            return strPrice;
        }
        try {
            strPrice = DecimalMath.add3(strValue, divideValue);
            strPrice = DecimalMath.roundScale(strPrice, precision);

        } catch (Exception e) {
        }
        return strPrice;
    }

    /**
     * Runs subtract3, clamps any result at or below zero to "0", then rounds with roundScale at
     * precision. Unlike formatNonZero, a precision of 0 is passed through unchanged, and the
     * clamped "0" is rounded too. On an exception the method returns whatever strPrice held at
     * that point: "" if subtract3 failed, otherwise the clamped or unrounded value.
     */
    public static String formatNonNegative(String strValue, int precision, String divideValue) {
        String strPrice = "";
        if (TextUtils.isEmpty(strValue)) {
            return strPrice;
        }
        try {
            strPrice = DecimalMath.subtract3(strValue, divideValue);
            if (DecimalMath.compare("" + strPrice, "0") == -1 || DecimalMath.compare("" + strPrice, "0") == 0) // 小于或等于0时置为0
            {
                strPrice = "0";
            }
            strPrice = DecimalMath.roundScale(strPrice, precision);

        } catch (Exception e) {
        }
        return strPrice;
    }

    /**
     * 以默认价格为基准按步长增减
     *
     * @param defaultPrice 默认价格
     * @param bumpPrice 下单价格步长
     */
    public static String formatOrDefault(String defaultPrice, String bumpPrice) {
        try {
            // With no default price the step itself becomes the result; string concatenation turns
            // a null bumpPrice into the text "null".
            if (TextUtils.isEmpty(defaultPrice)) {
                return "" + bumpPrice;
            }
            String newPrice = DecimalMath.add3(defaultPrice, bumpPrice);
            if (DecimalMath.compare("" + newPrice, "") == 1) {
                return "";
            }
            return newPrice;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts from add3 of defaultValue and delta, or from delta alone when defaultValue is empty,
     * then enforces a floor of 200: if add3 yields "150", the method returns "200". The value must
     * parse as an int, so a decimal such as "250.5", or a null delta that became "null", lands in
     * the catch and returns "".
     */
    public static String clampMinimum200(String defaultValue, String delta) {
        try {
            String adjusted;
            if (TextUtils.isEmpty(defaultValue)) {
                adjusted = "" + delta;
            } else {
                adjusted = DecimalMath.add3(defaultValue, delta);
                if (DecimalMath.compare("" + adjusted, "") == 1) {
                    adjusted = "";
                }
            }
            // Integer.parseInt is the only validation of the final value; anything with a fraction
            // or outside int range goes to the catch.
            if (Integer.parseInt(adjusted) < 200) {
                return "200";
            }
            return adjusted;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs subtract3 on defaultValue and offset and turns any result at or below zero into "0"
     * without rounding. An empty defaultValue or any exception gives "".
     */
    public static String formatNonZeroValue(String defaultValue, String offset) {
        try {
            if (TextUtils.isEmpty(defaultValue)) {
                return "";
            }
            String newValue = DecimalMath.subtract3(defaultValue, offset);
            if (DecimalMath.compare("" + newValue, "0") == -1 || DecimalMath.compare("" + newValue, "0") == 0) {
                newValue = "0";
            }
            return newValue;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Applies roundDownLot with a fixed lot of 100 after dividing by multiplier.
     */
    public static String roundToLot(String defaultQty, int multiplier) {
        return roundDownLot(defaultQty, multiplier, "100");
    }

    /**
     * Divides the quantity by multiplier and rounds the quotient down to a whole number of minLot
     * units, never returning less than one lot. Trace with "1050", multiplier 2, minLot "100":
     * 1050 / 2 = 525, and 525 / 100 * 100 = 500. With "150" and multiplier 2, the quotient 75
     * rounds to 0 and is raised to 100. Unparseable input returns "0".
     */
    public static String roundDownLot(String defaultQty, int multiplier, String minLot) {
        try {
            double value = Double.parseDouble(defaultQty);
            int lot = Integer.valueOf(minLot);
            // A quantity below one lot, or multiplier 1, is returned exactly as given, fractions
            // and odd lots included, because no division or rounding happens.
            if (value < lot || multiplier == 1) {
                return defaultQty;
            }
            // The cast to int drops any fraction before the lot rounding, and the integer division
            // by lot then floors to a multiple of lot.
            int quotient = (int) (value / multiplier);
            int adjusted = quotient / lot * lot;
            if (adjusted == 0) {
                adjusted = lot;
            }
            return "" + adjusted;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Same result as roundToLot, but routed through roundToLotSize, whose steps match
     * roundDownLot.
     */
    public static String roundToLotDefault(String defaultQty, int multiplier) {
        return roundToLotSize(defaultQty, multiplier, "100");
    }

    /**
     * Like roundDownLot, but with a fixed threshold of 200. Quantities below 200, or multiplier 1,
     * come back unchanged, and a rounded result below 200 becomes 0. With "300", multiplier 2 and
     * minLot "100": 150 rounds down to 100, which is under 200, so "0" is returned. With "900" and
     * multiplier 2 the result is "400".
     */
    public static String roundDownLotMin200(String defaultQty, int multiplier, String minLot) {
        try {
            double value = Double.parseDouble(defaultQty);
            int lot = Integer.valueOf(minLot);
            if (value < 200 || multiplier == 1) {
                return defaultQty;
            }
            int quotient = (int) (value / multiplier);
            int adjusted = quotient / lot * lot;
            if (adjusted == 0) {
                adjusted = lot;
            }
            // This check runs after the zero-to-one-lot raise, so with a 100 lot a raised result
            // of 100 is then cleared to 0 as well.
            if (adjusted < 200) {
                adjusted = 0;
            }
            return "" + adjusted;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Same steps as roundDownLot: divide by multiplier, floor to a multiple of minLot, and raise a
     * zero result to one lot. Input below one lot, or multiplier 1, is returned unchanged, and a
     * parse failure gives "0".
     */
    public static String roundToLotSize(String defaultQty, int multiplier, String minLot) {
        try {
            double value = Double.parseDouble(defaultQty);
            int lot = Integer.valueOf(minLot);
            if (value < lot || multiplier == 1) {
                return defaultQty;
            }
            int quotient = (int) (value / multiplier);
            int adjusted = quotient / lot * lot;
            if (adjusted == 0) {
                adjusted = lot;
            }
            return "" + adjusted;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Same steps as roundDownLotMin200: input under 200 passes through unchanged, and any rounded
     * result under 200 is forced to 0.
     */
    public static String roundToLotSizeMin200(String defaultQty, int multiplier, String minLot) {
        try {
            double value = Double.parseDouble(defaultQty);
            int lot = Integer.valueOf(minLot);
            if (value < 200 || multiplier == 1) {
                return defaultQty;
            }
            int quotient = (int) (value / multiplier);
            int adjusted = quotient / lot * lot;
            if (adjusted == 0) {
                adjusted = lot;
            }
            if (adjusted < 200) {
                adjusted = 0;
            }
            return "" + adjusted;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user. A missing dialer app, or any other failure to start it, is caught and only printed.
     */
    public static void dialPhone(Context context, String phone) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("" + phone));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the intent supplied by the H5Host service found through ModuleRouter and pins it to
     * this app's package, so only a component inside the app can resolve it. The page address
     * travels in the extras under the key "url". A missing service or a failed start is caught and
     * printed.
     */
    public static void openH5Page(Activity context, String url) {
        try {
            Intent intent = ModuleRouter.getService(H5Host.class).getShareIntent();
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openCustomUrl(String actionUri) {
        try {
            // URIs that CustomURL.canHandle rejects are ignored without any feedback.
            if (CustomURL.canHandle(actionUri))
                CustomURL.handle(actionUri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openListMenuEntry() {
        String menuEntryUrl = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
        // With no configured entry, the fixed dfcft link below is opened instead.
        if (TextUtils.isEmpty(menuEntryUrl)) {
            TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstat.example%2F11071");
        } else {
            String actionUri;
            String[] items = menuEntryUrl.split("");
            // The configured value is split; when that gives exactly two pieces only the first is
            // opened, and any other count opens the configured value as a whole.
            if (items != null && items.length == 2) {
                actionUri = items[0] + "";
            } else {
                actionUri = menuEntryUrl + "";
            }

            TradeUtils.openCustomUrl(actionUri);
        }
    }

    /**
     * Builds a TradeRoute from the configured credit privilege item through CommonTradeEntry and
     * dispatches it on the application context. A null route means nothing happens.
     */
    public static void showCreditPrivilege() {
        // 融资特权入口
        TradeEntryCommonItem creditPriveldgeItem = TradeConfigManager.getInstance().fetchCreditPriveldgeItem();
        TradeRoute route = new CommonTradeEntry(creditPriveldgeItem).builder().build2();
        if (route != null) {
            route.dispatch(AppContextHolder.getContext());
        }
    }

    /**
     * Matches zero or more ASCII digits over the whole string, so an empty string returns true.
     * calcMaxVolume depends on this helper after running its own emptiness check.
     */
    @Deprecated
    public static boolean isDigitsOnly(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts what the BigInteger constructor accepts: an optional sign followed by decimal
     * digits. "-42" is true, while "4.2", " 42" and null are false because the constructor throws
     * and the catch turns that into false.
     */
    public static boolean isBigInteger(String number) {
        try {
            new BigInteger(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Output layout for normalizeDate. SimpleDateFormat keeps mutable state while parsing and
     * formatting, so these static instances must not be used from several threads at once.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("");

    /** 转化为 yyyy-MM-dd */
    public static String normalizeDate(final String strDate) {
        // Null and empty input pass straight through. Text that parseFormat cannot parse returns
        // "" and prints the stack trace.
        if (strDate != null && strDate.length() > 0) {
            try {
                Date md = parseFormat.parse(strDate);
                return dateFormat.format(md);
            } catch (ParseException ex) {
                ex.printStackTrace();
                return "";
            }

        } else {
            return strDate;
        }
    }

    /** 由时间格式的6位字串转化为 HH:mm:ss */
    public static String formatTimeHms(final String strTime) {

        if (strTime == null) {
            return "";
        }

        // The value is forced to six characters before slicing. Longer input keeps its first six
        // characters, and shorter input is left-padded with zeros, so "93005" becomes "093005" and
        // then "09:30:05". An empty string pads to "000000" and returns "00:00:00".
        String strTimeOut = strTime;

        if (strTime.length() > 6) {
            strTimeOut = strTime.substring(0, 6);
        } else if (strTime.length() < 6) {
            int fillcount = 6 - strTime.length();
            StringBuilder strBuilder = new StringBuilder();
            for (int n = 0; n < fillcount; n++) {
                strBuilder.append("0");
            }
            strBuilder.append(strTime);

            strTimeOut = strBuilder.toString();
        }

        String sHour = strTimeOut.substring(0, 2);
        String sMinute = strTimeOut.substring(2, 4);
        String sSecond = strTimeOut.substring(4, 6);
        strTimeOut = sHour + ":" + sMinute + ":" + sSecond;

        return "" + strTimeOut;
    }

    public static void showQueryDateError(Context context) {
        Toast.makeText(context, R.string.trade_query_date_set_error, Toast.LENGTH_LONG).show();
    }

    public static void showDayLimitError(Context context) {
        Toast.makeText(context, R.string.time_big_than_100_day, Toast.LENGTH_LONG).show();
    }

    /**
     * Shared parser used by normalizeDate; the same one-thread-at-a-time rule as dateFormat
     * applies.
     */
    static SimpleDateFormat parseFormat = new SimpleDateFormat("");

    /**
     * Parses strDate as yyyy-MM-dd with a fresh formatter on each call and compares it with the
     * current time. Only ParseException is caught, and it yields false.
     */
    public static boolean isToday(String strDate) {
        try {
            Calendar inCalendar = Calendar.getInstance();
            Date today = new Date(System.currentTimeMillis());
            inCalendar.setTime(today);
            Calendar outCalendar = Calendar.getInstance();
            outCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(strDate));
            // Fields 1 and 6 are Calendar.YEAR and Calendar.DAY_OF_YEAR. The year must match first
            // because day-of-year numbers repeat every year, and the time of day is ignored.
            if (outCalendar.get(1) == inCalendar.get(1)) {
                return (outCalendar.get(6) - inCalendar.get(6)) == 0;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reformats date from fromFormat to toFormat. Null, empty or unparseable input is returned
     * unchanged, so the caller can get back the original text in its original layout.
     */
    public static String convertDate(String date, SimpleDateFormat fromFormat, SimpleDateFormat toFormat) {
        if (date != null && date.length() > 0) {
            try {
                Date md = fromFormat.parse(date);
                String strDate = toFormat.format(md);
                return strDate;
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

        }

        return date;
    }

    /**
     * Turns a bare fraction such as ".5" into "0.5". Anything else, "-.5" included, is returned as
     * is, and null or empty gives "".
     */
    public static String prefixLeadingZero(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(strValue);

        if (strValue.startsWith(".")) {
            sb.insert(0, "0");
        }

        return sb.toString();
    }

    /**
     * The regex needs digits both before and after any decimal point: "-3.14" and "+7" pass, while
     * ".5", "5.", "1e3" and " 5" fail. They fail because matches() covers the whole string; the
     * trim only serves the blank check. Many checks below call this before Double.parseDouble,
     * which keeps that parse from throwing.
     */
    public static final boolean isDecimal(String given) {
        if (given != null && !"".equals(given.trim())) {
            Pattern decimalPattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
            return decimalPattern.matcher(given).matches();
        } else {
            return false;
        }
    }

    public static final boolean matchesPattern(String given) {
        if (given != null && !"".equals(given.trim())) {
            Pattern pattern = Pattern.compile("");
            return pattern.matcher(given).matches();
        } else {
            return false;
        }
    }

    /**
     * Null, unparseable, zero and negative input all return false. Double.valueOf also accepts
     * forms that isDecimal rejects, such as "1e3".
     */
    public static boolean isPositive(String strNumber) {
        double dNumber;
        try {
            dNumber = Double.valueOf(strNumber);
        } catch (Exception e) {
            return false;
        }

        if (dNumber <= 0) {
            return false;
        }

        return true;
    }

    /**
     * The threshold 10000 * 10000 - 1 is 99,999,999, so any value above it, including 99999999.5,
     * returns true. Unparseable input returns false.
     */
    public static boolean isOverHundredMillion(String strNumber) {
        double dNumber;
        try {
            dNumber = Double.valueOf(strNumber);
        } catch (Exception e) {
            return false;
        }

        if (dNumber > 10000 * 10000 - 1) {
            return true;
        }

        return false;
    }

    /**
     * Delegates to DecimalMath.addScaled with a fixed scale of 3.
     */
    public static final String formatToScale3(String strPrice, String strBumpPrice) {
        return DecimalMath.addScaled(strPrice, strBumpPrice, 3);
    }

    /**
     * Only six-character input is formatted, with a colon after every second character except the
     * last: "a1b2c3" becomes "a1:b2:c3". Any other length, or null, returns "-".
     */
    public static String formatMacAddress(String address) {
        if (address != null && address.length() == 6) {
            char[] chars = address.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                sb.append("" + chars[i]);
                if (i != chars.length - 1) {
                    if ((i + 1) % 2 == 0) {
                        sb.append(":");
                    }
                }
            }
            return sb.toString();
        } else {
            return "-";
        }
    }

    /**
     * Short numeric input first passes through String.format, and any failure there is ignored. A
     * six-character value is then split as HHmmss into HH:mm:ss.
     */
    public static String formatTimeString(String timeStr) {
        if (!TextUtils.isEmpty(timeStr) && timeStr.length() < 6) {
            try {
                int time = Integer.parseInt(timeStr);
                timeStr = String.format("", time);
            } catch (Exception e) {
            }

        }
        if (timeStr != null && timeStr.length() == 6) {// HHmmss 转化为 HH:mm:ss 格式
            return timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4) + ":" + timeStr.substring(4);
        }

        // A 23-character value laid out as "yyyy-MM-dd HH:mm:ss.SSS" gives characters 11 to 18,
        // the HH:mm:ss part. Any other length is returned unchanged.
        if (timeStr != null && timeStr.length() == 23) {// 有可能是完整的datetime字符串
            return timeStr.substring(11, 19);
        }

        return timeStr;
    }

    /**
     * Acts only on a value that starts with "#" and is nine characters long, a hash followed by
     * eight characters. Anything else, null included, is returned unchanged.
     */
    public static String formatHashColor(String marketColor) {
        if (!TextUtils.isEmpty(marketColor) && marketColor.startsWith("#") && marketColor.length() == 9) {
            return marketColor.replace("", "#").replace("", "#");
        } else {
            return marketColor;
        }
    }

    public static boolean isNotEmptyAndNotDash(String value) {
        return !TextUtils.isEmpty(value) && !"-".equals(value);
    }

    /**
     * The context argument is ignored; the message goes through the shared CenterToast bound to
     * the application context, as in showDialogText.
     */
    public static void showDialogRes(final Context context, @StringRes int resId) {
        CenterToast dialog = getDialogInstance(AppContextHolder.getContext());
        dialog.showMessage(resId);
        dialog.show();
    }

    public static void showDialogText(String msg) {
        CenterToast dialog = getDialogInstance(AppContextHolder.getContext());
        dialog.showMessage(msg);
        dialog.show();
    }

    /**
     * The shared CenterToast is built from the application context, so it never holds on to an
     * Activity. The context argument matters only on the first call, and a null context falls back
     * to AppContextHolder.
     */
    public static CenterToast getDialogInstance(Context context) {
        if (sharedDialog == null) {
            Context outerContext = context == null ? AppContextHolder.getContext() : context;
            sharedDialog = new CenterToast(outerContext.getApplicationContext());
        }

        return sharedDialog;
    }

    /**
     * Market 150 is always rejected, and so is every market other than 0 and 1.
     */
    public static boolean isTradableStock(int market, String stockCode) {
        if (market == 150) {
            return false;
        }
        // Market 0 passes unless the code starts with "399", and market 1 passes unless it starts
        // with "000". stockCode is read only for those two markets.
        return market == 0 && !stockCode.startsWith("399") || market == 1 && !stockCode.startsWith("000");
    }

    /**
     * Same rule as isTradableStock, except that market 116 is also accepted for any code.
     */
    public static boolean isTradableStockExt(int market, String stockCode) {
        if (market == 150) {
            return false;
        }
        return market == 0 && !stockCode.startsWith("399") || market == 1 && !stockCode.startsWith("000") || market == 116;
    }

    /**
     * Turns database search hits into StockItem2 entries. Records that isTradableStockExt rejects,
     * or for which getStockNumericCode returns null, are dropped. An empty or null search result
     * gives an empty list, never null.
     */
    public static ArrayList<EditTextStockQueryNew.StockItem2> searchStocks(String term) {
        ArrayList<EditTextStockQueryNew.StockItem2> stocks = new ArrayList<EditTextStockQueryNew.StockItem2>();
        List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance().searchStocks(term);

        if (records == null || records.size() <= 0) {
            return stocks;
        }

        int count = records.size();
        for (int index = 0; index < count; index++) {
            StockDataBaseHelper.StockRecord record = records.get(index);
            String stcokMarket = record.code;
            String stockName = record.name != null ? record.name.replaceAll("", "") : record.name;
            if (isTradableStockExt(record.market, record.code) == false) {
                continue;
            }

            String sMarket = StockDataBaseHelper.getStockNumericCode(record);
            if (sMarket == null) {
                continue;
            }

            // The item's code field holds the record code, option holds its pinyin, type holds the
            // market name, and market holds the numeric code from the database helper.
            EditTextStockQueryNew.StockItem2 stockItem = new EditTextStockQueryNew.StockItem2();
            stockItem.code = stcokMarket;
            stockItem.option = record.pinyin;
            stockItem.name = stockName;
            stockItem.type = StockDataBaseHelper.getMarketName(record);
            stockItem.market = sMarket;
            stocks.add(stockItem);
        }

        return stocks;
    }

    /**
     * The context is not used. HGT and SGT markets look the name up with spaces removed through
     * matchStockName, and other markets go to findBestMatchStockName with the flag set to true.
     */
    public static String formatStockName(Context context, String stockName, String stockMarket) {
        if (TradeRule.isHgtOrSgt(stockMarket) == true) {
            String finalStockName = StockDataBaseHelper.matchStockName(removeSpaces(stockName), stockMarket, "");
            return finalStockName;
        }
        return StockDataBaseHelper.findBestMatchStockName(stockName, stockMarket, true);
    }

    /**
     * Same split as formatStockName, except that markets other than HGT and SGT use
     * getBestMatchStockName.
     */
    public static String formatStockDisplay(String stockName, String stockMarket) {
        if (TradeRule.isHgtOrSgt(stockMarket) == true) {
            return StockDataBaseHelper.matchStockName(removeSpaces(stockName), stockMarket, "");
        }
        return StockDataBaseHelper.getBestMatchStockName(stockName, stockMarket);
    }

    /**
     * Removes only ASCII spaces: tabs and other whitespace stay, and null comes back as null.
     */
    protected static String removeSpaces(String value) {
        if (value == null) {
            return value;
        }
        return value.replace(" ", "");
    }

    /**
     * Callback for the positive button of showAlertDialog; the listener decides whether the dialog
     * is dismissed.
     */
    public interface DialogClickListener {
        void onButtonClick(DialogInterface dialog);
    }

    /**
     * The dialog body is left when that is non-empty, otherwise content, and right becomes the
     * positive button label. context must be an Activity, because it is cast before
     * DialogUtils.showDialogSafely is called. Only a positive button is set.
     */
    public static void showAlertDialog(Context context, String title, String left, String right, final SpannableString content, boolean isCancelable,
                                       final DialogClickListener listener) {
        AlertDialog.Builder pre = new AlertDialog.Builder(context);
        pre.setTitle(TextUtils.isEmpty(title) ? "" : title).setMessage(TextUtils.isEmpty(left) ? content : left)
                .setPositiveButton(!TextUtils.isEmpty(right) ? right : "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener the button just dismisses the dialog; with a listener,
                        // dismissal is left to onButtonClick.
                        if (listener == null) {
                            dialog.dismiss();
                            return;
                        }

                        listener.onButtonClick(dialog);
                    }
                }).setCancelable(isCancelable);

        Activity activity = (Activity) context;
        DialogUtils.showDialogSafely(activity, pre.create());
    }

    /**
     * 判断一个字符串是否只由数字和小数点组成
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Scans from the end and accepts only digits and dots, so "1.2.3" and "." pass while "-5",
        // "1e3" and "" fail. Character.isDigit also accepts non-ASCII Unicode digits.
        int index = str.length();
        while (--index >= 0) {
            char c = str.charAt(index);
            if (Character.isDigit(c) == false && c != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null list or an index outside [0, size), so a stored null and an
     * out-of-range index look the same to the caller.
     */
    public static <T> T getItemAt(List<T> list, int index) {
        int size = list == null ? 0 : list.size();
        if (index >= 0 && index < size) {
            return list.get(index);
        }
        return null;
    }

    /**
     * A null list counts as size 0; isNotEmptyList, size and getSize all build on this.
     */
    public static int sizeOf(List list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isNotEmptyList(List list) {
        return sizeOf(list) > 0;
    }

    /**
     * Builds a semicolon-separated record: the device id first, then IMSI, MAC, ICCID and UMPN.
     * Each of those four is written as its label, followed by its value when one is present. The
     * labels are always written, so the field order never shifts when a value is missing.
     */
    public static String getDeviceInfo() {
        String deviceid = DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext());
        String imsi = DeviceUtils.getSimSubscriberId();
        String umpn = "";
        String mac = DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false);
        // The ':' and '-' separators are removed, so the MAC appears as one unbroken run of
        // characters.
        mac = TextUtils.isEmpty(mac) ? "" : mac.replaceAll(":", "").replaceAll("-", "");
        StringBuilder sb = new StringBuilder();
        sb.append(deviceid);
        sb.append(";");
        sb.append("IMSI:");
        if (TextUtils.isEmpty(imsi)) {
            sb.append("");
        } else {
            sb.append(imsi);
        }
        sb.append(";");
        sb.append("MAC:");
        if ("".equals(mac)) {
            sb.append("");
        } else {
            sb.append(mac);
        }
        sb.append(";");
        sb.append("ICCID:");
        String iccid = TelephonyUtils.getSimSerialNumber2(AppContextHolder.getContext());
        if (TextUtils.isEmpty(iccid)) {
            sb.append("");
        } else {
            sb.append(iccid);
        }
        sb.append(";");
        sb.append("UMPN:");
        // The UMPN value comes from TradeSecretStore rather than from the telephony helpers.
        umpn = TradeSecretStore.getNewMobileSecret(AppContextHolder.getContext());
        if (TextUtils.isEmpty(umpn)) {
            sb.append("");
        } else {
            sb.append(umpn);
        }
        sb.append(";");
        // The cap keeps the first 128 characters, so when the record is too long the later fields
        // are the ones cut.
        if (sb.length() <= 128) {
            return sb.toString();
        } else {
            return sb.substring(0, 128);
        }
    }

    /**
     * Null and empty values are returned as they are. Any exception from the regex replacement is
     * swallowed, and the value comes back unchanged.
     */
    public static String removeMatches(String value) {
        try {
            return TextUtils.isEmpty(value) ? value : value.replaceAll("", "");
        } catch (Exception ex) {
            // ignore;
        }
        return value;
    }

    /**
     * Gives the view's current bounds in screen coordinates. Before layout the width and height
     * are 0, giving a zero-size rectangle at the view's position.
     */
    public static RectF getViewRect(View view) {
        int loc[] = new int[2];
        view.getLocationOnScreen(loc);
        int actualWidth = view.getWidth();
        int actualHeight = view.getHeight();
        return new RectF(loc[0], loc[1], loc[0] + actualWidth, loc[1] + actualHeight);
    }

    /**
     * The span covers the text from index 0 up to, but not including, the first occurrence of
     * highlightText; the occurrence itself keeps its colour. A match at index 0, or no match,
     * leaves the view's text untouched. SPAN_EXCLUSIVE_INCLUSIVE means text later inserted at the
     * end of that range also takes the colour.
     */
    public static void highlightText(TextView view, int highlightColor, String highlightText) {
        if (view == null) {
            return;
        }
        String totalText = view.getText().toString();
        if (!TextUtils.isEmpty(totalText) && !TextUtils.isEmpty(highlightText)) {
            int indexOf = totalText.indexOf(highlightText);
            if (indexOf > 0) {
                SpannableString content = new SpannableString(totalText);
                content.setSpan(new ForegroundColorSpan(highlightColor), 0, totalText.indexOf(highlightText), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                view.setText(content);
            }
        }

    }

    /**
     * Empty or unparseable input leaves dNumber at -1, so the result is false. A parse failure is
     * printed, not thrown.
     */
    public static boolean isPositiveNumber(String strNumber) {
        double dNumber = -1;
        try {
            if (!TextUtils.isEmpty(strNumber)) {
                dNumber = Double.parseDouble(strNumber);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return dNumber > 0;
    }

    /**
     * Placeholder "--" for null or empty text; safeText and safeString forward here.
     */
    public static String valueOrDash(String value) {
        if (TextUtils.isEmpty(value)) {
            return "--";
        } else {
            return value;
        }
    }

    /**
     * 资金金额: rounded to 2 decimal places; "--" when the value is not a number.
     */
    public static String formatAmount(String value) {
        // roundScale only sees strings that passed isDecimal, so "--" stands for both empty and
        // malformed amounts.
        if (isDecimal(value) == false) {
            return "--";
        }
        return DecimalMath.roundScale(value, 2);
    }

    /**
     * The value is rounded to three places by roundScale before "%" is appended; non-decimal input
     * gives "--".
     */
    public static String formatPercent(String value) {
        if (isDecimal(value) == false) {
            return "--";
        } else {
            return DecimalMath.roundScale(value, 3) + "%";
        }
    }

    /**
     * Clips the view to a rounded rectangle on API 21 and later. Older versions, a null view, or a
     * radius of 0 or less leave the view unchanged.
     */
    @TargetApi(21)
    public static void setRoundedOutline(View view, final float radius, final boolean roundRect) {
        if (view == null || radius <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // When roundRect is false, the outline is stretched down by twice the radius.
                    // The lower corners then fall outside the view, so only the top corners look
                    // rounded: height 100 with radius 8 gives an outline 116 high.
                    if (roundRect == false) {
                        height += radius * 2;
                    }
                    outline.setRoundRect(0, 0, width, height, radius);
                }
            };
            view.setOutlineProvider(viewOutlineProvider);
            view.setClipToOutline(true);
        }
    }

    /** 检查买入价格,不允许高于或低于涨跌停价 */
    public static final String checkBuyPriceLimit(String strUpPrice, String strBuyPrice, String strDownLimitPrice, String strUpLimitPrice) {
        // Returns the message for the first rule broken, or null when the price passes or either
        // price is not a decimal. strUpPrice is the reference price, and the buy price is measured
        // against it. With a positive upper limit: if the reference is already at or above the
        // limit, only a price above the limit fails. Otherwise a price above the reference but
        // within the limit gets the "higher than entrust" message, and a price above the limit
        // gets the limit-up message.
        if (!isDecimal(strUpPrice) || !isDecimal(strBuyPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strUpPrice);
        double dBuyPrice = Double.parseDouble(strBuyPrice);
        if (isDecimal(strUpLimitPrice) && isPositive(strUpLimitPrice)) {
            double dUpLimitPrice = Double.parseDouble(strUpLimitPrice);

            if (dUpPrice >= dUpLimitPrice) {
                if (dBuyPrice > dUpLimitPrice) {
                    return StringResUtil.getString3(R.string.trade_buy_price_big_limit_up);
                }
            } else {
                // Example with reference 10.00 and limit 11.00: a buy at 10.50 returns the
                // higher-than-entrust message, and a buy at 11.50 returns the limit-up message.
                if (dUpPrice < dBuyPrice && dBuyPrice <= dUpLimitPrice) {
                    return StringResUtil.getString3(R.string.trade_buy_price_higher_than_entrust_limit_up);
                } else if (dBuyPrice > dUpLimitPrice) {
                    return StringResUtil.getString3(R.string.trade_buy_price_big_limit_up);
                }

            }

        } else {
            // Without a usable upper limit, any buy price above the reference gets the
            // higher-than-entrust message.
            if (dBuyPrice > dUpPrice) {
                return StringResUtil.getString3(R.string.trade_buy_price_higher_than_entrust_limit_up);
            }

        }

        // The lower limit is checked only if no upper-side rule fired. With a lower limit of 9.50,
        // a buy at 9.00 returns the limit-down message.
        if (isDecimal(strDownLimitPrice) && isPositive(strDownLimitPrice)) {
            double dDownLimitPrice = Double.parseDouble(strDownLimitPrice);
            if (dBuyPrice < dDownLimitPrice) {
                return StringResUtil.getString3(R.string.trade_buy_price_small_limit_down);
            }
        }

        return null;
    }

    /** 检查委买价格, 范围内价格 */
    public static final String checkBuyPriceRange(String strBuyPrice, String strDownLimitPrice, String strUpLimitPrice) {
        // Only the limits matter here: a price above a positive upper limit, or below a positive
        // lower limit, returns the matching message, otherwise null. Limits that are missing, not
        // decimal, or zero are skipped.
        if (!isDecimal(strBuyPrice)) {
            return null;
        }

        double dBuyPrice = Double.parseDouble(strBuyPrice);
        if (isDecimal(strUpLimitPrice) && isPositive(strUpLimitPrice)) {
            double dUpLimitPrice = Double.parseDouble(strUpLimitPrice);

            if (dBuyPrice > dUpLimitPrice) {
                return StringResUtil.getString3(R.string.trade_buy_price_big_limit_up);
            }
        }
        if (isDecimal(strDownLimitPrice) && isPositive(strDownLimitPrice)) {
            double dDownLimitPrice = Double.parseDouble(strDownLimitPrice);
            if (dBuyPrice < dDownLimitPrice) {
                return StringResUtil.getString3(R.string.trade_buy_price_small_limit_down);
            }
        }
        return null;
    }

    /** 检查委卖价格, 不允许高于或低于涨跌停价，且不得低于默认指引价格 */
    public static final String checkSellPriceLimit(String strUpPrice, String strSellPrice, String strDownLimitPrice, String strUpLimitPrice) {
        // Mirror of checkBuyPriceLimit for sells, with strUpPrice as the reference. With a
        // positive lower limit: if the reference is at or below the limit, only a price under the
        // limit fails. Otherwise a price from the limit up to, but below, the reference gets the
        // "lower than entrust" message, and a price below the limit gets the limit-down message.
        // The upper limit is tested last.
        if (!isDecimal(strUpPrice) || !isDecimal(strSellPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strUpPrice);
        double dSellPrice = Double.parseDouble(strSellPrice);
        if (isDecimal(strDownLimitPrice) && isPositive(strDownLimitPrice)) {
            double dDownLimitPrice = Double.parseDouble(strDownLimitPrice);

            if (dUpPrice <= dDownLimitPrice) {
                if (dSellPrice < dDownLimitPrice) {
                    return StringResUtil.getString3(R.string.trade_sell_price_small_limit_down);
                }
            } else {
                // Example with reference 10.00 and lower limit 9.00: a sell at 9.50 returns the
                // lower-than-entrust message, and a sell at 8.80 returns the limit-down message.
                if (dDownLimitPrice <= dSellPrice && dSellPrice < dUpPrice) {
                    return StringResUtil.getString3(R.string.trade_sell_price_lower_than_entrust_limit_down);
                } else if (dSellPrice < dDownLimitPrice) {
                    return StringResUtil.getString3(R.string.trade_sell_price_small_limit_down);
                }

            }
        } else {
            // Without a usable lower limit, any sell price below the reference gets the
            // lower-than-entrust message.
            if (dSellPrice < dUpPrice) {
                return StringResUtil.getString3(R.string.trade_sell_price_lower_than_entrust_limit_down);
            }
        }

        if (isDecimal(strUpLimitPrice) && isPositive(strUpLimitPrice)) {
            double dUpLimitPrice = Double.parseDouble(strUpLimitPrice);

            if (dSellPrice > dUpLimitPrice) {
                return StringResUtil.getString3(R.string.trade_sell_price_big_limit_up);
            }
        }

        return null;
    }

    /** 检查卖出价格, 范围内价格 */
    public static final String checkSellPriceRange(String strSellPrice, String strDownLimitPrice, String strUpLimitPrice) {
        // Range-only sell check: a price above a positive upper limit or below a positive lower
        // limit fails, and the upper limit is tested first.
        if (!isDecimal(strSellPrice)) {
            return null;
        }

        double dSellPrice = Double.parseDouble(strSellPrice);
        if (isDecimal(strUpLimitPrice) && isPositive(strUpLimitPrice)) {

            double dUpLimitPrice = Double.parseDouble(strUpLimitPrice);

            if (dSellPrice > dUpLimitPrice) {
                return StringResUtil.getString3(R.string.trade_sell_price_big_limit_up);
            }
        }

        if (isDecimal(strDownLimitPrice) && isPositive(strDownLimitPrice)) {
            double dDownLimitPrice = Double.parseDouble(strDownLimitPrice);

            if (dSellPrice < dDownLimitPrice) {
                return StringResUtil.getString3(R.string.trade_sell_price_small_limit_down);
            }
        }
        return null;
    }

    /**
     * action 0 selects the buy rule with strBuyPrice as its reference; any other action selects
     * the sell rule with strUpPrice. Each branch therefore ignores one of the two reference
     * arguments.
     */
    public static String checkBuyPrice(String strUpPrice, String strBuyPrice, int action, String strEntrustPrice, String strDownLimitPrice, String strUpLimitPrice) {

        return action == 0 ? checkBuyPriceLimit(strBuyPrice, strEntrustPrice, strDownLimitPrice, strUpLimitPrice) : checkSellPriceLimit(strUpPrice, strEntrustPrice, strDownLimitPrice, strUpLimitPrice);
    }

    /**
     * action 0 picks checkBuyPriceRange and any other value picks checkSellPriceRange; both look
     * only at the limits.
     */
    public static String checkPrice(int action, String strEntrustPrice, String strDownLimitPrice, String strUpLimitPrice) {

        return action == 0 ? checkBuyPriceRange(strEntrustPrice, strDownLimitPrice, strUpLimitPrice) : checkSellPriceRange(strEntrustPrice, strDownLimitPrice, strUpLimitPrice);
    }

    /** 按买卖方向检查委托价格是否超出限价 */
    public static final String checkEntrustLimit(String strUpPrice, String strBuyPrice, int action, String strEntrustPrice, boolean isStiboard) {
        // action 0 tests strEntrustPrice against strBuyPrice as a ceiling. Any other action tests
        // it against strUpPrice as a floor, passed in the lower-limit position.
        return action == 0 ? checkExtraEntrustLimitStib(strBuyPrice, strEntrustPrice, isStiboard) : checkExtraSellLimitStib(strUpPrice, strEntrustPrice, isStiboard);

    }

    /** 检查委买价格是否高于限价 */
    public static final String checkExtraEntrustLimitStib(String strBuyPrice, String strEntrustPrice, boolean isStiboard) {
        // A price strictly above strBuyPrice fails, and an equal price passes. isStiboard only
        // switches which message resource comes back, and non-decimal input on either side returns
        // null.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strBuyPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strBuyPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice > dUpPrice) {
            return isStiboard ? StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_xjwt)
                    : StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit);
        }
        return null;
    }

    /** 检查委买价格是否高于限价 */
    public static final String checkExtraEntrustLimitGem(String strBuyPrice, String strEntrustPrice, boolean isGemBoard) {
        // Same ceiling test as checkExtraEntrustLimitStib, with the flag choosing between the GEM
        // board messages.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strBuyPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strBuyPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice > dUpPrice) {
            return isGemBoard ? StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_gemboard_xjwt)
                    : StringResUtil.getString3(R.string.trade_common_dialog_content_extra_gemboard_entrust_limit);
        }
        return null;
    }

    /** 检查买入价格是否高于限价 */
    public static final String checkExtraBuyLimit(String strBuyPrice, String strEntrustPrice) {
        // Ceiling test with a single message: strictly above strBuyPrice fails, and non-decimal
        // input returns null.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strBuyPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strBuyPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice > dUpPrice) {
            return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_limit_v2);
        }
        return null;
    }

    /** 检查买入价格是否高于限价 */
    public static final String checkExtraBuyLimitGem(String strBuyPrice, String strEntrustPrice) {
        // Same ceiling test as checkExtraBuyLimit, returning the GEM board message.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strBuyPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strBuyPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice > dUpPrice) {
            return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_gemboard_entrust_limit_v2);
        }
        return null;
    }

    /** 检查委卖价格是否低于限价 */
    public static final String checkExtraSellLimitStib(String strDownLimitPrice, String strEntrustPrice, boolean isStiboard) {
        // A price strictly below the floor fails. dUpPrice here holds the floor taken from
        // strDownLimitPrice, and isStiboard picks the message.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return isStiboard ? StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_xjwt)
                    : StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit);
        }
        return null;
    }

    /** 检查委卖价格是否低于限价 */
    public static final String checkExtraSellLimitGem(String strDownLimitPrice, String strEntrustPrice, boolean isGemBoard) {
        // Same floor test as checkExtraSellLimitStib, with the flag choosing between the GEM board
        // messages.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return isGemBoard ? StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_gemboard_xjwt)
                    : StringResUtil.getString3(R.string.trade_common_dialog_content_extra_gemboard_entrust_limit);
        }
        return null;
    }

    /** 检查卖出价格是否低于限价 */
    public static final String checkSellLimit(String strDownLimitPrice, String strEntrustPrice) {
        // Floor test with a single message: strictly below strDownLimitPrice fails, and
        // non-decimal input returns null.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_limit_v2);
        }
        return null;
    }

    /** 检查卖出价格是否低于限价 */
    public static final String checkSellLimitGem(String strDownLimitPrice, String strEntrustPrice) {
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_gemboard_entrust_limit_v2);
        }
        return null;
    }

    /** 检查融券卖出价格是否低于限价 */
    public static final String checkSellLimitStib(String strDownLimitPrice, String strEntrustPrice, boolean isStiboard) {
        // Floor test whose message outside the STI board is the rq variant.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return isStiboard ? StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_xjwt)
                    : StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit_rq);
        }
        return null;
    }

    /** 检查卖出价格是否低于限价 */
    public static final String checkSellLimitNs(String strDownLimitPrice, String strEntrustPrice, boolean isStiboard) {
        // Floor test whose message outside the STI board is the ns variant.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return isStiboard ? StringResUtil.getString3(R.string.options_split_entrust_dialog_bottom_tips_stiboard_xjwt)
                    : StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit_ns);
        }
        return null;
    }

    /** 检查融券卖出价格是否低于限价 */
    public static final String checkMarginLimit(String strDownLimitPrice, String strEntrustPrice) {
        // Unlike the other floor checks, a passing price still returns a message, the rq_v2 text.
        // Null appears only when either input is not a decimal, so callers must not treat any
        // non-null result as a failure.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_limit_rq_v2);
        }

        return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_rq_v2);
    }

    /** 检查融券卖出价格是否低于限价 */
    public static final String checkMarginLimitGem(String strDownLimitPrice, String strEntrustPrice) {
        // Same as checkMarginLimit, except a failing price returns the GEM limit text; a passing
        // price returns the same rq_v2 text.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_gemboard_entrust_limit_rq_v2);
        }

        return StringResUtil.getString3(R.string.buy_sell_panel_content_extra_entrust_rq_v2);
    }

    /** 检查融券卖出价格是否低于限价 */
    public static final String checkSellLimitRqGem(String strDownLimitPrice, String strEntrustPrice) {
        // Floor test returning the GEM rq message, or null when the price passes or input is not
        // decimal.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return StringResUtil.getString3(R.string.trade_common_dialog_content_extra_gemboard_entrust_limit_rq);
        }
        return null;
    }

    /** 检查卖出价格是否低于限价 */
    public static final String checkSellLimitNsGem(String strDownLimitPrice, String strEntrustPrice) {
        // Floor test returning the GEM ns message, or null when the price passes or input is not
        // decimal.
        if (!isDecimal(strEntrustPrice) || !isDecimal(strDownLimitPrice)) {
            return null;
        }

        double dUpPrice = Double.parseDouble(strDownLimitPrice);
        double dEntrustPrice = Double.parseDouble(strEntrustPrice);
        if (dEntrustPrice < dUpPrice) {
            return StringResUtil.getString3(R.string.trade_common_dialog_content_extra_gemboard_entrust_limit_ns);
        }
        return null;
    }

    /**
     * Returns the index of the first element equal to toFind, or 0 when nothing matches, so a miss
     * looks like a match at position 0. Elements are dereferenced, so a null entry throws
     * NullPointerException, and a null toFind never matches.
     */
    public static int indexOfString(String toFind, String[] strings) {
        int idx = 0;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(toFind)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    public static String stripForHgtOrSgt(String marketCode, String stringValue) {
        // Only HGT or SGT markets with a non-empty value go through the replace; everything else
        // is returned unchanged.
        if (TradeRule.isHgtOrSgt(marketCode) && !TextUtils.isEmpty(stringValue)) {
            return stringValue.replace("", "");
        } else {
            return stringValue;
        }
    }

    /**
     * 持仓列表排序
     */
    public static void sortHitStocks(List<FP_queryNewPos.Response.HitStkItem> lstHitStocks, final int sortType) {
        // Null or empty lists and negative sort types are left untouched. Collections.sort is
        // stable, so a sort type this comparator does not handle returns 0 for every pair and
        // keeps the original order.
        if (TradeUtils.sizeOf(lstHitStocks) <= 0) {
            return;
        }
        if (sortType < 0) {
            return;
        }
        Collections.sort(lstHitStocks, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((FP_queryNewPos.Response.HitStkItem) o1, (FP_queryNewPos.Response.HitStkItem) o2);
            }

            public int compareItems(FP_queryNewPos.Response.HitStkItem arg0, FP_queryNewPos.Response.HitStkItem arg1) {

                int compareResult = 0;
                // Type 0 orders by id ascending; equal ids compare as -1 rather than 0.
                if (sortType == 0) {
                    if (arg0.id > arg1.id) {
                        compareResult = 1;
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 15) { // mktval 降序
                    if (TradeUtils.isDecimal(arg0.mktval) && TradeUtils.isDecimal(arg1.mktval)) {
                        double v0 = Double.parseDouble(arg0.mktval);
                        double v1 = Double.parseDouble(arg1.mktval);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.mktval)) {
                        compareResult = TradeUtils.isDecimal(arg1.mktval) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 16) { // mktval 升序
                    if (TradeUtils.isDecimal(arg0.mktval) && TradeUtils.isDecimal(arg1.mktval)) {
                        double v0 = Double.parseDouble(arg0.mktval);
                        double v1 = Double.parseDouble(arg1.mktval);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.mktval)) {
                        compareResult = TradeUtils.isDecimal(arg1.mktval) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 17) { // stkbal 降序
                    if (TradeUtils.isDecimal(arg0.stkbal) && TradeUtils.isDecimal(arg1.stkbal)) {
                        double v0 = Double.parseDouble(arg0.stkbal);
                        double v1 = Double.parseDouble(arg1.stkbal);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.stkbal)) {
                        compareResult = TradeUtils.isDecimal(arg1.stkbal) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 18) { // stkbal 升序
                    if (TradeUtils.isDecimal(arg0.stkbal) && TradeUtils.isDecimal(arg1.stkbal)) {
                        double v0 = Double.parseDouble(arg0.stkbal);
                        double v1 = Double.parseDouble(arg1.stkbal);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.stkbal)) {
                        compareResult = TradeUtils.isDecimal(arg1.stkbal) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 19) { // costPrice 降序
                    if (TradeUtils.isDecimal(arg0.costPrice) && TradeUtils.isDecimal(arg1.costPrice)) {
                        double v0 = Double.parseDouble(arg0.costPrice);
                        double v1 = Double.parseDouble(arg1.costPrice);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.costPrice)) {
                        compareResult = TradeUtils.isDecimal(arg1.costPrice) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 20) { // costPrice 升序
                    if (TradeUtils.isDecimal(arg0.costPrice) && TradeUtils.isDecimal(arg1.costPrice)) {
                        double v0 = Double.parseDouble(arg0.costPrice);
                        double v1 = Double.parseDouble(arg1.costPrice);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.costPrice)) {
                        compareResult = TradeUtils.isDecimal(arg1.costPrice) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 21) { // lwrpayDate 降序
                    // Dates are compared as plain strings, which matches date order only when
                    // every value uses the same fixed-width layout. Empty dates sort last in both
                    // directions, and two empty dates fall back to the code.
                    if (!TextUtils.isEmpty(arg0.lwrpayDate) && !TextUtils.isEmpty(arg1.lwrpayDate)) {
                        int intCompareResult = arg0.lwrpayDate.compareTo(arg1.lwrpayDate);
                        if (intCompareResult > 0) {
                            compareResult = -1;
                        } else if (intCompareResult < 0) {
                            compareResult = 1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (TextUtils.isEmpty(arg0.lwrpayDate)) {
                        compareResult = !TextUtils.isEmpty(arg1.lwrpayDate) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 22) { // lwrpayDate 升序
                    if (!TextUtils.isEmpty(arg0.lwrpayDate) && !TextUtils.isEmpty(arg1.lwrpayDate)) {
                        int intCompareResult = arg0.lwrpayDate.compareTo(arg1.lwrpayDate);
                        if (intCompareResult > 0) {
                            compareResult = 1;
                        } else if (intCompareResult < 0) {
                            compareResult = -1;
                        } else {
                            compareResult = compareStockCode(arg0, arg1, false);
                        }
                    } else if (TextUtils.isEmpty(arg0.lwrpayDate)) {
                        compareResult = !TextUtils.isEmpty(arg1.lwrpayDate) ? 1 : compareStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                }
                return compareResult;
            }

        });
    }

    /**
     * 新版持仓排序
     */
    public static void sortNewPos(List<FP_queryNewPos.Response.NewPosItem> lstNewPos, final int sortType) {

        // Handles sort types 0 to 14 and 23 to 30. Other non-negative types leave the order
        // unchanged, because the comparator returns 0 for them.
        if (TradeUtils.sizeOf(lstNewPos) <= 0) {
            return;
        }

        if (sortType < 0) {
            return;
        }
        Collections.sort(lstNewPos, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((FP_queryNewPos.Response.NewPosItem) o1, (FP_queryNewPos.Response.NewPosItem) o2);
            }

            public int compareItems(FP_queryNewPos.Response.NewPosItem arg0, FP_queryNewPos.Response.NewPosItem arg1) {
                int compareResult = 0;
                // Type 0 returns early with id ascending, before any other key is read.
                if (sortType == 0) {

                    if (arg0.id > arg1.id) {
                        compareResult = 1;
                    } else {
                        compareResult = -1;
                    }
                    return compareResult;
                }

                // Types 14 and 13 sort purely by stock code, ascending and descending; every other
                // key uses the ascending code as its tie-break.
                if (sortType == 14) { // 代码升序
                    compareResult = compareNewPosStockCode(arg0, arg1, false);
                } else if (sortType == 13) { // 代码降序
                    compareResult = compareNewPosStockCode(arg0, arg1, true);
                } else if (sortType == 1) { // mktval 降序
                    // The numeric keys from here on follow the same pattern as sortHitStocks: a
                    // numeric compare in the chosen direction, non-decimal values last in both
                    // directions, and ties broken by the ascending code.
                    if (TradeUtils.isDecimal(arg0.mktval) && TradeUtils.isDecimal(arg1.mktval)) {
                        double v0 = Double.parseDouble(arg0.mktval);
                        double v1 = Double.parseDouble(arg1.mktval);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.mktval)) {
                        compareResult = TradeUtils.isDecimal(arg1.mktval) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 2) { // mktval 升序
                    if (TradeUtils.isDecimal(arg0.mktval) && TradeUtils.isDecimal(arg1.mktval)) {
                        double v0 = Double.parseDouble(arg0.mktval);
                        double v1 = Double.parseDouble(arg1.mktval);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.mktval)) {
                        compareResult = TradeUtils.isDecimal(arg1.mktval) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 3) { // stkbal 降序
                    if (TradeUtils.isDecimal(arg0.stkbal) && TradeUtils.isDecimal(arg1.stkbal)) {
                        double v0 = Double.parseDouble(arg0.stkbal);
                        double v1 = Double.parseDouble(arg1.stkbal);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.stkbal)) {
                        compareResult = TradeUtils.isDecimal(arg1.stkbal) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 4) { // stkbal 升序
                    if (TradeUtils.isDecimal(arg0.stkbal) && TradeUtils.isDecimal(arg1.stkbal)) {
                        double v0 = Double.parseDouble(arg0.stkbal);
                        double v1 = Double.parseDouble(arg1.stkbal);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.stkbal)) {
                        compareResult = TradeUtils.isDecimal(arg1.stkbal) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 5) { // lastPrice 降序
                    if (TradeUtils.isDecimal(arg0.lastPrice) && TradeUtils.isDecimal(arg1.lastPrice)) {
                        double v0 = Double.parseDouble(arg0.lastPrice);
                        double v1 = Double.parseDouble(arg1.lastPrice);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.lastPrice)) {
                        compareResult = TradeUtils.isDecimal(arg1.lastPrice) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 6) { // lastPrice 升序
                    if (TradeUtils.isDecimal(arg0.lastPrice) && TradeUtils.isDecimal(arg1.lastPrice)) {
                        double v0 = Double.parseDouble(arg0.lastPrice);
                        double v1 = Double.parseDouble(arg1.lastPrice);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.lastPrice)) {
                        compareResult = TradeUtils.isDecimal(arg1.lastPrice) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 7) { // profit 降序
                    if (TradeUtils.isDecimal(arg0.profit) && TradeUtils.isDecimal(arg1.profit)) {
                        double v0 = Double.parseDouble(arg0.profit);
                        double v1 = Double.parseDouble(arg1.profit);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.profit)) {
                        compareResult = TradeUtils.isDecimal(arg1.profit) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 8) { // profit 升序
                    if (TradeUtils.isDecimal(arg0.profit) && TradeUtils.isDecimal(arg1.profit)) {
                        double v0 = Double.parseDouble(arg0.profit);
                        double v1 = Double.parseDouble(arg1.profit);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.profit)) {
                        compareResult = TradeUtils.isDecimal(arg1.profit) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 9) { // curProfit 降序
                    if (TradeUtils.isDecimal(arg0.curProfit) && TradeUtils.isDecimal(arg1.curProfit)) {
                        double v0 = Double.parseDouble(arg0.curProfit);
                        double v1 = Double.parseDouble(arg1.curProfit);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.curProfit)) {
                        compareResult = TradeUtils.isDecimal(arg1.curProfit) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 10) { // curProfit 升序
                    if (TradeUtils.isDecimal(arg0.curProfit) && TradeUtils.isDecimal(arg1.curProfit)) {
                        double v0 = Double.parseDouble(arg0.curProfit);
                        double v1 = Double.parseDouble(arg1.curProfit);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.curProfit)) {
                        compareResult = TradeUtils.isDecimal(arg1.curProfit) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 11) { // PosRatio 降序
                    // PosRatio values are parsed after dropping "%", so "12.5%" becomes 12.5. Only
                    // emptiness is checked first, so a non-empty ratio that still fails to parse
                    // throws NumberFormatException out of Collections.sort.
                    if (!TextUtils.isEmpty(arg0.PosRatio) && !TextUtils.isEmpty(arg1.PosRatio)) {
                        double v0 = Double.parseDouble(arg0.PosRatio.replace("%", ""));
                        double v1 = Double.parseDouble(arg1.PosRatio.replace("%", ""));
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (TextUtils.isEmpty(arg0.PosRatio)) {
                        compareResult = !TextUtils.isEmpty(arg1.PosRatio) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 12) { // PosRatio 升序
                    if (!TextUtils.isEmpty(arg0.PosRatio) && !TextUtils.isEmpty(arg1.PosRatio)) {
                        double v0 = Double.parseDouble(arg0.PosRatio.replace("%", ""));
                        double v1 = Double.parseDouble(arg1.PosRatio.replace("%", ""));
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (TextUtils.isEmpty(arg0.PosRatio)) {
                        compareResult = !TextUtils.isEmpty(arg1.PosRatio) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 23) { // costPrice 降序
                    if (TradeUtils.isDecimal(arg0.costPrice) && TradeUtils.isDecimal(arg1.costPrice)) {
                        double v0 = Double.parseDouble(arg0.costPrice);
                        double v1 = Double.parseDouble(arg1.costPrice);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.costPrice)) {
                        compareResult = TradeUtils.isDecimal(arg1.costPrice) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 24) { // costPrice 升序
                    if (TradeUtils.isDecimal(arg0.costPrice) && TradeUtils.isDecimal(arg1.costPrice)) {
                        double v0 = Double.parseDouble(arg0.costPrice);
                        double v1 = Double.parseDouble(arg1.costPrice);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.costPrice)) {
                        compareResult = TradeUtils.isDecimal(arg1.costPrice) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 25) { // avalDate 降序
                    if (!TextUtils.isEmpty(arg0.avalDate) && !TextUtils.isEmpty(arg1.avalDate)) {
                        int intCompareResult = arg0.avalDate.compareTo(arg1.avalDate);
                        if (intCompareResult > 0) {
                            compareResult = -1;
                        } else if (intCompareResult < 0) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (TextUtils.isEmpty(arg0.avalDate)) {
                        compareResult = !TextUtils.isEmpty(arg1.avalDate) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 26) { // avalDate 升序
                    if (!TextUtils.isEmpty(arg0.avalDate) && !TextUtils.isEmpty(arg1.avalDate)) {
                        int intCompareResult = arg0.avalDate.compareTo(arg1.avalDate);
                        if (intCompareResult > 0) {
                            compareResult = 1;
                        } else if (intCompareResult < 0) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (TextUtils.isEmpty(arg0.avalDate)) {
                        compareResult = !TextUtils.isEmpty(arg1.avalDate) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 27) { // rate 降序
                    if (TradeUtils.isDecimal(arg0.rate) && TradeUtils.isDecimal(arg1.rate)) {
                        double v0 = Double.parseDouble(arg0.rate);
                        double v1 = Double.parseDouble(arg1.rate);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.rate)) {
                        compareResult = TradeUtils.isDecimal(arg1.rate) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 28) { // rate 升序
                    if (TradeUtils.isDecimal(arg0.rate) && TradeUtils.isDecimal(arg1.rate)) {
                        double v0 = Double.parseDouble(arg0.rate);
                        double v1 = Double.parseDouble(arg1.rate);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.rate)) {
                        compareResult = TradeUtils.isDecimal(arg1.rate) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 29) { // estProfit 降序
                    if (TradeUtils.isDecimal(arg0.estProfit) && TradeUtils.isDecimal(arg1.estProfit)) {
                        double v0 = Double.parseDouble(arg0.estProfit);
                        double v1 = Double.parseDouble(arg1.estProfit);
                        if (v0 > v1) {
                            compareResult = -1;
                        } else if (v0 < v1) {
                            compareResult = 1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.estProfit)) {
                        compareResult = TradeUtils.isDecimal(arg1.estProfit) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                } else if (sortType == 30) { // estProfit 升序
                    if (TradeUtils.isDecimal(arg0.estProfit) && TradeUtils.isDecimal(arg1.estProfit)) {
                        double v0 = Double.parseDouble(arg0.estProfit);
                        double v1 = Double.parseDouble(arg1.estProfit);
                        if (v0 > v1) {
                            compareResult = 1;
                        } else if (v0 < v1) {
                            compareResult = -1;
                        } else {
                            compareResult = compareNewPosStockCode(arg0, arg1, false);
                        }
                    } else if (!TradeUtils.isDecimal(arg0.estProfit)) {
                        compareResult = TradeUtils.isDecimal(arg1.estProfit) ? 1 : compareNewPosStockCode(arg0, arg1, false);
                    } else {
                        compareResult = -1;
                    }
                }
                return compareResult;

            }
        });
    }

    /**
     * Compares stock codes as numbers, so "000002" sorts before "000010", and waySort true
     * reverses that order. Equal numbers fall back to the market strings compared ascending, which
     * waySort does not reverse. A non-numeric code on either side, or an empty market on equal
     * codes, returns 0.
     */
    public static int compareStockCode(FP_queryNewPos.Response.HitStkItem item1, FP_queryNewPos.Response.HitStkItem item2, boolean waySort) {
        int Result = 0;

        if (TradeUtils.isDecimal(item1.stkCode) && TradeUtils.isDecimal(item2.stkCode)) {
            double v0 = Double.parseDouble(item1.stkCode);
            double v1 = Double.parseDouble(item2.stkCode);
            if (v0 > v1) {
                return waySort ? -1 : 1;
            } else if (v0 < v1) {
                return waySort ? 1 : -1;
            } else {
                if (!TextUtils.isEmpty(item1.market) && !TextUtils.isEmpty(item2.market)) {
                    return item1.market.compareTo(item2.market);
                }
            }

        }
        return Result;

    }

    /**
     * Same rules as compareStockCode, applied to NewPosItem codes and markets.
     */
    public static int compareNewPosStockCode(FP_queryNewPos.Response.NewPosItem item1, FP_queryNewPos.Response.NewPosItem item2, boolean waySort) {
        int Result = 0;

        if (TradeUtils.isDecimal(item1.stkCode) && TradeUtils.isDecimal(item2.stkCode)) {
            double v0 = Double.parseDouble(item1.stkCode);
            double v1 = Double.parseDouble(item2.stkCode);
            if (v0 > v1) {
                return waySort ? -1 : 1;
            } else if (v0 < v1) {
                return waySort ? 1 : -1;
            } else {
                if (!TextUtils.isEmpty(item1.market) && !TextUtils.isEmpty(item2.market)) {
                    return item1.market.compareTo(item2.market);
                }
            }

        }
        return Result;
    }

    /**
     * 按皮肤和按下状态调整图片亮度
     */
    public static void setImageDarkFilter(ImageView view, boolean isPressed) {

        // On the BLACK theme the image is always dimmed: -25 at rest and -80 while pressed. On
        // other themes it is dimmed by -80 only while pressed, and the filter is cleared on
        // release.
        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {

            if (isPressed == false) {
                ViewClickUtil.setBrightness(view, -25);
            } else {
                ViewClickUtil.setBrightness(view, -80);
            }
        } else {

            if (isPressed == true) {
                ViewClickUtil.setBrightness(view, -80);
            } else {
                view.clearColorFilter();
            }
        }

    }

    /**
     * Tracks press state from touch events. ACTION_CANCEL is handled like ACTION_UP, so a
     * cancelled gesture does not leave the image darkened.
     */
    public static void bindPressFilter(View view, final ImageView imageView) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        setImageDarkFilter(imageView, false);
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        setImageDarkFilter(imageView, true);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still run after the filter changes.
                return false;
            }
        });
    }

    /**
     * Reads the default WebView user agent on API 17 and later. It falls back to the http.agent
     * system property when that call throws, or on older versions. Returns the major number after
     * the "Chrome/" tag, or -1 when none can be read.
     */
    public static int getChromeVersion() {
        // 从useragent中解析chrome内核主版本号
        int chormeCoreVersion = -1;
        String chormeVersionTag = "Chrome/";
        String user_agent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                user_agent = WebSettings.getDefaultUserAgent(AppContextHolder.getContext());
            } catch (Exception E) {
                user_agent = System.getProperty("http.agent");
            }
        } else {
            user_agent = System.getProperty("http.agent");
        }
        if (!TextUtils.isEmpty(user_agent)) {

            try {
                // Takes the nine characters after the tag and parses the part before the first
                // dot, so a slice "NN.N.NNNN" gives NN. The slice is taken only when the agent is
                // longer than its end index. If the tag is missing, indexOf returns -1 and the
                // start lands at 6. Any parse failure is swallowed and leaves -1.
                int startIndex = user_agent.indexOf(chormeVersionTag) + chormeVersionTag.length();
                int endIndex = startIndex + 9;
                if (user_agent.length() > endIndex) {
                    String chormeVersion = user_agent.substring(startIndex, endIndex);
                    String[] chormeVersionArr = chormeVersion.split("\\.");
                    if (chormeVersionArr != null) {
                        chormeCoreVersion = Integer.parseInt(chormeVersionArr[0]);
                    }

                }

            } catch (Exception E) {
            }
        }
        Logger3.info("", "user-agent=" + user_agent + ",chormeCoreVersion=" + chormeCoreVersion);

        return chormeCoreVersion;
    }

    /**
     * Returns a fresh list of entrust types for the market, always starting with ALL_XJWT; an
     * unlisted or null market type gives an empty list. GEMBoard gets the ShenShi list plus
     * STIBOARD_PHDJ, and STIBoard_Credit gets the STIBoard list without it.
     */
    public static List<EntrustTypeDict> getEntrustTypes(EntrustTypeDialog.MarketType currMarketType) {
        List<EntrustTypeDict> entrustTypes = new ArrayList<>();
        if (currMarketType == EntrustTypeDialog.MarketType.ShenShi) {
            entrustTypes.add(EntrustTypeDict.ALL_XJWT);
            entrustTypes.add(EntrustTypeDict.SZ_DFZYJ);
            entrustTypes.add(EntrustTypeDict.SZ_BFZYJ);
            entrustTypes.add(EntrustTypeDict.SZ_JSCJSYCX);
            entrustTypes.add(EntrustTypeDict.SZ_ZYWDSYCX);
            entrustTypes.add(EntrustTypeDict.SZ_QECJHCX);
        } else if (currMarketType == EntrustTypeDialog.MarketType.HuShi) {
            entrustTypes.add(EntrustTypeDict.ALL_XJWT);
            entrustTypes.add(EntrustTypeDict.SH_ZYWDSYCX);
            entrustTypes.add(EntrustTypeDict.SH_ZYWDSYZX);
        } else if (currMarketType == EntrustTypeDialog.MarketType.STIBoard) {
            entrustTypes.add(EntrustTypeDict.ALL_XJWT);
            entrustTypes.add(EntrustTypeDict.STIBOARD_ZYWDSYCX);
            entrustTypes.add(EntrustTypeDict.STIBOARD_ZYWDSYZX);
            entrustTypes.add(EntrustTypeDict.STIBOARD_DFZYJ);
            entrustTypes.add(EntrustTypeDict.STIBOARD_BFZYJ);
            entrustTypes.add(EntrustTypeDict.STIBOARD_PHDJ);
        } else if (currMarketType == EntrustTypeDialog.MarketType.STIBoard_Credit) {
            entrustTypes.add(EntrustTypeDict.ALL_XJWT);
            entrustTypes.add(EntrustTypeDict.STIBOARD_ZYWDSYCX);
            entrustTypes.add(EntrustTypeDict.STIBOARD_ZYWDSYZX);
            entrustTypes.add(EntrustTypeDict.STIBOARD_DFZYJ);
            entrustTypes.add(EntrustTypeDict.STIBOARD_BFZYJ);
        } else if (currMarketType == EntrustTypeDialog.MarketType.GEMBoard) {
            entrustTypes.add(EntrustTypeDict.ALL_XJWT);
            entrustTypes.add(EntrustTypeDict.SZ_DFZYJ);
            entrustTypes.add(EntrustTypeDict.SZ_BFZYJ);
            entrustTypes.add(EntrustTypeDict.SZ_JSCJSYCX);
            entrustTypes.add(EntrustTypeDict.SZ_ZYWDSYCX);
            entrustTypes.add(EntrustTypeDict.SZ_QECJHCX);
            entrustTypes.add(EntrustTypeDict.STIBOARD_PHDJ);
        }
        return entrustTypes;
    }

    /**
     * 计算可买总数 = 金额 / 价格 / 手数 * 手数
     */
    public static long calcMaxVolume(String availMoney, String price, String decimalUnit) {
        // Every input is validated first. -1 signals invalid input or a failure, including a
        // decimalUnit of "0": it passes isDigitsOnly, but the integer division by it throws
        // ArithmeticException inside the try.
        if (!TextUtils.isEmpty(availMoney) && TradeUtils.isPositive(availMoney) && !TextUtils.isEmpty(decimalUnit) && isDigitsOnly(decimalUnit) && !TextUtils.isEmpty(price)
                && TradeUtils.isPositive(price)) {
            try {
                int decimal = Integer.parseInt(decimalUnit);
                // The money is divided by the price with RoundingMode.FLOOR at scale 0, then
                // floored again to a multiple of the unit. With unit 100, 10000 / 12.5 = 800 stays
                // 800, while 10000 / 13 = 769 becomes 700.
                long totalCount = new BigDecimal(availMoney).divide(new BigDecimal(price), 0, RoundingMode.FLOOR).longValue();
                // 向下取整到手数的整数倍
                return (totalCount / decimal) * decimal;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Floor division of two positive numbers, so "7" and "2" give 3. Missing, non-positive or
     * unparseable input returns -1.
     */
    public static long calcDivideLong(String dividend, String divisor) {
        if (!TextUtils.isEmpty(dividend) && TradeUtils.isPositive(dividend) && !TextUtils.isEmpty(divisor) && TradeUtils.isPositive(divisor)) {
            try {
                return new BigDecimal(dividend).divide(new BigDecimal(divisor), 0, RoundingMode.FLOOR).longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    public static String removeMatchesAndTrim(String value) {
        // Null and empty input give ""; otherwise the regex replacement runs and its result is
        // trimmed.
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.replaceAll("", "").trim();
    }

    /**
     * 临时禁用点击事件
     *
     * @param millis 禁用时间，毫秒为单位
     */
    public static void disableClickTemporarily(final View view, int millis) {
        // The view is made unclickable at once, and re-enabling is posted to the main looper after
        // millis. The runnable keeps a reference to the view until it runs. Exceptions at either
        // step are ignored.
        if (view != null) {
            try {
                view.setClickable(false);
                Handler mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.setClickable(true);
                        } catch (Exception e) {
                            // ignore;
                        }
                    }
                }, millis);
            } catch (Exception e) {
                // ignore.
            }
        }
    }

    /**
     * 按市场类型和证券类别判断持仓是不是特殊持仓
     */
    public static boolean isSpecialPosition(List<Position> posList, int itemIndex) {
        // itemIndex must be non-negative, because only the upper bound is checked and -1 throws
        // from posList.get. A null entry, an empty security category or an empty market returns
        // false.
        if (posList == null || posList.size() == 0 || posList.size() <= itemIndex) {
            return false;
        }
        Position pos = posList.get(itemIndex);
        if (pos == null) {
            return false;
        }
        String zqlb = pos.getZqlb();
        String market = pos.mMarket;
        if (!TextUtils.isEmpty(zqlb) && !TextUtils.isEmpty(market)) {
            // The position qualifies only when its market matches one of the listed markets and
            // its category matches one of the listed categories.
            return ("".equals(market) || "".equals(market) || "".equals(market))
                    && ("".equals(zqlb) || "".equals(zqlb) || "".equals(zqlb)
                    || "".equals(zqlb) || "".equals(zqlb) || "".equals(zqlb) || "".equals(zqlb)
                    || "".equals(zqlb) || "".equals(zqlb) || "".equals(zqlb) || "".equals(zqlb)
                    || "".equals(zqlb) || "".equals(zqlb) || "".equals(zqlb)
                    || "挂牌公司证券".equals(zqlb) || "".equals(zqlb) || "".equals(zqlb));
        } else {
            return false;
        }
    }

    public static boolean isSpecialValue(String value) {
        return "".equals(value) || "".equals(value);
    }

    /**
     * Encrypts the UTF-8 bytes of the current user id with DesUtils.encrypt and the key from
     * DesUtils.getAppointKey, then Base64-encodes them through CryptoUtil. A null user id, a null
     * encryption result or any exception gives "".
     */
    public static String getEncryptedUserId() {
        // 将用户ID加密后编码
        String encryStr = "";
        String user_id = UserInfo.getInstance().getUser().getUserId();
        try {
            byte[] bytesTemp = user_id == null ? null : DesUtils.encrypt(user_id.getBytes("UTF-8"), DesUtils.getAppointKey());
            if (bytesTemp != null) {
                encryStr = CryptoUtil.Base64Util.encode(bytesTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryStr;
    }


    /** Same as {@link #valueOrDash(String)}. */
    public static String safeText(String value) {
        return valueOrDash(value);
    }

    /** Same as {@link #valueOrDash(String)}. */
    public static String safeString(String value) {
        return valueOrDash(value);
    }

    /** Same as {@link #sizeOf(List)}. */
    public static int size(List list) {
        return sizeOf(list);
    }

    /** Same as {@link #sizeOf(List)}. */
    public static int getSize(List list) {
        return sizeOf(list);
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static boolean hasText(String value) {
        return !TextUtils.isEmpty(value);
    }

    /** Same as {@link #formatHashColor(String)}. */
    public static String toHtmlColor(String color) {
        return formatHashColor(color);
    }

    /** Same as {@link #openCustomUrl(String)}. */
    public static void openUrl(String url) {
        openCustomUrl(url);
    }

    /** 当前交易用户的账号, 未登录时为null */
    public static String getUserId() {
        return UserInfo.getInstance().getUser().getUserId();
    }


    /** Same as {@link #isNumeric(String)}. */
    public static boolean isNumber(String value) {
        return isNumeric(value);
    }

    /** Like {@link #isNumeric(String)}, with a leading minus sign allowed (a loss, "-795.00"). */
    public static boolean isValidNumber(String value) {
        // Strips one leading minus before the digit-and-dot check: "-795.00" passes, while "--5"
        // and a lone "-" fail.
        return isNumeric(value != null && value.startsWith("-") ? value.substring(1) : value);
    }

    /** Same as {@link #removeSpaces(String)}. */
    public static String removeWhitespace(String value) {
        return removeSpaces(value);
    }

    /** Same as {@link #formatHashColor(String)}. */
    public static String toColorString(String color) {
        return formatHashColor(color);
    }

    /**
     * 按设置的份额(code为分母: 1全仓、2为1/2...)算买入数量, 取整到100股; 见 {@link #roundToLot(String, int)}
     */
    public static String calcBuyQuantity(String positionStr, int code) {
        // With position "1000" and code 3: 1000 / 3 = 333, floored to 300. Code 1 returns the
        // position unchanged, odd lots included, and a position under 100 is also returned as
        // given.
        return roundToLot(positionStr, code);
    }

    /**
     * 按设置的份额算卖出数量, 取整到100股(全仓时含零股); 见 {@link #roundToLotDefault(String, int)}
     */
    public static String calcSellQuantity(String positionStr, int code) {
        // Same arithmetic as calcBuyQuantity: "1050" with code 2 gives 500, while code 1 returns
        // "1050" unchanged, which is how a full sell keeps the odd lot.
        return roundToLotDefault(positionStr, code);
    }

    /**
     * 持仓列表显示的证券名称: 去掉空格的名称, 名称为空时显示代码
     */
    public static String getDisplayName(String stockCode, String stockName) {
        // Spaces are stripped before the emptiness check, so a name made only of spaces also falls
        // back to the code.
        String name = removeSpaces(stockName);
        return TextUtils.isEmpty(name) ? stockCode : name;
    }

    /**
     * 三板市场(TA 三板A股, TB 三板B股): 其持仓打开三板的交易页(emrn xsb, page=Option)
     */
    public static boolean isXsbMarket(String market) {
        return "TA".equals(market) || "TB".equals(market);
    }
}
