/*
 * Syncs quote-display settings with the cloud through the SyncListener callbacks. onCollect reads
 * the current minute-chart and K-line configs, StockTablePrefs, IndexStocks and DealModeSettings,
 * and writes each value as a string under a SettingKeys key. onRecovery reads the same keys back
 * and skips any value that is empty or parses to -999. It applies the rest and then persists the
 * minute and K-line configs once at the end. Paired helpers convert between local values and sync
 * codes, so collect and recover must keep the same encodings.
 */
package com.elveza.android.stockdetail.listener;

import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.cloudsync.SettingKeys;
import com.elveza.cloudsync.SyncListener;

/**
 * 行情相关配置的云同步采集与恢复。
 * 恢复时通过 SettingKeys.parseBoolFlag(String)、parseIntSafe(String) 等方法校验取值，
 * 取值无效(-999)时不覆盖本地配置。
 */
public class CloudSyncConfigCollector implements SyncListener {

    /**
     * Single eagerly created instance handed out by getInstance; the class has no other fields, so
     * all state lives in the config holders it reads and writes.
     */
    private static CloudSyncConfigCollector instance = new CloudSyncConfigCollector();

    public static CloudSyncConfigCollector getInstance() {
        return instance;
    }

    /**
     * Every value is stored as a string: ints through + "" and booleans through
     * SettingKeys.toFlagString, so onRecovery must decode each key with the matching parser.
     */
    @Override
    public void onCollect(TypedDataMap dataMap) {

        MinuteConfigData minuteConfig = StockDetailUtil.getMinuteConfig();
        KLineConfigData kLineConfig = KLineConfigHolder.instance.get();

        // 分时
        dataMap.put(SettingKeys.jjKey, minuteConfig.getBeforeType() + "");
        dataMap.put(SettingKeys.ggydKey, SettingKeys.toFlagString(StockTablePrefs.isStockFluctuationBarState()));
        dataMap.put(SettingKeys.fsIndicatorKey, minuteConfig.getQuotaNum() + "");       // 分时指标

        // K线
        dataMap.put(SettingKeys.kxIndicatorKey, kLineConfig.getIndexTypeCount() + ""); // K线指标类型
        // The enum is not stored by name but as a numeric code from toFuquanCode, e.g. HOU_FUQUAN
        // is written as "3".
        dataMap.put(SettingKeys.fqKey, toFuquanCode(kLineConfig.getFuquan()) + "");     //复权
        dataMap.put(SettingKeys.vfqKey, SettingKeys.toFlagString(kLineConfig.isVolFuquan()));              //量复权
        dataMap.put(SettingKeys.qkKey, SettingKeys.toFlagString(kLineConfig.isShowGap()));                 // 缺口
        dataMap.put(SettingKeys.jjkxKey, SettingKeys.toFlagString(kLineConfig.isShowJingjia()));           // 竞价
        dataMap.put(SettingKeys.highAndLowKey, SettingKeys.toFlagString(kLineConfig.isShowHighAndLow()));  // 最高最低价
        dataMap.put(SettingKeys.dkKey, SettingKeys.toFlagString(kLineConfig.getShowDKPoint()));

        // 底部市场指数(分时)
        dataMap.put(SettingKeys.bottomIndexKey, getMinuteIndexValue());
        // 底部市场情绪模式
        dataMap.put(SettingKeys.bottomModeKey, getMarketModeCode());
    }

