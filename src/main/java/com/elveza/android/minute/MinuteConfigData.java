/*
 * Keeps the intraday chart settings: the pre-open auction and after-hours switches, the number of
 * sub-chart slots, the main indicator, and one QuotaConfigData per instrument kind that lists the
 * sub-chart indicators the kind offers. The constructor fills each kind's indicator list and item
 * map through its initType method. getQuotaConfigDataByStock runs upgradeTo7002000 to repair the
 * object, picks a kind from StockDetailUtil.getQuotaType and the stock, and then fills empty
 * sub-chart slots in that stored kind. isBeforeOpenOn reads and, once per preference store, clears
 * a global flag that carries the old boolean switch into the three-way beforeType. The null checks
 * in the init and upgrade methods matter only for a restored instance whose kind fields are null,
 * since the constructor never leaves them null.
 */
package com.elveza.android.minute;

import android.util.SparseArray;

import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.List;

public class MinuteConfigData implements Serializable {
    /**
     * These three values are the allowed contents of beforeType; isBeforeOpenOn answers true only
     * for KEEP_ON, so SMART_OPEN and KEEP_OFF both give false there.
     */
    public static final int BEFORE_TYPE_KEEP_OFF = 0; // 固定关闭
    public static final int BEFORE_TYPE_KEEP_ON = 1; // 固定开启
    public static final int BEFORE_TYPE_SMART_OPEN = 2; // 智能开启

    /**
     * Preference key for a one-time migration flag; it reads as true until isBeforeOpenOn first
     * writes false, and because it lives in shared preferences it is global to the app rather than
     * per instance.
     */
    private static final String SP_KEY_BEFORE_TYPE_8003000 = "BEFORE_TYPE_8003000";

    /**
     * 是否开启集合竞价
     */
    private boolean isBeforeOpenOn = false;

    /**
     * 集合竞价的盘口数据2档或5档
     */
    private boolean isBeforeOpenLv2On = false;

    /**
     * Three-way pre-open mode used for stocks that StockDetailUtil.isBeforeTypeSupported accepts;
     * other stocks still use isBeforeOpenOn.
     */
    private int beforeType = BEFORE_TYPE_KEEP_OFF;

    /**
     * 是否开启盘后交易
     */
    private boolean isAfterCloseOn = true;

    /**
     * 是否开启分时雷达
     */
    private boolean isThunderStallOn = true;

    /**
     * 附图指标个数
     */
    private int quotaNum = 1;

    /**
     * 主图
     */
    private String mainQuota = "无";

    /**
     * 修正指数
     */
    @Deprecated
    private boolean hasAmendIndex = false;

    /**
     * These kind fields are public and not final, so code outside can replace them or leave them
     * null; the selector only re-creates HS_AB, HK_DA_PAN and HZ_DA_PAN when null.
     */
    public QuotaConfigData HS_AB = new QuotaConfigData();
    public QuotaConfigData HS_JJ = new QuotaConfigData();
    public QuotaConfigData HS_INDEX = new QuotaConfigData();
    public QuotaConfigData WAI_HUI = new QuotaConfigData();
    public QuotaConfigData CM_CJE = new QuotaConfigData(); // 创业板 成交额 默认配置
    public QuotaConfigData HK_NOCM = new QuotaConfigData(); // 港股 默认配置
    public QuotaConfigData UK_EN = new QuotaConfigData();
    public QuotaConfigData OTHERS = new QuotaConfigData();

    // 两个大盘
    public QuotaConfigData HZ_DA_PAN = new QuotaConfigData();
    /**
     * Shared by quota types 6 and 7 in getQuotaConfigDataByStock, so a sub-chart choice made under
     * one is seen under the other.
     */
    public QuotaConfigData HK_DA_PAN = new QuotaConfigData();

    // 是否显示高低点
    private boolean isHighLowSpotOn = false;

    /**
     * Each initType call appends to its kind's list, so calling one twice on the same object would
     * duplicate list entries while the map entries are merely replaced.
     */
    public MinuteConfigData() {
        initTypeHS_AB();
        initTypeHS_JJ();
        initTypeHS_INDEX();
        initTypeWAI_HUI();
        initTypeCM_CJE();
        initTypeHK_NOCM();
        initTypeUK_EN();
        initTypeOTHERS();
        initTypeHZ_DA_PAN();
        initTypeHK_DA_PAN();
    }

