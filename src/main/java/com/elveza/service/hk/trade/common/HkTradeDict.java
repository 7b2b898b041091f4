/*
 * Dictionary of trading codes: each enum constant pairs a display label with the code string used
 * in trade requests and responses, grouped by the field it describes, such as side, entrust type,
 * order price type, depository code, channel, currency and direction. Some order-type constants
 * also carry a LabelDecorator. When called, it checks the device's local time against fixed daily
 * windows and returns the label unchanged, or with a coloured not-supported suffix. The windows
 * are TimeRegionMatcher objects that each build a fresh Calendar on every check, and
 * commonDecorate combines them with OR.
 */
package com.elveza.service.hk.trade.common;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 港股交易字典库
 *
 */
public enum HkTradeDict {

    // 买卖 "1":买入 "2":卖出
    order_type_buy("买入" , "1"),
    order_type_sell("卖出" , "2"),

    // 交易类型 "1":买卖 "2":查询 "3":撤单 "4"：补单 "5"：改单
    wtlx_buy_sell("买卖" , "1"),
    wtlx_query("查询" , "2"),
    wtlx_revoke("撤单" , "3"),
    wtlx_resubmit_order("补单" , "4"),
    wtlx_change_order("改单" , "5"),

    // 委托方式
    // 港股交易报价方式 "3":增强限价 "4":竞价限价 "5":限价 "7":特别限价
    wtsx_zqxjp("增强限价盘" , "3"),
    wtsx_jjxjp("竞价限价盘" , "4"),
    wtsx_xjp("限价盘" , "5"),
    wtsx_tbxjp("特别限价盘" , "7"),

    //美股 委托方式: "1":限价盘
    wtsx_usa_xjp("限价盘" , "1"),

    // 港股通报价方式，标签会按当前时间标注是否支持
    ggt_wtsx_jjxjp("竞价限价盘" , "2B" , new LabelDecorator() {
        // Accepts 00:00–09:15 and 16:00–24:00 local time, so only 09:15–16:00 gets the suffix; for
        // example, at 10:30 all four windows fail and the warning is added.
        @Override
        public SpannableStringBuilder decorate(String label) {
            // The list is rebuilt on every call and reads the static matcher fields only at that
            // point. Enum constants are constructed before the enum's other static fields are
            // initialized, so reading the matchers during construction would see null.
            List<TimeRegionMatcher> regionMatchers = new ArrayList<>();
            regionMatchers.add(sTimeRegionMatcher9To915);
            regionMatchers.add(sTimeRegionMatcher1600To1610);
            regionMatchers.add(sTimeRegionMatcher0To9);
            regionMatchers.add(sTimeRegionMatcher1610To2400);
            return commonDecorate(regionMatchers, label);
        }
    }),
    ggt_wtsx_zqxjp("增强限价盘" , "3B" , new LabelDecorator() {
        // The windows 09:20–16:00, 00:00–09:00 and 16:10–24:00 leave two gaps, 09:00–09:20 and
        // 16:00–16:10, where the label gets the suffix; for example, at 09:10 every matcher
        // returns false.
        @Override
        public SpannableStringBuilder decorate(String label) {
            List<TimeRegionMatcher> regionMatchers = new ArrayList<>();
            regionMatchers.add(sTimeRegionMatcher920To1600);
            regionMatchers.add(sTimeRegionMatcher0To9);
            regionMatchers.add(sTimeRegionMatcher1610To2400);
            return commonDecorate(regionMatchers, label);
        }
    }),
    ggt_wtsx_xjp("竞价限价盘" , "2S" , new LabelDecorator() {
        // Uses the same four windows as ggt_wtsx_jjxjp, so the suffix appears only between 09:15
        // and 16:00.
        @Override
        public SpannableStringBuilder decorate(String label) {
            List<TimeRegionMatcher> regionMatchers = new ArrayList<>();
            regionMatchers.add(sTimeRegionMatcher9To915);
            regionMatchers.add(sTimeRegionMatcher1600To1610);
            regionMatchers.add(sTimeRegionMatcher0To9);
            regionMatchers.add(sTimeRegionMatcher1610To2400);
            return commonDecorate(regionMatchers, label);
        }
    }),
    ggt_wtsx_tbxjp("增强限价盘" , "3S" , new LabelDecorator() {
        // Uses the same three windows as ggt_wtsx_zqxjp, so the suffix appears during 09:00–09:20
        // and 16:00–16:10.
        @Override
        public SpannableStringBuilder decorate(String label) {
            List<TimeRegionMatcher> regionMatchers = new ArrayList<>();
            regionMatchers.add(sTimeRegionMatcher920To1600);
            regionMatchers.add(sTimeRegionMatcher0To9);
            regionMatchers.add(sTimeRegionMatcher1610To2400);
            return commonDecorate(regionMatchers, label);
        }
    }),
    /**
     * Has no decorator, so getLabelDecorator returns null for this constant and for every other
     * constant built with the two-argument constructor; callers must check for null before
     * decorating.
     */
    ggt_wtsx_zeroxjp("零股限价盘" , "4S"),


    // 存管代码: "17":沪A "18":深A "15":港股 "5":沪港通 "S":深港通 "8":美股 "0":港美股
    scdm_ha("HA" , "17"),
    scdm_sa("SA" , "18"),
    scdm_hk("SEHK" , "15"),
    scdm_hgt("HGT" , "5"),
    scdm_sgt("SGT" , "S"),
    scdm_usa("USA", "8"),
    scdm_hk_and_usa("港股和美股" , "0"),

    // 查询 传送方式: "1":账户系统 "3":网上委托
    czwtfs_account("账户系统" , "1"),
    czwtfs_internet("网上委托" , "3"),

