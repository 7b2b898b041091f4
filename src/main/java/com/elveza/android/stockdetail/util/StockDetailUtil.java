package com.elveza.android.stockdetail.util;

import android.text.TextUtils;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.minute.QuotaItemData;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.util.PrefsHelper;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Minute chart settings of the stock detail screens: the stored MinuteConfigData (one for the
 * normal charts, one for the super level-2 main chart), the quota lock, and the sub-chart quota
 * rules by instrument class.
 */
public final class StockDetailUtil {
    private static final String KEY_MINUTE_CONFIG = "minute_config_data";
    private static final String KEY_MINUTE_CONFIG_SUPER_L2 = "minute_config_data_super_l2";
    private static final String KEY_QUOTA_LOCK = "minute_quota_lock";

    private static MinuteConfigData minuteConfig;
    private static MinuteConfigData superL2MinuteConfig;

    private StockDetailUtil() {
    }

    public static MinuteConfigData getInstance() {
        return getMinuteConfig();
    }

    public static MinuteConfigData getMinuteConfig() {
        return getMinuteConfig(false);
    }

    /**
     * The stored settings, read once; defaults when nothing is stored or it can't be read.
     */
    public static synchronized MinuteConfigData getMinuteConfig(boolean superL2) {
        MinuteConfigData config = superL2 ? superL2MinuteConfig : minuteConfig;
        if (config == null) {
            String json = PrefsHelper.getString(superL2 ? KEY_MINUTE_CONFIG_SUPER_L2 : KEY_MINUTE_CONFIG, null);
            if (json != null) {
                try {
                    config = new Gson().fromJson(json, MinuteConfigData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (config == null) {
                config = new MinuteConfigData();
            }
            if (superL2) {
                superL2MinuteConfig = config;
            } else {
                minuteConfig = config;
            }
        }
        return config;
    }

    public static void saveMinuteConfig(MinuteConfigData config) {
        saveMinuteConfig(config, false);
    }

    public static synchronized void saveMinuteConfig(MinuteConfigData config, boolean superL2) {
        if (superL2) {
            superL2MinuteConfig = config;
        } else {
            minuteConfig = config;
        }
        PrefsHelper.putString(superL2 ? KEY_MINUTE_CONFIG_SUPER_L2 : KEY_MINUTE_CONFIG, new Gson().toJson(config));
    }

    /**
     * While locked, the sub-chart quotas stay as chosen when the chart changes stock.
     */
    public static boolean isQuotaLocked() {
        return PrefsHelper.getBoolean(KEY_QUOTA_LOCK, false);
    }

    public static void setQuotaLocked(boolean locked) {
        PrefsHelper.putBoolean(KEY_QUOTA_LOCK, locked);
    }

    /**
     * Instrument class of the minute chart settings: 1 HS A/B shares, 2 HS funds, 3 HS indexes
     * and sectors, 4 forex, 6 Hong Kong, 8 UK; 0 for the others. (5 is not picked by class.)
     */
    public static int getQuotaType(Stock stock) {
        if (stock == null) {
            return 0;
        }
        if (stock.isWaiHui()) {
            return 4;
        }
        if (stock.isGangGu()) {
            return 6;
        }
        if (stock.isUKStock()) {
            return 8;
        }
        if (stock.isAShare() || stock.isBShare()) {
            return 1;
        }
        if (stock.isJiJin()) {
            return 2;
        }
        if (stock.isDaPan() || stock.isBankuai()) {
            return 3;
        }
        return 0;
    }

    public static boolean isEmptyQuota(String quota) {
        return TextUtils.isEmpty(quota);
    }

    /**
     * The first sub-chart quota of the stock's class: 跳动量 for forex, 成交量 otherwise.
     */
    public static String getDefaultQuota(Stock stock) {
        return getQuotaType(stock) == 4 ? "\u8df3\u52a8\u91cf" : "\u6210\u4ea4\u91cf";
    }

    /**
     * The options that may fill a sub-chart slot, in order: those not switched off.
     */
    public static List<String> getQuotaList(QuotaConfigData config) {
        List<String> list = new ArrayList<>();
        for (String name : config.getIndexList()) {
            QuotaItemData item = config.getIndexMap().get(name);
            if (item == null || item.isOn) {
                list.add(name);
            }
        }
        return list;
    }

    /**
     * The auction part of the chart has the three-way setting (off, on, smart) for Shanghai and
     * Shenzhen stocks; the others have the plain switch.
     */
    public static boolean isBeforeTypeSupported(Stock stock) {
        return stock != null && stock.isHuShenGeGu();
    }

    /**
     * The boards a stock belongs to (所属板块) are shown for Shanghai and Shenzhen stocks.
     */
    public static boolean isBkSupported(Stock stock) {
        return stock != null && stock.isHuShenGeGu();
    }

    /**
     * The quick-order bar (闪电下单) under the buy/sell panel is offered for stocks that can be
     * traded in the app.
     */
    public static boolean isThunderStallSupported(Stock stock) {
        return stock != null && stock.isSupportTrade();
    }

    /**
     * Hong Kong quotes are pushed (realtime) only with the HK permission; otherwise they are
     * delayed and polled.
     */
    public static boolean supportsPush(Stock stock) {
        return stock != null && stock.isGangGu() && PermissionManager.hasHkPermission();
    }

    /**
     * The session of the stock's own market that keeps its looping requests alive, or null when
     * none applies (the caller's default).
     */
    public static LoopJob.Life getSessionLife(Stock stock) {
        if (stock == null) {
            return null;
        }
        if (stock.isGangGu()) {
            return MarketSessionLife.HK;
        }
        if (stock.isUSA()) {
            return MarketSessionLife.NYSE;
        }
        if (stock.isUKStock()) {
            return MarketSessionLife.UK;
        }
        if (stock.isGZQH()) {
            return MarketSessionLife.GZQH;
        }
        if (stock.isAShare() || stock.isBShare()) {
            return MarketSessionLife.COMM;
        }
        return null;
    }

    /**
     * After-close fixed-price trading (盘后) is offered for STAR Market (科创板) and ChiNext (创业板)
     * shares; their minute chart can show the after-close section.
     */
    public static boolean supportsAfterClose(String codeWithMarket, int stockType) {
        if (TextUtils.isEmpty(codeWithMarket)) {
            return false;
        }
        if (StockMarketUtil.isKcbStock(codeWithMarket, stockType)) {
            return true;
        }
        return StockMarketUtil.isShSzStock(codeWithMarket, stockType)
                && (codeWithMarket.startsWith("SZ300") || codeWithMarket.startsWith("SZ301"));
    }

    /**
     * Whether the minute chart has the pre-open call-auction section (集合竞价, 9:15-9:25): Shanghai
     * and Shenzhen stocks and their broad indices.
     */
    public static boolean hasAuctionSection(Stock stock) {
        return stock != null && (stock.isHuShenGeGu() || stock.isDaPan());
    }

    /**
     * Quotes of markets outside China (US, UK, global indices and futures) carry their own time
     * zone: the chart's times are converted with the data's time zone id.
     */
    public static boolean isOverseasMarket(String codeWithMarket, int stockType) {
        if (TextUtils.isEmpty(codeWithMarket)) {
            return false;
        }
        return StockMarketUtil.isUSA(codeWithMarket) || StockMarketUtil.isUKStock(codeWithMarket)
                || StockMarketUtil.isGlobalIndex(codeWithMarket) || StockMarketUtil.isGlobalFutures(codeWithMarket);
    }

    /** The level-2 index charts: the Shanghai and Shenzhen indices. */
    public static boolean isL2Index(String codeWithMarket, int stockType) {
        return !TextUtils.isEmpty(codeWithMarket) && StockMarketUtil.isDaPan(codeWithMarket, stockType);
    }

    /**
     * The minute chart's average price line (均价线): forex quotes and global indices have no
     * traded volume, so they have no average price.
     */
    public static boolean shouldDrawAverageLine(Stock stock) {
        return stock != null && !stock.isWaiHui() && !stock.isGlobalIndex();
    }

    /**
     * The level-2 mask of the minute chart (the part a level-1 user does not see) applies to the
     * Shanghai and Shenzhen stocks and indices, which have level-2 quotes.
     */
    public static boolean isLevel2Supported(String codeWithMarket, int stockType) {
        if (TextUtils.isEmpty(codeWithMarket)) {
            return false;
        }
        return StockMarketUtil.isShSzStock(codeWithMarket, stockType) || isL2Index(codeWithMarket, stockType);
    }

    /**
     * Futures and options carry open interest (持仓量): its line is drawn over the volume bars.
     */
    public static boolean hasOpenInterest(Stock stock) {
        return stock != null && (stock.isFutures() || stock.isGZQH() || stock.isSPQH() || stock.isGJQH()
                || stock.isStockOptions());
    }

    /**
     * Besides Shanghai and Shenzhen stocks (and any stock whose base volume came with the data),
     * the broad indices and Hong Kong stocks have a volume ratio (量比).
     */
    public static boolean supportsVolumeRatio(Stock stock) {
        return stock != null && (stock.isDaPan() || stock.isGangGu());
    }

    /**
     * The real-time estimated price (实时估值) of the title bar: every quote has one except the OTC
     * money funds (types 4 and 9), which publish a yield instead; the 5512 issue status may still
     * turn it off for a fund.
     */
    public static boolean isRealPriceSupported(String codeWithMarket, int stockType) {
        return !TextUtils.isEmpty(codeWithMarket) && !StockMarketUtil.isOtcFundType4Or9(codeWithMarket, stockType);
    }

    /**
     * The minute rows of the level-2 markets (Shanghai and Shenzhen stocks and indices) carry the
     * two extra cyclic columns (5095 ids 10 and 11) that the power range is drawn from.
     */
    public static boolean hasExtendedFields(Stock stock) {
        return stock != null && isLevel2Supported(stock.getStockCodeWithMarket(), stock.getStockType());
    }

    /**
     * The index minute rows of the level-2 markets carry their own scaled average (column 8, in
     * millionths), so the chart takes it as is instead of working it out from the volume.
     */
    public static boolean hasOwnPriceScale(Stock stock) {
        return hasExtendedFields(stock) && stock.isDaPan();
    }

    /**
     * The one-day chart has the queue panel beside it where BuySellQueueChartFragment has data:
     * the level-2 order queue (with the Shanghai/Shenzhen permission) or the Hong Kong broker queue
     * (with the HK permission).
     */
    public static boolean isShowQueue(Stock stock) {
        return stock != null && ((stock.supportLevel2() && PermissionManager.hasHsPermission())
                || (stock.isGangGu() && PermissionManager.hasHkPermission()));
    }

    /**
     * The minute chart shows a notice under its title for Hong Kong quotes seen without the HK
     * permission (they are delayed).
     */
    public static boolean isHintStock(Stock stock) {
        return stock != null && stock.isGangGu() && !PermissionManager.hasHkPermission();
    }

    /**
     * The five-day chart draws the minute prices of the last days: OTC funds have a daily net
     * value and no minute rows.
     */
    public static boolean isFiveDaySupported(Stock stock) {
        return stock != null && !stock.isOtcFund();
    }

    /**
     * The main-chart indicators 积突 and 高抛低吸 of the minute chart (drawn from the 5086 interval
     * types) are offered for Shanghai and Shenzhen stocks.
     */
    public static boolean supportsMainQuota(Stock stock) {
        return stock != null && stock.isHuShenGeGu();
    }

    /**
     * The broad indices show turnover (成交额) as their fixed sub-chart, the other quotes volume
     * (成交量).
     */
    public static boolean isAmountIndex(Stock stock) {
        return stock != null && stock.isDaPan();
    }

    /**
     * Price limits (涨停/跌停 and the next day's estimated limits) are published for the Shanghai
     * and Shenzhen A and B shares.
     */
    public static boolean isLimitSupported(Stock stock) {
        return stock != null && (stock.isAShare() || stock.isBShare());
    }

    /**
     * The intraday high/low times (日内高低点) are asked for when the page was opened with the
     * hasRNGDD flag for this stock, and only for A shares (the only ones whose times are broadcast).
     */
    public static boolean supportsRngdd(Stock stock, boolean hasRngdd) {
        return hasRngdd && stock != null && stock.isAShare();
    }

    /**
     * The user sees level-2 quotes (ten order levels) for a level-2 stock when holding the
     * Shanghai/Shenzhen permission.
     */
    public static boolean isLevel2Quote(Stock stock) {
        return stock != null && stock.supportLevel2() && PermissionManager.hasHsPermission();
    }
}