    public void setBeforeOpenOn(boolean isBeforeOpenOn) {
        this.isBeforeOpenOn = isBeforeOpenOn;
    }

    /**
     * A null stock gives false before any preference is read or written.
     */
    public boolean isBeforeOpenOn(Stock stock) {
        if (stock == null) {
            return false;
        }

        // For supported stocks the answer comes from beforeType, after a one-time carry-over of
        // the old boolean switch.
        if (StockDetailUtil.isBeforeTypeSupported(stock)) {
            // 首次升级时沿用旧开关的状态
            if (PrefsHelper.getBoolean(SP_KEY_BEFORE_TYPE_8003000, true)) {
                // Clearing the flag first means the carry-over runs on the first supported call
                // anywhere in the app; a second MinuteConfigData instance reaching this later
                // keeps its own beforeType untouched.
                PrefsHelper.putBoolean(SP_KEY_BEFORE_TYPE_8003000, false);
                // Only a true old switch is carried over; a false one leaves beforeType as it was,
                // which is KEEP_OFF by default.
                if (this.isBeforeOpenOn) {
                    this.beforeType = BEFORE_TYPE_KEEP_ON;
                }
            }
            // Example: beforeType SMART_OPEN returns false here, so callers that need the smart
            // mode must read getBeforeType themselves.
            return this.beforeType == BEFORE_TYPE_KEEP_ON;
        } else {
            // Unsupported stocks never touch the migration flag or beforeType.
            return this.isBeforeOpenOn;
        }
    }

    /**
     * Returns the old boolean switch as stored, with no stock check and no migration, so for
     * supported stocks it can differ from isBeforeOpenOn.
     */
    public boolean isBeforeOpenOnNotSafe() {
        return this.isBeforeOpenOn;
    }

    public boolean isBeforeOpenLv2On() {
        return isBeforeOpenLv2On;
    }

    public boolean isHighLowSpotOn() {
        return isHighLowSpotOn;
    }

    public void setHighLowSpotOn(boolean highLowSpotOn) {
        isHighLowSpotOn = highLowSpotOn;
    }

    public void setBeforeOpenLv2On(boolean isBeforeOpenLv2On) {
        this.isBeforeOpenLv2On = isBeforeOpenLv2On;
    }

    public int getBeforeType(){
        return beforeType;
    }

    /**
     * No range check is made; a value outside the three constants behaves like KEEP_OFF in
     * isBeforeOpenOn.
     */
    public void setBeforeType(int beforeType){
        this.beforeType = beforeType;
    }

    public boolean isAfterCloseOn() {
        return isAfterCloseOn;
    }

    public void setAfterCloseOn(boolean isAfterCloseOn) {
        this.isAfterCloseOn = isAfterCloseOn;
    }

    public int getQuotaNum() {
        return quotaNum;
    }

    /**
     * Sets how many slots getQuotaConfigDataByStock fills; zero or a negative count leaves every
     * slot as stored.
     */
    public void setQuotaNum(int quotaNum) {
        this.quotaNum = quotaNum;
    }

    public String getMainQuota() {
        return mainQuota;
    }

    public void setMainQuota(String mainQuota) {
        this.mainQuota = mainQuota;
    }

    public boolean isHasAmendIndex() {
        return hasAmendIndex;
    }

    public void setHasAmendIndex(boolean hasAmendIndex) {
        this.hasAmendIndex = hasAmendIndex;
    }

    public boolean isThunderStallOn() {
        return isThunderStallOn;
    }

    public void setThunderStallOn(boolean thunderStallOn) {
        isThunderStallOn = thunderStallOn;
    }

