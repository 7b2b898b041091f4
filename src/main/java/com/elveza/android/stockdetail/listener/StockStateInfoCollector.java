/*
 * Gathers the current display settings of the minute chart, K-line chart, bottom bar and bullet
 * comments into a shared map under short string keys. onCollect fills the map in four steps, each
 * reading config holders or static settings and writing "1"/"0" for booleans or numbered codes for
 * choices. A put with an existing key would overwrite, so the keys across all four steps are kept
 * distinct.
 */
package com.elveza.android.stockdetail.listener;

import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.config.DealInfoConfig;

import java.util.Map;

/**
 * 股票状态信息统计
 */
public enum StockStateInfoCollector implements CollectListener {
    /**
     * The single enum constant gives one shared instance.
     */
    INSTANCE;

    @Override
    public void onCollect(Map<String, Object> dataMap) {
        collectMinuteStateInfo(dataMap);
        collectKLineStateInfo(dataMap);
        collectStockStateInfo(dataMap);
        collectBulletStateInfo(dataMap);
    }

    private void collectBulletStateInfo(Map<String, Object> dataMap) {
        // Skin and position are stored as integers shifted by one, so a zero-based 0 is reported
        // as 1; the two flags below are strings instead.
        dataMap.put("dmpf", BulletConfig.getSkin() + 1);// 弹幕皮肤
        dataMap.put("dmwz", BulletConfig.getPosition() + 1);// 弹幕位置
        dataMap.put("dmzt", BulletConfig.isDisplay() ? "1" : "0");// 弹幕展示态
        dataMap.put("dmgn", BulletConfig.isSwitchOn() ? "1" : "0");// 弹幕开关
    }

    private void collectStockStateInfo(Map<String, Object> dataMap) {
        dataMap.put("bottomIndex", getStockBottomIndex());
        dataMap.put("bottomMode", getStockBottomDealMode());
    }

    // 底部成交模式，取值 "1" 到 "4"
    private String getStockBottomDealMode() {
        // Two flags give four codes: deal mode with getDealModeHs() == 1 gives "4", deal mode
        // otherwise "3", not in deal mode with 1 gives "2", otherwise "1".
        String dealMode;
        if (DealModeSettings.isInDealMode()) {
            if (DealModeSettings.getDealModeHs() == 1) {
                dealMode = "4";
            } else {
                dealMode = "3";
            }
        } else {
            if (DealModeSettings.getDealModeHs() == 1) {
                dealMode = "2";
            } else {
                dealMode = "1";
            }
        }
        return dealMode;
    }

    // 底部指数
    private String getStockBottomIndex() {
        // Converts the number from IndexStocks.getSavedIndex(0) to one-based text, e.g. 2 becomes
        // "3".
        int indexNo = IndexStocks.getSavedIndex(0);
        return String.valueOf(indexNo + 1);
    }

    private void collectKLineStateInfo(Map<String, Object> dataMap) {
        // Every K-line value below is read from this one config object.
        KLineConfigData configData = KLineConfigHolder.instance.get();
        // 指标数量
        int indexCount = configData.getIndexTypeCount();
        dataMap.put("kxIndicator", String.valueOf(indexCount));
        // 复权状态
        $FuquanType fuquanType = configData.getFuquan();
        // fq codes: "1" for NO_FUQUAN, "3" for HOU_FUQUAN, and "2" both for a null type and for
        // any other constant, so null and the remaining choices report the same code.
        if (fuquanType == null) {
            dataMap.put("fq", "2");
        } else {
            switch (fuquanType) {
                case NO_FUQUAN:
                    dataMap.put("fq", "1");// 不复权
                    break;
                case HOU_FUQUAN:
                    dataMap.put("fq", "3");// 后复权
                    break;
                default:
                    dataMap.put("fq", "2");
            }
        }
        // 成交量复权状态
        dataMap.put("vfq", configData.isVolFuquan() ? "1" : "0");

        // 缺口显示状态
        dataMap.put("qk", configData.isShowGap() ? "1" : "0");
        // 竞价区间显示状态
        dataMap.put("jjkx", configData.isShowJingjia() ? "1" : "0");

        // Boolean settings use "1" for true and "0" for false, matching the other steps.
        dataMap.put("highAndLow", configData.isShowHighAndLow() ? "1" : "0");

        dataMap.put("dk", configData.getShowDKPoint() ? "1" : "0");
    }

    private void collectMinuteStateInfo(Map<String, Object> dataMap) {
        // All minute values come from this config object except the cost line, trade point and
        // fluctuation bar, which come from DealInfoConfig and StockTablePrefs.
        MinuteConfigData configData = StockDetailUtil.getMinuteConfig();
        // 竞价线
        dataMap.put("jj", String.valueOf(configData.getBeforeType()));
        dataMap.put("jhjjqdpk", configData.isBeforeOpenLv2On() ? "1" : "0");
        dataMap.put("dwkjxd", configData.isThunderStallOn() ? "1" : "0");
        // 显示成本线
        dataMap.put("xsjycbx", DealInfoConfig.costLine.get() ? "1" : "0");
        // 显示分时买卖点
        dataMap.put("xsfsmmd", DealInfoConfig.tradePoint.get() ? "1" : "0");
        dataMap.put("ggyd", StockTablePrefs.isStockFluctuationBarState() ? "1" : "0");
        // 显示日内高低点
        dataMap.put("rngdd", configData.isHighLowSpotOn() ? "1" : "0");
        // 分时指标
        dataMap.put("fsIndicator", String.valueOf(configData.getQuotaNum()));
    }

}