    // 查询 货币类型: "3":美元 "11":港币 "7":人民币
    hblx_usd("USD", "3"),
    hblx_hkd("HKD" , "11"),
    hblx_cny("CNY" , "7"),

    // 买卖方向
    mmfx_buy("buy","1"),
    mmfx_sell("sell","2"),
    ;

    /**
     * Set only by the three-argument constructor and null otherwise.
     */
    private LabelDecorator labelDecorator;
    public LabelDecorator getLabelDecorator() {
        return labelDecorator;
    }

    private String value;
    private String label;

    HkTradeDict(String label, String value) {
        this.label = label;
        this.value = value;
    }

    HkTradeDict(String label, String value, LabelDecorator labelDecorator) {
        this.label = label;
        this.value = value;
        this.labelDecorator = labelDecorator;
    }

    /**
     * Values repeat across groups: for example, "1" belongs to order_type_buy, wtlx_buy_sell,
     * wtsx_usa_xjp, czwtfs_account and mmfx_buy, so a value alone does not identify a constant.
     */
    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }


    /**
     * Moves the given calendar to hour:minute:second of the day it currently holds and returns
     * that instant. Because this mutates the calendar, each matcher reads the current time before
     * calling it. With the default lenient Calendar, hour 24 rolls over to 00:00 of the next day.
     */
    private static long getTime(final Calendar calendar, final int hour, final int minute, final int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    public interface LabelDecorator {
        SpannableStringBuilder decorate(String label);
    }

    public interface TimeRegionMatcher {
        boolean matches();
    }

    /**
     * Half-open window from 00:00 up to but excluding 09:00; every matcher includes its start and
     * excludes its end, so adjacent windows never both match the same instant.
     */
    private static final TimeRegionMatcher sTimeRegionMatcher0To9 = new TimeRegionMatcher() {
        @Override
        public boolean matches() {
            Calendar calendar = Calendar.getInstance();
            // The current time is captured before getTime moves this same calendar, so the
            // comparison uses the real time and not a boundary.
            long currentTime = calendar.getTimeInMillis();
            return ((currentTime >= getTime(calendar, 0, 0, 0)) && (currentTime < getTime(calendar, 9, 0, 0)));
        }
    };

    private static final TimeRegionMatcher sTimeRegionMatcher9To915 = new TimeRegionMatcher() {
        @Override
        public boolean matches() {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            return ((currentTime >= getTime(calendar, 9, 0, 0)) && (currentTime < getTime(calendar, 9, 15, 0)));
        }
    };

    private static final TimeRegionMatcher sTimeRegionMatcher915To920 = new TimeRegionMatcher() {
        @Override
        public boolean matches() {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            return ((currentTime >= getTime(calendar, 9, 15, 0)) && (currentTime < getTime(calendar, 9, 20, 0)));
        }
    };

    private static final TimeRegionMatcher sTimeRegionMatcher920To1600 = new TimeRegionMatcher() {
        @Override
        public boolean matches() {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            return ((currentTime >= getTime(calendar, 9, 20, 0)) && (currentTime < getTime(calendar, 16, 0, 0)));
        }
    };

    private static final TimeRegionMatcher sTimeRegionMatcher1600To1610 = new TimeRegionMatcher() {
        @Override
        public boolean matches() {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            return ((currentTime >= getTime(calendar, 16, 0, 0)) && (currentTime < getTime(calendar, 16, 10, 0)));
        }
    };

    /**
     * The upper bound of 24:00 becomes the next midnight under lenient rollover, so this window
     * runs to the end of the day.
     */
    private static final TimeRegionMatcher sTimeRegionMatcher1610To2400 = new TimeRegionMatcher() {
        @Override
        public boolean matches() {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            return ((currentTime >= getTime(calendar, 16, 10, 0)) && (currentTime < getTime(calendar, 24, 0, 0)));
        }
    };

    // 当前时间不在任何可用时段内时，在标签后追加红色的不支持提示
    private static SpannableStringBuilder commonDecorate(List<TimeRegionMatcher> regionMatchers, final String label) {
        // One matching window is enough; a null or empty list leaves isMatch false, which marks
        // the label as unsupported.
        boolean isMatch = false;
        if (regionMatchers != null) {
            for (TimeRegionMatcher matcher : regionMatchers) {
                if (matcher.matches()) {
                    isMatch = true;
                    break;
                }
            }
        }
        SpannableStringBuilder builder;
        if (!isMatch) {
            String extraLabel = label + " (当前时间不支持)";
            builder = new SpannableStringBuilder(extraLabel);
            // The appended suffix is a space, two parentheses and seven characters, 10 in all, so
            // the span covers exactly the suffix; for example, a 5-character label gives length 15
            // and a span from 5 to 15.
            final int start = extraLabel.length() - 10;
            final int end = extraLabel.length();
            // With SPAN_INCLUSIVE_EXCLUSIVE, text later inserted at the span's start takes the
            // colour, while text inserted at its end does not.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f22323")),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Inside a supported window the label comes back as plain text with no span.
            builder = new SpannableStringBuilder(label);
        }
        return builder;
    }

    /**
     * A standalone decorator that accepts only 09:00–09:15 and 16:00–16:10, which is narrower than
     * the one on ggt_wtsx_jjxjp, since that one also accepts 00:00–09:00 and 16:10–24:00.
     */
    public static final LabelDecorator sLabelDeco_ggt_wtsx_jjxjp = new LabelDecorator() {
        @Override
        public SpannableStringBuilder decorate(String label) {
            List<TimeRegionMatcher> regionMatchers = new ArrayList<>();
            regionMatchers.add(sTimeRegionMatcher9To915);
            regionMatchers.add(sTimeRegionMatcher1600To1610);
            return commonDecorate(regionMatchers, label);
        }
    };
}