    /**
     * Returns the stored kind object itself, not a copy, so the slot filling below changes the
     * saved configuration.
     */
    public QuotaConfigData getQuotaConfigDataByStock(Stock stock){
        int quotaType = StockDetailUtil.getQuotaType(stock);
        // Runs on every call; it must come before the switch so the HS_AB and DA_PAN kinds it may
        // re-create are not null when picked.
        upgradeTo7002000();

        QuotaConfigData quotaConfigData;
        switch (quotaType) {
            case 1:
                quotaConfigData = HS_AB;
                break;
            case 2:
                quotaConfigData = HS_JJ;
                break;
            case 3:
                // Quota type 3 splits on isDaPan between the two index kinds.
                if (stock.isDaPan()) {
                    quotaConfigData = HZ_DA_PAN;
                } else {
                    quotaConfigData = HS_INDEX;
                }
                break;
            case 4:
                quotaConfigData = WAI_HUI;
                break;
            case 5:
                quotaConfigData = CM_CJE;
                break;
            case 6:
                // Type 6 goes to HK_DA_PAN when the market-qualified code is an HK instrument
                // code, and to HK_NOCM otherwise.
                if (StockMarketUtil.isHkInstrumentCode(stock.getStockCodeWithMarket())) {
                    quotaConfigData = HK_DA_PAN;
                } else {
                    quotaConfigData = HK_NOCM;
                }
                break;
            case 7:
                quotaConfigData = HK_DA_PAN;
                break;
            case 8:
                quotaConfigData = UK_EN;
                break;
            // Any type outside 1 to 8 falls back to OTHERS.
            default:
                quotaConfigData = OTHERS;
                break;
        }

        // 未选择的附图指标依次补上默认值或上一个指标的下一个
        int sizeOfTotalQuotaArray = quotaConfigData.getQuotaArray().size();
        // The fill runs for every sub-chart slot, whatever the array already holds; set slots are kept.
        if (quotaNum > 0 || sizeOfTotalQuotaArray <= 0){
            for (int i = 0; i < quotaNum; i++) {
                // Slot i is left alone when it already holds a code, so only empty slots change.
                if (StockDetailUtil.isEmptyQuota(quotaConfigData.getQuotaArray().get(i))) {
                    // The first slot takes the stock's default code rather than a neighbour.
                    if (i == 0) {
                        String quotaCode = StockDetailUtil.getDefaultQuota(stock);
                        quotaConfigData.getQuotaArray().put(i, quotaCode);
                    } else {
                        // Later slots take the entry after the previous slot's code in the kind's
                        // quota list, wrapping at the end; the previous slot may itself have been
                        // filled one step earlier, so filled slots run in list order.
                        List<String> list = StockDetailUtil.getQuotaList(quotaConfigData);
                        // If the previous code is not in the list, indexOf gives -1 and the next
                        // index becomes 0, the first entry.
                        int lastIndexOfSelected =  list.indexOf(quotaConfigData.getQuotaArray().get(i-1));
                        // Example: a list of 5 with slot 0 at index 4 and quotaNum 3 gives slot 1
                        // index 0 and slot 2 index 1; an empty list makes this modulo throw
                        // ArithmeticException.
                        int nextIndex = (lastIndexOfSelected + 1 ) % list.size();
                        ((SparseArray)quotaConfigData.getQuotaArray()).put(i, list.get(nextIndex));
                    }
                }
            }
        }
        return quotaConfigData;
    }

    /**
     * Idempotent repair: each addition is guarded by a contains check and each init only runs on a
     * null field, so repeated calls add nothing.
     */
    private void upgradeTo7002000() {
        if (HS_AB == null) {
            initTypeHS_AB();
        } else {
            // Missing entries are appended at the end of HS_AB's list, so a repaired list orders
            // them differently from a freshly built one.
            if (!HS_AB.indexList.contains("\u4e3b\u529b\u610f\u613f")) {
                HS_AB.indexList.add("\u4e3b\u529b\u610f\u613f");
                HS_AB.indexMap.put("\u4e3b\u529b\u610f\u613f", new QuotaItemData("\u4e3b\u529b\u610f\u613f"));
            }

            if (!HS_AB.indexList.contains("\u6563\u6237\u7ebf")) {
                HS_AB.indexList.add("\u6563\u6237\u7ebf");
                HS_AB.indexMap.put("\u6563\u6237\u7ebf", new QuotaItemData("\u6563\u6237\u7ebf"));
            }
        }

        // Both DA_PAN kinds are only re-created when null; an existing one keeps its list as
        // stored.
        if (HK_DA_PAN == null) {
            initTypeHK_DA_PAN();
        }

        if (HZ_DA_PAN == null) {
            initTypeHZ_DA_PAN();
        }
    }