    /**
     * Both config objects are fetched once and changed in place, and nothing reaches storage until
     * the two save calls at the end. Each key is handled on its own, so a missing or invalid key
     * leaves only that setting unchanged while the others are still applied.
     */
    @Override
    public void onRecovery(TypedDataMap dataMap) {

        MinuteConfigData minuteConfig = StockDetailUtil.getMinuteConfig();
        KLineConfigData kLineConfig = KLineConfigHolder.instance.get();

        // 分时
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.jjKey))) {
            // parseBeforeType accepts only "0", "1" and "2"; anything else comes back as -999 and
            // is ignored.
            int beforeType = parseBeforeType(dataMap.get(SettingKeys.jjKey));
            if (beforeType != -999) {
                minuteConfig.setBeforeType(beforeType);
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.ggydKey))) {
            int flagValue = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.ggydKey));
            if (flagValue != -999) {
                // This flag goes straight to StockTablePrefs rather than into either config object
                // saved below.
                StockTablePrefs.setStockFluctuationBarState(SettingKeys.isFlagSet(flagValue));
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.fsIndicatorKey))) {
            int fsIndicator = SettingKeys.parseIntSafe(dataMap.get(SettingKeys.fsIndicatorKey));// 分时指标
            if (fsIndicator != -999) {
                minuteConfig.setQuotaNum(fsIndicator);// 设置指标
            }
        }

        // K线
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.kxIndicatorKey))) {
            int kxIndicator = SettingKeys.parseIntSafe(dataMap.get(SettingKeys.kxIndicatorKey));
            if (kxIndicator != -999) {
                kLineConfig.setIndexTypeCount(kxIndicator);// k线指标
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.fqKey))) {
            int fq = SettingKeys.parseIntSafe(dataMap.get(SettingKeys.fqKey));// 复权
            if (fq != -999) {
                // fromFuquanCode turns any unknown code into QIAN_FUQUAN, so any integer that
                // parses (not -999) changes this setting.
                kLineConfig.setFuquan(fromFuquanCode(fq));
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.vfqKey))) {
            int flagValue = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.vfqKey));// 量复权
            if (flagValue != -999) {
                kLineConfig.setVolFuquan(SettingKeys.isFlagSet(flagValue));
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.qkKey))) {
            int flagValue = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.qkKey));// 缺口
            if (flagValue != -999) {
                kLineConfig.setShowGap(SettingKeys.isFlagSet(flagValue));
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.jjkxKey))) {
            int flagValue = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.jjkxKey));// 竞价
            if (flagValue != -999) {
                kLineConfig.setShowJingjia(SettingKeys.isFlagSet(flagValue));
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.highAndLowKey))) {
            int flagValue = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.highAndLowKey));// 最高最低价
            if (flagValue != -999) {
                kLineConfig.setShowHighAndLow(SettingKeys.isFlagSet(flagValue));
            }
        }
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.dkKey))) {
            int flagValue = SettingKeys.parseBoolFlag(dataMap.get(SettingKeys.dkKey));
            if (flagValue != -999) {
                kLineConfig.setShowDKPoint(SettingKeys.isFlagSet(flagValue));
            }
        }

        // 底部市场(分时)
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.bottomIndexKey))) {
            int bottomIndex = parseOneBasedIndex(dataMap.get(SettingKeys.bottomIndexKey));
            if (bottomIndex != -999) {
                // The one-based sync value is converted back to a zero-based slot for index list
                // 0, e.g. "3" saves index 2.
                IndexStocks.saveIndex(0, bottomIndex);
            }
        }

        // 底部市场情绪模式
        if (!TextUtils.isEmpty(dataMap.get(SettingKeys.bottomModeKey))) {
            // No -999 check here because applyMarketModeCode itself ignores values other than "1"
            // to "4".
            applyMarketModeCode(dataMap.get(SettingKeys.bottomModeKey));
        }

        // 保存配置
        StockDetailUtil.saveMinuteConfig(minuteConfig);
        // 保存K线配置
        KLineConfigHolder.instance.update(kLineConfig);
    }

    /**
     * $FuquanType 转云同步keyCode
     */
    public int toFuquanCode($FuquanType fq) {
        // Codes are 1 for NO_FUQUAN, 3 for HOU_FUQUAN and 2 for QIAN_FUQUAN or any other constant.
        switch (fq) {
            case NO_FUQUAN:
                return 1;
            case HOU_FUQUAN:
                return 3;
            case QIAN_FUQUAN:
            default:
                return 2;
        }
    }

    /**
     * Inverse of toFuquanCode: 1, 2 and 3 map back to their types, and any other code (e.g. 7)
     * falls back to QIAN_FUQUAN.
     */
    public $FuquanType fromFuquanCode(int code) {
        switch (code) {
            case 1:
                return $FuquanType.NO_FUQUAN;
            case 2:
                return $FuquanType.QIAN_FUQUAN;
            case 3:
                return $FuquanType.HOU_FUQUAN;
            default:
                return $FuquanType.QIAN_FUQUAN;
        }
    }

    /**
     * The caller's TextUtils.isEmpty check guarantees a non-null string for this string switch.
     */
    private int parseBeforeType(String value) {
        switch (value) {
            case "0":
                return 0;
            case "1":
                return 1;
            case "2":
                return 2;
            default:
                return -999;
        }
    }

    /**
     * 分时底部市场指数：保存的序号从0开始，同步值从"1"开始
     */
    private String getMinuteIndexValue() {
        // Example: a saved index of 2 is sent as "3".
        int index = IndexStocks.getSavedIndex(0);
        return String.valueOf(index + 1);
    }

    /**
     * Only "1" to "4" are accepted, giving 0 to 3; "0" or "5" returns -999 so the saved index is
     * left alone.
     */
    private int parseOneBasedIndex(String value) {
        switch (value) {
            case "1":
                return 0;
            case "2":
                return 1;
            case "3":
                return 2;
            case "4":
                return 3;
            default:
                return -999;
        }
    }

    /**
     * 获取市场情绪当前模式的keyCode值
     * 交易模式: 3、4；非交易模式: 1、2（模式序号为1时取较大值）
     */
    private String getMarketModeCode() {
        // Example: in deal mode with HS mode 1 gives "4". Outside deal mode with HS mode 0, or any
        // value other than 1, gives "1".
        boolean inDeal = DealModeSettings.isInDealMode();
        if (inDeal) {
            return DealModeSettings.getDealModeHs() == 1 ? "4" : "3";
        } else {
            return DealModeSettings.getDealModeHs() == 1 ? "2" : "1";
        }
    }

    /**
     * 根据keyCode恢复市场情绪模式
     */
    private void applyMarketModeCode(String value) {
        // Each code sets both the deal-mode flag and the HS mode, e.g. "2" means not in deal mode
        // with HS mode 1.
        if ("1".equals(value)) {
            DealModeSettings.setInDealMode(false);
            DealModeSettings.setDealModeHs(0);
        } else if ("2".equals(value)) {
            DealModeSettings.setInDealMode(false);
            DealModeSettings.setDealModeHs(1);
        } else if ("3".equals(value)) {
            DealModeSettings.setInDealMode(true);
            DealModeSettings.setDealModeHs(0);
        } else if ("4".equals(value)) {
            DealModeSettings.setInDealMode(true);
            DealModeSettings.setDealModeHs(1);
        }
    }
}
