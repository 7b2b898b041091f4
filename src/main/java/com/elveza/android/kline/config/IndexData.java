/*
 * Maps indicator display labels to chart objects and to tracking event names, and holds one
 * indicator's saved settings. createIndex builds a ChartIndicator for a label. logZBEvent sends a
 * tracking event made of the matching KX_ constant plus a caller-supplied suffix. Both switches
 * use the same label set, indexName holds one of those labels, and indexPara keeps parameters per
 * cycle. The class is Serializable, and its fields carry Gson names with one-letter alternates, so
 * settings stored under either key read back.
 */
package com.elveza.android.kline.config;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.indicator.BbiIndicator;
import com.elveza.android.stockdetail.indicator.BiasIndicator;
import com.elveza.android.stockdetail.indicator.BollIndicator;
import com.elveza.android.stockdetail.indicator.BrarIndicator;
import com.elveza.android.stockdetail.indicator.CciChart;
import com.elveza.android.stockdetail.indicator.ChartIndicator;
import com.elveza.android.stockdetail.indicator.DdxIndicator;
import com.elveza.android.stockdetail.indicator.DdyIndicator;
import com.elveza.android.stockdetail.indicator.DdzIndicator;
import com.elveza.android.stockdetail.indicator.DkxIndicator;
import com.elveza.android.stockdetail.indicator.DmaIndicator;
import com.elveza.android.stockdetail.indicator.DmiIndicator;
import com.elveza.android.stockdetail.indicator.DpoIndicator;
import com.elveza.android.stockdetail.indicator.EneChart;
import com.elveza.android.stockdetail.indicator.ExpmaChart;
import com.elveza.android.stockdetail.indicator.HoldingChangeChart;
import com.elveza.android.stockdetail.indicator.InstitutionMonitorChart;
import com.elveza.android.stockdetail.indicator.KdjChart;
import com.elveza.android.stockdetail.indicator.KdjIndicator;
import com.elveza.android.stockdetail.indicator.LargeOrderFlowIndicator;
import com.elveza.android.stockdetail.indicator.LifeLineRenderer;
import com.elveza.android.stockdetail.indicator.LonChart;
import com.elveza.android.stockdetail.indicator.LwrChart;
import com.elveza.android.stockdetail.indicator.MacdIndicator;
import com.elveza.android.stockdetail.indicator.MainForceIndicator;
import com.elveza.android.stockdetail.indicator.MarginBalanceDiffIndicator;
import com.elveza.android.stockdetail.indicator.MoneyTrendIndicator;
import com.elveza.android.stockdetail.indicator.MtmIndicator;
import com.elveza.android.stockdetail.indicator.NetAmountChart;
import com.elveza.android.stockdetail.indicator.NetAssetRatioIndicator;
import com.elveza.android.stockdetail.indicator.ObvIndicator;
import com.elveza.android.stockdetail.indicator.PeRatioIndicator;
import com.elveza.android.stockdetail.indicator.PriceToCashFlowIndicator;
import com.elveza.android.stockdetail.indicator.PsRatioIndicator;
import com.elveza.android.stockdetail.indicator.RetailLineIndicator;
import com.elveza.android.stockdetail.indicator.RetailMonitorIndicator;
import com.elveza.android.stockdetail.indicator.RsiChart;
import com.elveza.android.stockdetail.indicator.RsiIndicator;
import com.elveza.android.stockdetail.indicator.TurnoverIndicator;
import com.elveza.android.stockdetail.indicator.TrixIndicator;
import com.elveza.android.stockdetail.indicator.VolumeChart;
import com.elveza.android.stockdetail.indicator.VolumeIndicator;
import com.elveza.android.stockdetail.indicator.VrIndicator;
import com.elveza.android.stockdetail.indicator.WilliamsRIndicator;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.stock.bean.Stock;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IndexData implements Serializable {

    /**
     * Event-name prefixes used only by logZBEvent, which appends fxTypeStr to them. Changing a
     * value changes the event name that tracking receives, not which chart is drawn.
     */
    public static final String KX_CHANGEHAND = "fx.k.zb.hsl";//换手率
    public static final String KX_MACD = "fx.k.zb.macd";//MACD
    public static final String KX_KDJ = "fx.k.zb.kdj";//KDJ
    public static final String KX_RSI = "fx.k.zb.rsi";//RSI
    public static final String KX_EXPMA = "fx.k.zb.expma";//EXPMA
    public static final String KX_BOLL = "fx.k.zb.boll";//BOLL
    public static final String KX_WR = "fx.k.zb.wr";//WR
    public static final String KX_BIAS = "fx.k.zb.bias";//BIAS
    public static final String KX_CCI = "fx.k.zb.cci";//CCI
    public static final String KX_ZJQS = "fx.k.zb.zjqs";//资金趋势
    public static final String KX_DDX = "fx.k.zb.ddx";//DDX
    public static final String KX_DDY = "fx.k.zb.ddy";//DDY
    public static final String KX_DDZ = "fx.k.zb.ddz";//DDZ
    public static final String KX_TRIX = "fx.k.zb.trix";//TRIX
    public static final String KX_VR = "fx.k.zb.vr";//VR
    public static final String KX_DMI = "fx.k.zb.dmi";//DMI
    public static final String KX_DPO = "fx.k.zb.dpo";//DPO
    public static final String KX_DMA = "fx.k.zb.dma";//DMA
    public static final String KX_ZJBY = "fx.k.zb.zjby";//资金博弈
    public static final String KX_LIFELINE = "fx.k.zb.smx";//生命线
    public static final String KX_JGJK = "fx.k.zb.jgjk";//机构监控
    public static final String KX_SHJK = "fx.k.zb.shjk";//散户监控
    /**
     * 成交额 and 成交量 differ only in their last character, yet each has its own event key and, in
     * createIndex, its own chart class.
     */
    public static final String KX_MONEY = "fx.k.zb.cje";//成交额
    public static final String KX_VOL = "fx.k.zb.cjl";//成交量
    public static final String KX_ENE = "fx.k.zb.ene";//ENE
    public static final String KX_OBV = "fx.k.zb.obv";//OBV
    public static final String KX_ZJJJ = "fx.k.zb.zlyy";//主力意愿
    public static final String KX_SHLINE = "fx.k.zb.shx";//散户线
    public static final String KX_HSGTVOL = "fx.k.zb.hsgtcgbh";//沪深港通持股变化
    public static final String KX_HSGTAMOUNT = "fx.k.zb.hsgtje";//沪深港通净额
    public static final String KX_RZRQ = "fx.k.zb.lrce";//两融差额
    public static final String KX_BBI = "fx.k.zb.bbi";//BBI
    public static final String KX_BRAR = "fx.k.zb.brar";//BRAR
    public static final String KX_CR = "fx.k.zb.cr";//CR
    public static final String KX_LWR = "fx.k.zb.lwr";//LWR
    public static final String KX_SKDJ = "fx.k.zb.skdj";//SKDJ
    public static final String KX_MTM = "fx.k.zb.mtm";//MTM
    public static final String KX_LON = "fx.k.zb.lon";//LON
    public static final String KX_DKX = "fx.k.zb.dkx";//多空线
    /**
     * DK提示 is the only label logZBEvent accepts that createIndex has no case for.
     */
    public static final String KX_DKHINT = "fx.k.zb.dkts";//DK提示
    public static final String KX_PE = "fx.k.zb.pe";//市盈率
    public static final String KX_PB = "fx.k.zb.pb";//市净率
    public static final String KX_PS = "fx.k.zb.ps";//市销率
    public static final String KX_PCF = "fx.k.zb.pcf";//市现率


    /**
     * Gson writes the value key and on read also accepts the alternate "a". The default label 成交量
     * is a createIndex case, so a fresh instance builds a VolumeIndicator.
     */
    @SerializedName(value = "indexName", alternate = {"a"})
    public String indexName = "成交量";// 指标名称

    /**
     * Gson builds this class through its no-argument constructor, so a JSON object that omits this
     * key keeps the default true.
     */
    @SerializedName(value = "isOn", alternate = {"b"})
    public boolean isOn = true;

    /**
     * Keyed by cycle type, so each K-line period keeps its own parameters. The map starts empty,
     * and get returns null for a period with no entry.
     */
    @SerializedName(value = "indexPara", alternate = {"c"})
    public Map<$KlineCycleType, IndexPara> indexPara = new HashMap<$KlineCycleType, IndexPara>();

    /**
     * Parameters for one cycle. maPara and otherPara both default to null, so readers must check
     * them before use. The alternates "a" and "b" apply only inside this class and do not clash
     * with the outer class's keys.
     */
    public static class IndexPara implements Serializable {
        @SerializedName(value = "maPara", alternate = {"a"})
        public MaSettingData maPara;

        @SerializedName(value = "otherPara", alternate = {"b"})
        public int[] otherPara;

    }

    /**
     * Builds a new indicator bound to rect for an exact, case-sensitive label. A label with no
     * case returns null, so callers must check the result, and a null indexName throws
     * NullPointerException from the string switch.
     */
    public static ChartIndicator createIndex(Rect rect, String indexName) {
        ChartIndicator header = null;
        switch (indexName) {
            // Which class a label builds is set only by these cases, not by class names: 换手率
            // builds VolumeChart, CR builds RsiChart, and SKDJ builds KdjIndicator while KDJ
            // builds KdjChart. A new indicator needs a case here and a matching one in logZBEvent.
            case "成交量":
                header = new VolumeIndicator(rect);
                break;
            case "MACD":
                header = new MacdIndicator(rect);
                break;
            case "KDJ":
                header = new KdjChart(rect);
                break;
            case "RSI":
                header = new RsiIndicator(rect);
                break;
            case "EXPMA":
                header = new ExpmaChart(rect);
                break;
            case "BOLL":
                header = new BollIndicator(rect);
                break;
            case "WR":
                header = new WilliamsRIndicator(rect);
                break;
            case "BIAS":
                header = new BiasIndicator(rect);
                break;
            case "CCI":
                header = new CciChart(rect);
                break;
            case "资金趋势":
                header = new MoneyTrendIndicator(rect);
                break;
            case "DDX":
                header = new DdxIndicator(rect);
                break;
            case "DDY":
                header = new DdyIndicator(rect);
                break;
            case "DDZ":
                header = new DdzIndicator(rect);
                break;
            case "TRIX":
                header = new TrixIndicator(rect);
                break;
            case "VR":
                header = new VrIndicator(rect);
                break;
            case "DMI":
                header = new DmiIndicator(rect);
                break;
            case "DPO":
                header = new DpoIndicator(rect);
                break;
            case "DMA":
                header = new DmaIndicator(rect);
                break;
            case "资金博弈":
                header = new LargeOrderFlowIndicator(rect);
                break;
            case "生命线":
                header = new LifeLineRenderer(rect);
                break;
            case "机构监控":
                header = new InstitutionMonitorChart(rect);
                break;
            case "散户监控":
                header = new RetailMonitorIndicator(rect);
                break;
            case "成交额":
                header = new TurnoverIndicator(rect);
                break;
            case "换手率":
                header = new VolumeChart(rect);
                break;
            case "ENE":
                header = new EneChart(rect);
                break;
            case "OBV":
                header = new ObvIndicator(rect);
                break;
            case "主力意愿":
                header = new MainForceIndicator(rect);
                break;
            case "散户线":
                header = new RetailLineIndicator(rect);
                break;
            // The two 沪深港通 labels share a prefix but are separate cases that build different chart
            // classes.
            case "沪深港通持股变化":
                header = new HoldingChangeChart(rect);
                break;
            case "沪深港通净额":
                header = new NetAmountChart(rect);
                break;
            case "两融差额":
                header = new MarginBalanceDiffIndicator(rect);
                break;
            case "BBI":
                header = new BbiIndicator(rect);
                break;
            case "BRAR":
                header = new BrarIndicator(rect);
                break;
            case "CR":
                header = new RsiChart(rect);
                break;
            case "LWR":
                header = new LwrChart(rect);
                break;
            case "SKDJ":
                header = new KdjIndicator(rect);
                break;
            case "MTM":
                header = new MtmIndicator(rect);
                break;
            case "LON":
                header = new LonChart(rect);
                break;
            case "多空线":
                header = new DkxIndicator(rect);
                break;
            case "市盈率":
                header = new PeRatioIndicator(rect);
                break;
            case "市净率":
                header = new NetAssetRatioIndicator(rect);
                break;
            case "市销率":
                header = new PsRatioIndicator(rect);
                break;
            case "市现率":
                header = new PriceToCashFlowIndicator(rect);
                break;
        }
        // Each call returns a fresh object with nothing cached, so two calls with the same label
        // give two separate indicators.
        return header;
    }

    /**
     * Resolves zbName to its event prefix, then reports prefix plus fxTypeStr together with stock
     * through TrackingUtil.trackStockEvent. An unknown label returns before tracking, so nothing
     * is sent, and a null zbName throws from the switch. The suffix is appended with no separator,
     * and a null fxTypeStr appends the text "null".
     */
    public static void logZBEvent(Context context, String zbName, String fxTypeStr, Stock stock) {
        String eventID = "";
        // These labels must stay identical to those in createIndex: a label that draws a chart but
        // is missing here is silently not tracked by this method.
        switch (zbName){
            case "MACD":
                eventID = KX_MACD;
                break;
            case "KDJ":
                eventID = KX_KDJ;
                break;
            case "RSI":
                eventID = KX_RSI;
                break;
            case "BOLL":
                eventID = KX_BOLL;
                break;
            case "EXPMA":
                eventID = KX_EXPMA;
                break;
            case "WR":
                eventID =KX_WR;
                break;
            case "BIAS":
                eventID = KX_BIAS;
                break;
            case "CCI":
                eventID = KX_CCI;
                break;
            case "资金趋势":
                eventID = KX_ZJQS;
                break;
            case "TRIX":
                eventID = KX_TRIX;
                break;
            case "DDX":
                eventID = KX_DDX;
                break;
            case "DDY":
                eventID = KX_DDY;
                break;
            case "DDZ":
                eventID = KX_DDZ;
                break;
            case "VR":
                eventID = KX_VR;
                break;
            case "DMI":
                eventID = KX_DMI;
                break;
            case "DPO":
                eventID = KX_DPO;
                break;
            case "DMA":
                eventID = KX_DMA;
                break;
            case "资金博弈":
                eventID = KX_ZJBY;
                break;
            case "生命线":
                eventID = KX_LIFELINE;
                break;
            case "机构监控":
                eventID = KX_JGJK;
                break;
            case "散户监控":
                eventID = KX_SHJK;
                break;
            case "成交额":
                eventID = KX_MONEY;
                break;
            case "换手率":
                eventID = KX_CHANGEHAND;
                break;
            case "ENE":
                eventID = KX_ENE;
                break;
            case "OBV":
                eventID = KX_OBV;
                break;
            // 主力意愿 maps to KX_ZJJJ, whose value ends in zlyy, so here the constant's name and its
            // event string do not match.
            case "主力意愿":
                eventID = KX_ZJJJ;
                break;
            case "散户线":
                eventID = KX_SHLINE;
                break;
            case "沪深港通持股变化":
                eventID = KX_HSGTVOL;
                break;
            case "沪深港通净额":
                eventID = KX_HSGTAMOUNT;
                break;
            case "两融差额":
                eventID = KX_RZRQ;
                break;
            case "BBI":
                eventID = KX_BBI;
                break;
            case "BRAR":
                eventID = KX_BRAR;
                break;
            case "CR":
                eventID = KX_CR;
                break;
            case "LWR":
                eventID = KX_LWR;
                break;
            case "SKDJ":
                eventID = KX_SKDJ;
                break;
            case "MTM":
                eventID = KX_MTM;
                break;
            case "LON":
                eventID = KX_LON;
                break;
            case "多空线":
                eventID = KX_DKX;
                break;
            case "DK提示":
                eventID = KX_DKHINT;
                break;
            case "成交量":
                eventID = KX_VOL;
                break;
            case "市盈率":
                eventID = KX_PE;
                break;
            case "市净率":
                eventID = KX_PB;
                break;
            case "市销率":
                eventID = KX_PS;
                break;
            case "市现率":
                eventID = KX_PCF;
                break;
            // Returning here skips both the isEmpty check and the tracking call.
            default:
                return;
        }
        if (!TextUtils.isEmpty(eventID)) {
            // Example: label MACD with suffix s sends fx.k.zb.macd followed directly by s.
            TrackingUtil.trackStockEvent(eventID + fxTypeStr, stock);
        }
    }
}