    /**
     * Lists a label once in indexList for ordering and maps it in indexMap to a QuotaItemData
     * keyed by the same label; the map is filled in a different order from the list.
     */
    private void initTypeHS_AB() {
        if (HS_AB == null) {
            HS_AB = new QuotaConfigData();
        }
        // The order of these adds is the order of the kind's indicator list.
        HS_AB.indexList.add("\u6210\u4ea4\u91cf");
        HS_AB.indexList.add("\u4e70\u5356\u529b\u9053");
        HS_AB.indexList.add("\u4e70\u5356\u5dee");
        HS_AB.indexList.add("MACD");
        HS_AB.indexList.add("\u4e3b\u529b\u610f\u613f");
        HS_AB.indexList.add("\u6563\u6237\u7ebf");
        HS_AB.indexList.add("RSI");
        HS_AB.indexList.add("\u91cf\u6bd4");
        HS_AB.indexList.add("\u5206\u65f6\u535a\u5f08");
        HS_AB.indexList.add("\u5206\u65f6DDX");
        HS_AB.indexList.add("\u6210\u4ea4\u989d");
        HS_AB.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        HS_AB.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        HS_AB.indexMap.put("\u4e70\u5356\u529b\u9053", new QuotaItemData("\u4e70\u5356\u529b\u9053"));
        HS_AB.indexMap.put("\u4e70\u5356\u5dee", new QuotaItemData("\u4e70\u5356\u5dee"));
        HS_AB.indexMap.put("\u5206\u65f6DDX", new QuotaItemData("\u5206\u65f6DDX"));
        HS_AB.indexMap.put("\u5206\u65f6\u535a\u5f08", new QuotaItemData("\u5206\u65f6\u535a\u5f08"));
        HS_AB.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        HS_AB.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_AB.indexMap.put("RSI", new QuotaItemData("RSI"));
        HS_AB.indexMap.put("\u6563\u6237\u7ebf", new QuotaItemData("\u6563\u6237\u7ebf"));
        HS_AB.indexMap.put("\u4e3b\u529b\u610f\u613f", new QuotaItemData("\u4e3b\u529b\u610f\u613f"));
    }

    /**
     * Builds the HS_JJ kind the same way with seven labels and no preset slot, so its first slot
     * comes from getDefaultQuota when filled.
     */
    private void initTypeHS_JJ() {
        if (HS_JJ == null) {
            HS_JJ = new QuotaConfigData();
        }
        HS_JJ.indexList.add("\u6210\u4ea4\u91cf");
        HS_JJ.indexList.add("\u4e70\u5356\u529b\u9053");
        HS_JJ.indexList.add("\u4e70\u5356\u5dee");
        HS_JJ.indexList.add("MACD");
        HS_JJ.indexList.add("RSI");
        HS_JJ.indexList.add("\u91cf\u6bd4");
        HS_JJ.indexList.add("\u6210\u4ea4\u989d");
        HS_JJ.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        HS_JJ.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        HS_JJ.indexMap.put("\u4e70\u5356\u529b\u9053", new QuotaItemData("\u4e70\u5356\u529b\u9053"));
        HS_JJ.indexMap.put("\u4e70\u5356\u5dee", new QuotaItemData("\u4e70\u5356\u5dee"));
        HS_JJ.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        HS_JJ.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_JJ.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * Builds the HS_INDEX kind with seven labels, sharing most of them with HS_AB but not the four
     * HS_AB-only entries.
     */
    private void initTypeHS_INDEX() {
        if (HS_INDEX == null) {
            HS_INDEX = new QuotaConfigData();
        }
        HS_INDEX.indexList.add("\u6210\u4ea4\u91cf");
        HS_INDEX.indexList.add("MACD");
        HS_INDEX.indexList.add("RSI");
        HS_INDEX.indexList.add("\u91cf\u6bd4");
        HS_INDEX.indexList.add("\u5206\u65f6\u535a\u5f08");
        HS_INDEX.indexList.add("\u5206\u65f6DDX");
        HS_INDEX.indexList.add("\u6210\u4ea4\u989d");
        HS_INDEX.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        HS_INDEX.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        HS_INDEX.indexMap.put("\u5206\u65f6DDX", new QuotaItemData("\u5206\u65f6DDX"));
        HS_INDEX.indexMap.put("\u5206\u65f6\u535a\u5f08", new QuotaItemData("\u5206\u65f6\u535a\u5f08"));
        HS_INDEX.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        HS_INDEX.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_INDEX.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * Unlike most kinds, WAI_HUI presets slot 0, so its first sub-chart starts on the list's first
     * label before any filling.
     */
    private void initTypeWAI_HUI() {
        if (WAI_HUI == null) {
            WAI_HUI = new QuotaConfigData();
        }
        WAI_HUI.indexList.add("\u8df3\u52a8\u91cf");
        WAI_HUI.indexList.add("MACD");
        WAI_HUI.indexList.add("RSI");
        WAI_HUI.indexList.add("\u91cf\u6bd4");
        WAI_HUI.indexList.add("\u6210\u4ea4\u989d");
        // Slot 0 gets the same label that heads this kind's list.
        WAI_HUI.getQuotaArray().put(0, "\u8df3\u52a8\u91cf");
        WAI_HUI.indexMap.put("\u8df3\u52a8\u91cf", new QuotaItemData("\u8df3\u52a8\u91cf"));
        WAI_HUI.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        WAI_HUI.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        WAI_HUI.indexMap.put("MACD", new QuotaItemData("MACD"));
        WAI_HUI.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * CM_CJE also presets slot 0, with the label that heads its own list, the one the other kinds
     * add last.
     */
    private void initTypeCM_CJE() {
        if (CM_CJE == null) {
            CM_CJE = new QuotaConfigData();
        }
        CM_CJE.indexList.add("\u6210\u4ea4\u989d");
        CM_CJE.indexList.add("MACD");
        CM_CJE.indexList.add("RSI");
        CM_CJE.indexList.add("\u91cf\u6bd4");
        CM_CJE.indexList.add("\u6210\u4ea4\u91cf");
        // Presetting this slot makes it non-empty from construction on.
        CM_CJE.getQuotaArray().put(0, "\u6210\u4ea4\u989d");
        CM_CJE.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        CM_CJE.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        CM_CJE.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        CM_CJE.indexMap.put("MACD", new QuotaItemData("MACD"));
        CM_CJE.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * Builds HK_NOCM with six labels, one of which only this kind maps.
     */
    private void initTypeHK_NOCM() {
        if (HK_NOCM == null) {
            HK_NOCM = new QuotaConfigData();
        }
        HK_NOCM.indexList.add("\u6210\u4ea4\u91cf");
        HK_NOCM.indexList.add("MACD");
        HK_NOCM.indexList.add("RSI");
        HK_NOCM.indexList.add("\u91cf\u6bd4");
        HK_NOCM.indexList.add("\u5206\u65f6\u8d44\u91d1");
        HK_NOCM.indexList.add("\u6210\u4ea4\u989d");
        HK_NOCM.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        HK_NOCM.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        HK_NOCM.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        HK_NOCM.indexMap.put("MACD", new QuotaItemData("MACD"));
        HK_NOCM.indexMap.put("RSI", new QuotaItemData("RSI"));
        HK_NOCM.indexMap.put("\u5206\u65f6\u8d44\u91d1", new QuotaItemData("\u5206\u65f6\u8d44\u91d1"));
    }

    /**
     * Fallback kind for unmatched quota types, built with the five labels most kinds share.
     */
    private void initTypeOTHERS() {
        if (OTHERS == null) {
            OTHERS = new QuotaConfigData();
        }
        OTHERS.indexList.add("\u6210\u4ea4\u91cf");
        OTHERS.indexList.add("MACD");
        OTHERS.indexList.add("RSI");
        OTHERS.indexList.add("\u91cf\u6bd4");
        OTHERS.indexList.add("\u6210\u4ea4\u989d");
        OTHERS.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        OTHERS.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        OTHERS.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        OTHERS.indexMap.put("MACD", new QuotaItemData("MACD"));
        OTHERS.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * Builds UK_EN with the same five labels in the same order as OTHERS, kept as a separate
     * object so its slot choices stay apart.
     */
    private void initTypeUK_EN() {
        if (UK_EN == null) {
            UK_EN = new QuotaConfigData();
        }
        UK_EN.indexList.add("\u6210\u4ea4\u91cf");
        UK_EN.indexList.add("MACD");
        UK_EN.indexList.add("RSI");
        UK_EN.indexList.add("\u91cf\u6bd4");
        UK_EN.indexList.add("\u6210\u4ea4\u989d");
        UK_EN.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        UK_EN.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        UK_EN.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        UK_EN.indexMap.put("MACD", new QuotaItemData("MACD"));
        UK_EN.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    // 沪深大盘
    private void initTypeHZ_DA_PAN() {
        // The null check lets upgradeTo7002000 rebuild this kind when it is missing.
        if (HZ_DA_PAN == null) {
            HZ_DA_PAN = new QuotaConfigData();
        }

        // Eight labels, one of which only this kind offers.
        HZ_DA_PAN.indexList.add("\u6210\u4ea4\u91cf");
        HZ_DA_PAN.indexList.add("MACD");
        HZ_DA_PAN.indexList.add("RSI");
        HZ_DA_PAN.indexList.add("\u91cf\u6bd4");
        HZ_DA_PAN.indexList.add("\u5206\u65f6\u535a\u5f08");
        HZ_DA_PAN.indexList.add("\u5206\u65f6DDX");
        HZ_DA_PAN.indexList.add("\u6caa\u6df1\u80a1\u901a\u51c0\u989d");
        HZ_DA_PAN.indexList.add("\u6210\u4ea4\u989d");
        HZ_DA_PAN.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        HZ_DA_PAN.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        HZ_DA_PAN.indexMap.put("\u5206\u65f6DDX", new QuotaItemData("\u5206\u65f6DDX"));
        HZ_DA_PAN.indexMap.put("\u5206\u65f6\u535a\u5f08", new QuotaItemData("\u5206\u65f6\u535a\u5f08"));
        HZ_DA_PAN.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        HZ_DA_PAN.indexMap.put("MACD", new QuotaItemData("MACD"));
        HZ_DA_PAN.indexMap.put("RSI", new QuotaItemData("RSI"));
        HZ_DA_PAN.indexMap.put("\u6caa\u6df1\u80a1\u901a\u51c0\u989d", new QuotaItemData("\u6caa\u6df1\u80a1\u901a\u51c0\u989d"));
    }

    // 港股大盘
    private void initTypeHK_DA_PAN() {
        // The null check lets upgradeTo7002000 rebuild this kind when it is missing.
        if (HK_DA_PAN == null) {
            HK_DA_PAN = new QuotaConfigData();
        }

        HK_DA_PAN.indexList.add("\u6210\u4ea4\u91cf");
        HK_DA_PAN.indexList.add("MACD");
        HK_DA_PAN.indexList.add("RSI");
        HK_DA_PAN.indexList.add("\u91cf\u6bd4");
        // This label appears in no other kind's list.
        HK_DA_PAN.indexList.add("\u6e2f\u80a1\u901a\u51c0\u989d");
        HK_DA_PAN.indexList.add("\u6210\u4ea4\u989d");
        HK_DA_PAN.indexMap.put("\u6210\u4ea4\u91cf", new QuotaItemData("\u6210\u4ea4\u91cf"));
        HK_DA_PAN.indexMap.put("\u6210\u4ea4\u989d", new QuotaItemData("\u6210\u4ea4\u989d"));
        HK_DA_PAN.indexMap.put("\u91cf\u6bd4", new QuotaItemData("\u91cf\u6bd4"));
        HK_DA_PAN.indexMap.put("MACD", new QuotaItemData("MACD"));
        HK_DA_PAN.indexMap.put("RSI", new QuotaItemData("RSI"));
        HK_DA_PAN.indexMap.put("\u6e2f\u80a1\u901a\u51c0\u989d", new QuotaItemData("\u6e2f\u80a1\u901a\u51c0\u989d"));
    }
}
