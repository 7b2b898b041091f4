/*
 * Keeps the K-line chart settings as one serializable object: the price-adjustment type, display
 * toggles, the indicator chosen for each chart slot and security category, and a registry of
 * indicator definitions with parameters for each cycle. getIndexType reads a slot's stored choice
 * through getIndexTypeFromConfig and checks it against the permission helpers and the entry's isOn
 * flag. A rejected choice is replaced by getNextIndexType, which walks
 * getEnabledIndexListOfSecondaryPic; the result is written back through setIndexType and
 * configChanged is raised. Static helpers combine AccountManager, PermissionManager, DkConfig and
 * L2Config to decide permissions, mask hiding, jump URLs and the market session life for a code.
 */
package com.elveza.android.kline.config;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.config.DkConfig;
import com.elveza.config.L2Config;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default Java serialization writes every non-transient field here, including the HashMap, the
 * ArrayList and each IndexData and parameter object reachable from them, so a non-serializable
 * value among them makes writing fail with NotSerializableException. Serialization keeps object
 * identity within one stream, so parameter objects shared across cycles are still shared after
 * reading back.
 */
public class KLineConfigData implements Serializable {

    /**
	 * 配置项
	 */
	private $FuquanType fuquan = $FuquanType.QIAN_FUQUAN;//复权类型
	/**
	 * Volume adjustment starts enabled; like the other display toggles below it is a plain flag
	 * with no validation in its setter.
	 */
	private boolean volFuquan = true;//量复权
	/**
	 * The gap toggle starts on while the two toggles below start off, so a fresh instance shows
	 * gaps but neither of the other two overlays.
	 */
	private boolean isShowGap = true;
    private boolean isShowJingjia = false;
    private boolean isShowHighAndLow = false;


    /**
     * Read only through getKlineIndexType, which may rewrite this field as a side effect, so the
     * stored value can differ from what setKlineIndexType last put in.
     */
    private String klineIndexType = "";

    /**
     * Only the array reference is final; because the array is public, any caller can still replace
     * its four elements.
     */
    public final String[] INDEX_TYPE_COUNT = {"", "", "", ""};

	// 指标条数
	private int indexTypeCount = 1;
	/**
	 * Raised by getIndexType whenever a stored choice is replaced; nothing here clears it except
	 * setConfigChanged, so whoever reads it must reset it.
	 */
	private boolean configChanged = false;
	
    // 指标类型
	private String indexType1_ab = "";// AB股
	private String indexType1_jj_zq = "";// 基金债券
	private String indexType1_dp_bk = "";// 大盘板块
	private String indexType1_others = "";// 其他
	private String indexType2_ab = "";// 辅图指标 AB股
	private String indexType2_jj_zq = "";// 辅图指标基金债券
	private String indexType2_dp_bk = "";// 辅图指标大盘板块
	private String indexType2_others = "";// 辅图指标 其他
	private String indexType3_ab = "";// 辅图2指标 AB股
	private String indexType3_jj_zq = "";// 辅图2指标基金债券
	private String indexType3_dp_bk = "";// 辅图2指标大盘板块
	private String indexType3_others = "";// 辅图2指标 其他
	private String indexType4_ab = "";// 四辅图 AB股
	private String indexType4_jj_zq = "";// 四辅图 基金债券
	private String indexType4_dp_bk = "";// 四辅图 大盘板块
	private String indexType4_others = "";// 四辅图 其他
	

    /**
     * Ordered catalogue of indicator names; its order decides the order of
     * getEnabledIndexListOfSecondaryPic and therefore which name getNextIndexType moves to. The
     * constructor fills it with 45 entries.
     */
    private List<String> indexList = new ArrayList<String>();

    //统一管理
    private Map<String, IndexData> indexMap;


    /**
     * Builds the catalogue first and the registry second; nothing else in the class fills either
     * collection, so every instance, including a freshly deserialized default, starts from this
     * set.
     */
    public KLineConfigData() {
        super();
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("LON");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");

        // The registry is created here rather than at the field declaration, so it exists only
        // after this constructor has run.
        indexMap = new HashMap<>();

        // The moving-average entry gets a separate MaSettingData for each of the twelve cycles,
        // each built from that cycle's short protocol value, so each cycle's averages can be
        // edited on their own.
        IndexData baseMA = new IndexData();
        baseMA.indexName = "";
        // This relies on IndexData creating its indexPara map when constructed, since put is
        // called right after new without any setup.
        IndexData.IndexPara baseMAMin1 = new IndexData.IndexPara();
        baseMAMin1.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.MIN1, baseMAMin1);
        IndexData.IndexPara baseMAMin5 = new IndexData.IndexPara();
        baseMAMin5.maPara = new MaSettingData($KlineCycleType.MIN5.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.MIN5, baseMAMin5);
        IndexData.IndexPara baseMAMin15 = new IndexData.IndexPara();
        baseMAMin15.maPara = new MaSettingData($KlineCycleType.MIN15.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.MIN15, baseMAMin15);
        IndexData.IndexPara baseMAMin30 = new IndexData.IndexPara();
        baseMAMin30.maPara = new MaSettingData($KlineCycleType.MIN30.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.MIN30, baseMAMin30);
        IndexData.IndexPara baseMAMin60 = new IndexData.IndexPara();
        baseMAMin60.maPara = new MaSettingData($KlineCycleType.MIN60.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.MIN60, baseMAMin60);
        IndexData.IndexPara baseMAMin120 = new IndexData.IndexPara();
        baseMAMin120.maPara = new MaSettingData($KlineCycleType.MIN120.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.MIN120, baseMAMin120);
        IndexData.IndexPara baseMADay = new IndexData.IndexPara();
        baseMADay.maPara = new MaSettingData($KlineCycleType.DAY.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.DAY, baseMADay);
        IndexData.IndexPara baseMAWeek = new IndexData.IndexPara();
        baseMAWeek.maPara = new MaSettingData($KlineCycleType.WEEK.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.WEEK, baseMAWeek);
        IndexData.IndexPara baseMAMonth = new IndexData.IndexPara();
        baseMAMonth.maPara = new MaSettingData($KlineCycleType.MONTH.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.MONTH, baseMAMonth);
        IndexData.IndexPara baseMASeason = new IndexData.IndexPara();
        baseMASeason.maPara = new MaSettingData($KlineCycleType.SEASON.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.SEASON, baseMASeason);
        IndexData.IndexPara baseMAHalfYear = new IndexData.IndexPara();
        baseMAHalfYear.maPara = new MaSettingData($KlineCycleType.HALFYEAR.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.HALFYEAR, baseMAHalfYear);
        IndexData.IndexPara baseMAYear = new IndexData.IndexPara();
        baseMAYear.maPara = new MaSettingData($KlineCycleType.YEAR.toValue().shortValue());
        baseMA.indexPara.put($KlineCycleType.YEAR, baseMAYear);
        // Entries are stored under their indexName, and a later put with an equal name replaces
        // the earlier entry, so the last block with a given name is the one kept.
        indexMap.put(baseMA.indexName, baseMA);

        // Unlike the moving-average entry, this one creates a single IndexPara and puts that same
        // instance under all twelve cycles, so changing its parameters for one cycle changes them
        // for every cycle.
        IndexData propMA = new IndexData();
        propMA.indexName = "";
        IndexData.IndexPara propMAMin1 = new IndexData.IndexPara();
        // The indexName is assigned on the line above before createOtherPara reads it, so the name
        // must be set first or the factory builds parameters for the wrong name.
        propMAMin1.otherPara = IndexParaFactory.createOtherPara(propMA.indexName);
        propMA.indexPara.put($KlineCycleType.MIN1, propMAMin1);
        propMA.indexPara.put($KlineCycleType.MIN5, propMAMin1);
        propMA.indexPara.put($KlineCycleType.MIN15, propMAMin1);
        propMA.indexPara.put($KlineCycleType.MIN30, propMAMin1);
        propMA.indexPara.put($KlineCycleType.MIN60, propMAMin1);
        propMA.indexPara.put($KlineCycleType.MIN120, propMAMin1);
        propMA.indexPara.put($KlineCycleType.DAY, propMAMin1);
        propMA.indexPara.put($KlineCycleType.WEEK, propMAMin1);
        propMA.indexPara.put($KlineCycleType.MONTH, propMAMin1);
        propMA.indexPara.put($KlineCycleType.SEASON, propMAMin1);
        propMA.indexPara.put($KlineCycleType.HALFYEAR, propMAMin1);
        propMA.indexPara.put($KlineCycleType.YEAR, propMAMin1);
        indexMap.put(propMA.indexName, propMA);


        // No cycle parameters are stored for this entry; getIndexPara builds a default for it on
        // each lookup and does not keep it, so edits to that default are not remembered here.
        IndexData FJX5DAY = new IndexData();
        FJX5DAY.indexName = "";
        indexMap.put(FJX5DAY.indexName, FJX5DAY);


        // From here on, most blocks repeat the shared-instance pattern: one factory-built
        // parameter object is registered under every cycle, then the entry is stored in the
        // registry under its name.
        IndexData gap = new IndexData();
        gap.indexName = "";
        IndexData.IndexPara gapMin1 = new IndexData.IndexPara();
        gapMin1.otherPara = IndexParaFactory.createOtherPara(gap.indexName);
        gap.indexPara.put($KlineCycleType.MIN1, gapMin1);
        gap.indexPara.put($KlineCycleType.MIN5, gapMin1);
        gap.indexPara.put($KlineCycleType.MIN15, gapMin1);
        gap.indexPara.put($KlineCycleType.MIN30, gapMin1);
        gap.indexPara.put($KlineCycleType.MIN60, gapMin1);
        gap.indexPara.put($KlineCycleType.MIN120, gapMin1);
        gap.indexPara.put($KlineCycleType.DAY, gapMin1);
        gap.indexPara.put($KlineCycleType.WEEK, gapMin1);
        gap.indexPara.put($KlineCycleType.MONTH, gapMin1);
        gap.indexPara.put($KlineCycleType.SEASON, gapMin1);
        gap.indexPara.put($KlineCycleType.HALFYEAR, gapMin1);
        gap.indexPara.put($KlineCycleType.YEAR, gapMin1);
        indexMap.put(gap.indexName, gap);

        IndexData jdfq = new IndexData();
        jdfq.indexName = "";
        IndexData.IndexPara jdfqMin1 = new IndexData.IndexPara();
        jdfqMin1.otherPara = IndexParaFactory.createOtherPara(jdfq.indexName);
        jdfq.indexPara.put($KlineCycleType.MIN1, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.MIN5, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.MIN15, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.MIN30, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.MIN60, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.MIN120, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.DAY, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.WEEK, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.MONTH, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.SEASON, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.HALFYEAR, jdfqMin1);
        jdfq.indexPara.put($KlineCycleType.YEAR, jdfqMin1);
        indexMap.put(jdfq.indexName, jdfq);


        IndexData jshqxz = new IndexData();
        jshqxz.indexName = "";
        IndexData.IndexPara jshqxzMin1 = new IndexData.IndexPara();
        jshqxzMin1.otherPara = IndexParaFactory.createOtherPara(jshqxz.indexName);
        jshqxz.indexPara.put($KlineCycleType.MIN1, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.MIN5, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.MIN15, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.MIN30, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.MIN60, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.MIN120, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.DAY, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.WEEK, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.MONTH, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.SEASON, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.HALFYEAR, jshqxzMin1);
        jshqxz.indexPara.put($KlineCycleType.YEAR, jshqxzMin1);
        indexMap.put(jshqxz.indexName, jshqxz);


        // Same shared pattern; swapping this to one object per cycle would mean a separate
        // createOtherPara call for each of the twelve puts.
        IndexData AAD = new IndexData();
        AAD.indexName = "";
        IndexData.IndexPara AADMin1 = new IndexData.IndexPara();
        AADMin1.otherPara = IndexParaFactory.createOtherPara(AAD.indexName);
        AAD.indexPara.put($KlineCycleType.MIN1, AADMin1);
        AAD.indexPara.put($KlineCycleType.MIN5, AADMin1);
        AAD.indexPara.put($KlineCycleType.MIN15, AADMin1);
        AAD.indexPara.put($KlineCycleType.MIN30, AADMin1);
        AAD.indexPara.put($KlineCycleType.MIN60, AADMin1);
        AAD.indexPara.put($KlineCycleType.MIN120, AADMin1);
        AAD.indexPara.put($KlineCycleType.DAY, AADMin1);
        AAD.indexPara.put($KlineCycleType.WEEK, AADMin1);
        AAD.indexPara.put($KlineCycleType.MONTH, AADMin1);
        AAD.indexPara.put($KlineCycleType.SEASON, AADMin1);
        AAD.indexPara.put($KlineCycleType.HALFYEAR, AADMin1);
        AAD.indexPara.put($KlineCycleType.YEAR, AADMin1);
        indexMap.put(AAD.indexName, AAD);


        // Several entries from here onward carry no stored parameters and depend on the fallback
        // in getIndexPara.
        IndexData RSRS = new IndexData();
        RSRS.indexName = "";
        indexMap.put(RSRS.indexName, RSRS);


        IndexData valueFTZJ = new IndexData();
        valueFTZJ.indexName = "";
        indexMap.put(valueFTZJ.indexName, valueFTZJ);


        IndexData ene = new IndexData();
        ene.indexName = "";
        indexMap.put(ene.indexName, ene);


        IndexData jpjy = new IndexData();
        jpjy.indexName = "";
        indexMap.put(jpjy.indexName, jpjy);


        IndexData cjbl = new IndexData();
        cjbl.indexName = "";
        indexMap.put(cjbl.indexName, cjbl);


        IndexData nyhbhz = new IndexData();
        nyhbhz.indexName = "";
        indexMap.put(nyhbhz.indexName, nyhbhz);


        // The shared-parameter blocks from here to the next parameter-less block follow the same
        // twelve-cycle layout. A new cycle type would have to be added to each block by hand, or
        // getIndexPara will build an unstored default for it.
        IndexData HKLR = new IndexData();
        HKLR.indexName = "";
        IndexData.IndexPara HKLRMin1 = new IndexData.IndexPara();
        HKLRMin1.otherPara = IndexParaFactory.createOtherPara(HKLR.indexName);
        HKLR.indexPara.put($KlineCycleType.MIN1, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.MIN5, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.MIN15, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.MIN30, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.MIN60, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.MIN120, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.DAY, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.WEEK, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.MONTH, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.SEASON, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.HALFYEAR, HKLRMin1);
        HKLR.indexPara.put($KlineCycleType.YEAR, HKLRMin1);
        indexMap.put(HKLR.indexName, HKLR);

        IndexData HBC = new IndexData();
        HBC.indexName = "";
        IndexData.IndexPara HBCMin1 = new IndexData.IndexPara();
        HBCMin1.otherPara = IndexParaFactory.createOtherPara(HBC.indexName);
        HBC.indexPara.put($KlineCycleType.MIN1, HBCMin1);
        HBC.indexPara.put($KlineCycleType.MIN5, HBCMin1);
        HBC.indexPara.put($KlineCycleType.MIN15, HBCMin1);
        HBC.indexPara.put($KlineCycleType.MIN30, HBCMin1);
        HBC.indexPara.put($KlineCycleType.MIN60, HBCMin1);
        HBC.indexPara.put($KlineCycleType.MIN120, HBCMin1);
        HBC.indexPara.put($KlineCycleType.DAY, HBCMin1);
        HBC.indexPara.put($KlineCycleType.WEEK, HBCMin1);
        HBC.indexPara.put($KlineCycleType.MONTH, HBCMin1);
        HBC.indexPara.put($KlineCycleType.SEASON, HBCMin1);
        HBC.indexPara.put($KlineCycleType.HALFYEAR, HBCMin1);
        HBC.indexPara.put($KlineCycleType.YEAR, HBCMin1);
        indexMap.put(HBC.indexName, HBC);


        IndexData DRB = new IndexData();
        DRB.indexName = "";
        IndexData.IndexPara DRBMin1 = new IndexData.IndexPara();
        DRBMin1.otherPara = IndexParaFactory.createOtherPara(DRB.indexName);
        DRB.indexPara.put($KlineCycleType.MIN1, DRBMin1);
        DRB.indexPara.put($KlineCycleType.MIN5, DRBMin1);
        DRB.indexPara.put($KlineCycleType.MIN15, DRBMin1);
        DRB.indexPara.put($KlineCycleType.MIN30, DRBMin1);
        DRB.indexPara.put($KlineCycleType.MIN60, DRBMin1);
        DRB.indexPara.put($KlineCycleType.MIN120, DRBMin1);
        DRB.indexPara.put($KlineCycleType.DAY, DRBMin1);
        DRB.indexPara.put($KlineCycleType.WEEK, DRBMin1);
        DRB.indexPara.put($KlineCycleType.MONTH, DRBMin1);
        DRB.indexPara.put($KlineCycleType.SEASON, DRBMin1);
        DRB.indexPara.put($KlineCycleType.HALFYEAR, DRBMin1);
        DRB.indexPara.put($KlineCycleType.YEAR, DRBMin1);
        indexMap.put(DRB.indexName, DRB);


        IndexData DDJ = new IndexData();
        DDJ.indexName = "";
        IndexData.IndexPara DDJMin1 = new IndexData.IndexPara();
        DDJMin1.otherPara = IndexParaFactory.createOtherPara(DDJ.indexName);
        DDJ.indexPara.put($KlineCycleType.MIN1, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.MIN5, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.MIN15, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.MIN30, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.MIN60, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.MIN120, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.DAY, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.WEEK, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.MONTH, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.SEASON, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.HALFYEAR, DDJMin1);
        DDJ.indexPara.put($KlineCycleType.YEAR, DDJMin1);
        indexMap.put(DDJ.indexName, DDJ);


        IndexData XGDD = new IndexData();
        XGDD.indexName = "";
        IndexData.IndexPara XGDDMin1 = new IndexData.IndexPara();
        XGDDMin1.otherPara = IndexParaFactory.createOtherPara(XGDD.indexName);
        XGDD.indexPara.put($KlineCycleType.MIN1, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.MIN5, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.MIN15, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.MIN30, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.MIN60, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.MIN120, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.DAY, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.WEEK, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.MONTH, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.SEASON, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.HALFYEAR, XGDDMin1);
        XGDD.indexPara.put($KlineCycleType.YEAR, XGDDMin1);
        indexMap.put(XGDD.indexName, XGDD);


        IndexData HSXX = new IndexData();
        HSXX.indexName = "";
        IndexData.IndexPara HSXXMin1 = new IndexData.IndexPara();
        HSXXMin1.otherPara = IndexParaFactory.createOtherPara(HSXX.indexName);
        HSXX.indexPara.put($KlineCycleType.MIN1, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.MIN5, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.MIN15, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.MIN30, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.MIN60, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.MIN120, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.DAY, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.WEEK, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.MONTH, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.SEASON, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.HALFYEAR, HSXXMin1);
        HSXX.indexPara.put($KlineCycleType.YEAR, HSXXMin1);
        indexMap.put(HSXX.indexName, HSXX);


        IndexData JXMM = new IndexData();
        JXMM.indexName = "";
        IndexData.IndexPara JXMMMin1 = new IndexData.IndexPara();
        JXMMMin1.otherPara = IndexParaFactory.createOtherPara(JXMM.indexName);
        JXMM.indexPara.put($KlineCycleType.MIN1, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.MIN5, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.MIN15, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.MIN30, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.MIN60, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.MIN120, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.DAY, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.WEEK, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.MONTH, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.SEASON, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.HALFYEAR, JXMMMin1);
        JXMM.indexPara.put($KlineCycleType.YEAR, JXMMMin1);
        indexMap.put(JXMM.indexName, JXMM);


        IndexData DBTD = new IndexData();
        DBTD.indexName = "";
        IndexData.IndexPara DBTDMin1 = new IndexData.IndexPara();
        DBTDMin1.otherPara = IndexParaFactory.createOtherPara(DBTD.indexName);
        DBTD.indexPara.put($KlineCycleType.MIN1, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.MIN5, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.MIN15, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.MIN30, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.MIN60, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.MIN120, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.DAY, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.WEEK, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.MONTH, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.SEASON, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.HALFYEAR, DBTDMin1);
        DBTD.indexPara.put($KlineCycleType.YEAR, DBTDMin1);
        indexMap.put(DBTD.indexName, DBTD);


        IndexData DRKCJDJ = new IndexData();
        DRKCJDJ.indexName = "";
        IndexData.IndexPara DRKCJDJMin1 = new IndexData.IndexPara();
        DRKCJDJMin1.otherPara = IndexParaFactory.createOtherPara(DRKCJDJ.indexName);
        DRKCJDJ.indexPara.put($KlineCycleType.MIN1, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.MIN5, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.MIN15, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.MIN30, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.MIN60, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.MIN120, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.DAY, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.WEEK, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.MONTH, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.SEASON, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.HALFYEAR, DRKCJDJMin1);
        DRKCJDJ.indexPara.put($KlineCycleType.YEAR, DRKCJDJMin1);
        indexMap.put(DRKCJDJ.indexName, DRKCJDJ);


        IndexData BBChannel = new IndexData();
        BBChannel.indexName = "";
        IndexData.IndexPara BBChannelMin1 = new IndexData.IndexPara();
        BBChannelMin1.otherPara = IndexParaFactory.createOtherPara(BBChannel.indexName);
        BBChannel.indexPara.put($KlineCycleType.MIN1, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.MIN5, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.MIN15, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.MIN30, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.MIN60, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.MIN120, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.DAY, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.WEEK, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.MONTH, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.SEASON, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.HALFYEAR, BBChannelMin1);
        BBChannel.indexPara.put($KlineCycleType.YEAR, BBChannelMin1);
        indexMap.put(BBChannel.indexName, BBChannel);


        IndexData TLBBd = new IndexData();
        TLBBd.indexName = "";
        IndexData.IndexPara TLBBdMin1 = new IndexData.IndexPara();
        TLBBdMin1.otherPara = IndexParaFactory.createOtherPara(TLBBd.indexName);
        TLBBd.indexPara.put($KlineCycleType.MIN1, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.MIN5, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.MIN15, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.MIN30, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.MIN60, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.MIN120, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.DAY, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.WEEK, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.MONTH, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.SEASON, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.HALFYEAR, TLBBdMin1);
        TLBBd.indexPara.put($KlineCycleType.YEAR, TLBBdMin1);
        indexMap.put(TLBBd.indexName, TLBBd);


        IndexData QSTC = new IndexData();
        QSTC.indexName = "";
        IndexData.IndexPara QSTCMin1 = new IndexData.IndexPara();
        QSTCMin1.otherPara = IndexParaFactory.createOtherPara(QSTC.indexName);
        QSTC.indexPara.put($KlineCycleType.MIN1, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.MIN5, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.MIN15, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.MIN30, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.MIN60, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.MIN120, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.DAY, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.WEEK, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.MONTH, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.SEASON, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.HALFYEAR, QSTCMin1);
        QSTC.indexPara.put($KlineCycleType.YEAR, QSTCMin1);
        indexMap.put(QSTC.indexName, QSTC);


        IndexData grg = new IndexData();
        grg.indexName = "";
        IndexData.IndexPara grgMin1 = new IndexData.IndexPara();
        grgMin1.otherPara = IndexParaFactory.createOtherPara(grg.indexName);
        grg.indexPara.put($KlineCycleType.MIN1, grgMin1);
        grg.indexPara.put($KlineCycleType.MIN5, grgMin1);
        grg.indexPara.put($KlineCycleType.MIN15, grgMin1);
        grg.indexPara.put($KlineCycleType.MIN30, grgMin1);
        grg.indexPara.put($KlineCycleType.MIN60, grgMin1);
        grg.indexPara.put($KlineCycleType.MIN120, grgMin1);
        grg.indexPara.put($KlineCycleType.DAY, grgMin1);
        grg.indexPara.put($KlineCycleType.WEEK, grgMin1);
        grg.indexPara.put($KlineCycleType.MONTH, grgMin1);
        grg.indexPara.put($KlineCycleType.SEASON, grgMin1);
        grg.indexPara.put($KlineCycleType.HALFYEAR, grgMin1);
        grg.indexPara.put($KlineCycleType.YEAR, grgMin1);
        indexMap.put(grg.indexName, grg);


        IndexData grgp = new IndexData();
        grgp.indexName = "";
        IndexData.IndexPara grgpMin1 = new IndexData.IndexPara();
        grgpMin1.otherPara = IndexParaFactory.createOtherPara(grgp.indexName);
        grgp.indexPara.put($KlineCycleType.MIN1, grgpMin1);
        grgp.indexPara.put($KlineCycleType.MIN5, grgpMin1);
        grgp.indexPara.put($KlineCycleType.MIN15, grgpMin1);
        grgp.indexPara.put($KlineCycleType.MIN30, grgpMin1);
        grgp.indexPara.put($KlineCycleType.MIN60, grgpMin1);
        grgp.indexPara.put($KlineCycleType.MIN120, grgpMin1);
        grgp.indexPara.put($KlineCycleType.DAY, grgpMin1);
        grgp.indexPara.put($KlineCycleType.WEEK, grgpMin1);
        grgp.indexPara.put($KlineCycleType.MONTH, grgpMin1);
        grgp.indexPara.put($KlineCycleType.SEASON, grgpMin1);
        grgp.indexPara.put($KlineCycleType.HALFYEAR, grgpMin1);
        grgp.indexPara.put($KlineCycleType.YEAR, grgpMin1);
        indexMap.put(grgp.indexName, grgp);


        IndexData jj_zxdx = new IndexData();
        jj_zxdx.indexName = "";
        IndexData.IndexPara jj_zxdxMin1 = new IndexData.IndexPara();
        jj_zxdxMin1.otherPara = IndexParaFactory.createOtherPara(jj_zxdx.indexName);
        jj_zxdx.indexPara.put($KlineCycleType.MIN1, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.MIN5, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.MIN15, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.MIN30, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.MIN60, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.MIN120, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.DAY, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.WEEK, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.MONTH, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.SEASON, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.HALFYEAR, jj_zxdxMin1);
        jj_zxdx.indexPara.put($KlineCycleType.YEAR, jj_zxdxMin1);
        indexMap.put(jj_zxdx.indexName, jj_zxdx);


        IndexData ZCJXFM = new IndexData();
        ZCJXFM.indexName = "";
        IndexData.IndexPara ZCJXFMMin1 = new IndexData.IndexPara();
        ZCJXFMMin1.otherPara = IndexParaFactory.createOtherPara(ZCJXFM.indexName);
        ZCJXFM.indexPara.put($KlineCycleType.MIN1, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.MIN5, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.MIN15, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.MIN30, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.MIN60, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.MIN120, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.DAY, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.WEEK, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.MONTH, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.SEASON, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.HALFYEAR, ZCJXFMMin1);
        ZCJXFM.indexPara.put($KlineCycleType.YEAR, ZCJXFMMin1);
        indexMap.put(ZCJXFM.indexName, ZCJXFM);


        IndexData QJYH = new IndexData();
        QJYH.indexName = "";
        IndexData.IndexPara QJYHMin1 = new IndexData.IndexPara();
        QJYHMin1.otherPara = IndexParaFactory.createOtherPara(QJYH.indexName);
        QJYH.indexPara.put($KlineCycleType.MIN1, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.MIN5, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.MIN15, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.MIN30, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.MIN60, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.MIN120, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.DAY, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.WEEK, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.MONTH, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.SEASON, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.HALFYEAR, QJYHMin1);
        QJYH.indexPara.put($KlineCycleType.YEAR, QJYHMin1);
        indexMap.put(QJYH.indexName, QJYH);


        IndexData STXDPcRCJDJ = new IndexData();
        STXDPcRCJDJ.indexName = "";
        IndexData.IndexPara STXDPcRCJDJMin1 = new IndexData.IndexPara();
        STXDPcRCJDJMin1.otherPara = IndexParaFactory.createOtherPara(STXDPcRCJDJ.indexName);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.MIN1, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.MIN5, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.MIN15, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.MIN30, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.MIN60, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.MIN120, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.DAY, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.WEEK, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.MONTH, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.SEASON, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.HALFYEAR, STXDPcRCJDJMin1);
        STXDPcRCJDJ.indexPara.put($KlineCycleType.YEAR, STXDPcRCJDJMin1);
        indexMap.put(STXDPcRCJDJ.indexName, STXDPcRCJDJ);


        IndexData QL = new IndexData();
        QL.indexName = "";
        IndexData.IndexPara QLMin1 = new IndexData.IndexPara();
        QLMin1.otherPara = IndexParaFactory.createOtherPara(QL.indexName);
        QL.indexPara.put($KlineCycleType.MIN1, QLMin1);
        QL.indexPara.put($KlineCycleType.MIN5, QLMin1);
        QL.indexPara.put($KlineCycleType.MIN15, QLMin1);
        QL.indexPara.put($KlineCycleType.MIN30, QLMin1);
        QL.indexPara.put($KlineCycleType.MIN60, QLMin1);
        QL.indexPara.put($KlineCycleType.MIN120, QLMin1);
        QL.indexPara.put($KlineCycleType.DAY, QLMin1);
        QL.indexPara.put($KlineCycleType.WEEK, QLMin1);
        QL.indexPara.put($KlineCycleType.MONTH, QLMin1);
        QL.indexPara.put($KlineCycleType.SEASON, QLMin1);
        QL.indexPara.put($KlineCycleType.HALFYEAR, QLMin1);
        QL.indexPara.put($KlineCycleType.YEAR, QLMin1);
        indexMap.put(QL.indexName, QL);


        IndexData jcbs = new IndexData();
        jcbs.indexName = "";
        IndexData.IndexPara jcbsMin1 = new IndexData.IndexPara();
        jcbsMin1.otherPara = IndexParaFactory.createOtherPara(jcbs.indexName);
        jcbs.indexPara.put($KlineCycleType.MIN1, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.MIN5, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.MIN15, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.MIN30, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.MIN60, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.MIN120, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.DAY, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.WEEK, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.MONTH, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.SEASON, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.HALFYEAR, jcbsMin1);
        jcbs.indexPara.put($KlineCycleType.YEAR, jcbsMin1);
        indexMap.put(jcbs.indexName, jcbs);


        IndexData JGO = new IndexData();
        JGO.indexName = "";
        IndexData.IndexPara JGOMin1 = new IndexData.IndexPara();
        JGOMin1.otherPara = IndexParaFactory.createOtherPara(JGO.indexName);
        JGO.indexPara.put($KlineCycleType.MIN1, JGOMin1);
        JGO.indexPara.put($KlineCycleType.MIN5, JGOMin1);
        JGO.indexPara.put($KlineCycleType.MIN15, JGOMin1);
        JGO.indexPara.put($KlineCycleType.MIN30, JGOMin1);
        JGO.indexPara.put($KlineCycleType.MIN60, JGOMin1);
        JGO.indexPara.put($KlineCycleType.MIN120, JGOMin1);
        JGO.indexPara.put($KlineCycleType.DAY, JGOMin1);
        JGO.indexPara.put($KlineCycleType.WEEK, JGOMin1);
        JGO.indexPara.put($KlineCycleType.MONTH, JGOMin1);
        JGO.indexPara.put($KlineCycleType.SEASON, JGOMin1);
        JGO.indexPara.put($KlineCycleType.HALFYEAR, JGOMin1);
        JGO.indexPara.put($KlineCycleType.YEAR, JGOMin1);
        indexMap.put(JGO.indexName, JGO);


        IndexData ZDT = new IndexData();
        ZDT.indexName = "";
        IndexData.IndexPara ZDTMin1 = new IndexData.IndexPara();
        ZDTMin1.otherPara = IndexParaFactory.createOtherPara(ZDT.indexName);
        ZDT.indexPara.put($KlineCycleType.MIN1, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.MIN5, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.MIN15, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.MIN30, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.MIN60, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.MIN120, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.DAY, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.WEEK, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.MONTH, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.SEASON, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.HALFYEAR, ZDTMin1);
        ZDT.indexPara.put($KlineCycleType.YEAR, ZDTMin1);
        indexMap.put(ZDT.indexName, ZDT);


        IndexData ChDS = new IndexData();
        ChDS.indexName = "";
        IndexData.IndexPara ChDSMin1 = new IndexData.IndexPara();
        ChDSMin1.otherPara = IndexParaFactory.createOtherPara(ChDS.indexName);
        ChDS.indexPara.put($KlineCycleType.MIN1, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.MIN5, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.MIN15, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.MIN30, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.MIN60, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.MIN120, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.DAY, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.WEEK, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.MONTH, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.SEASON, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.HALFYEAR, ChDSMin1);
        ChDS.indexPara.put($KlineCycleType.YEAR, ChDSMin1);
        indexMap.put(ChDS.indexName, ChDS);


        IndexData AMfr = new IndexData();
        AMfr.indexName = "";
        IndexData.IndexPara AMfrMin1 = new IndexData.IndexPara();
        AMfrMin1.otherPara = IndexParaFactory.createOtherPara(AMfr.indexName);
        AMfr.indexPara.put($KlineCycleType.MIN1, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.MIN5, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.MIN15, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.MIN30, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.MIN60, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.MIN120, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.DAY, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.WEEK, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.MONTH, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.SEASON, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.HALFYEAR, AMfrMin1);
        AMfr.indexPara.put($KlineCycleType.YEAR, AMfrMin1);
        indexMap.put(AMfr.indexName, AMfr);


        IndexData dwDCWT = new IndexData();
        dwDCWT.indexName = "";
        IndexData.IndexPara dwDCWTMin1 = new IndexData.IndexPara();
        dwDCWTMin1.otherPara = IndexParaFactory.createOtherPara(dwDCWT.indexName);
        dwDCWT.indexPara.put($KlineCycleType.MIN1, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.MIN5, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.MIN15, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.MIN30, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.MIN60, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.MIN120, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.DAY, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.WEEK, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.MONTH, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.SEASON, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.HALFYEAR, dwDCWTMin1);
        dwDCWT.indexPara.put($KlineCycleType.YEAR, dwDCWTMin1);
        indexMap.put(dwDCWT.indexName, dwDCWT);


        // The last group of entries only registers a name with empty cycle parameters; an entry's
        // isOn flag still decides whether it appears in the enabled list.
        IndexData hhyzCandy = new IndexData();
        hhyzCandy.indexName = "";
        indexMap.put(hhyzCandy.indexName, hhyzCandy);


        IndexData xwZF = new IndexData();
        xwZF.indexName = "";
        indexMap.put(xwZF.indexName, xwZF);


        IndexData eDlgJKM = new IndexData();
        eDlgJKM.indexName = "";
        indexMap.put(eDlgJKM.indexName, eDlgJKM);

        IndexData hyzLtABCD = new IndexData();
        hyzLtABCD.indexName = "";
        indexMap.put(hyzLtABCD.indexName, hyzLtABCD);

        IndexData hlcaBch = new IndexData();
        hlcaBch.indexName = "";
        indexMap.put(hlcaBch.indexName, hlcaBch);


        IndexData lqdzXs = new IndexData();
        lqdzXs.indexName = "";
        indexMap.put(lqdzXs.indexName, lqdzXs);


        // Any catalogue name without an entry in this registry would make the enabled-list filter
        // throw, so each name added to indexList needs a matching block here.
        IndexData backupIndex = new IndexData();
        backupIndex.indexName = "";
        indexMap.put(backupIndex.indexName, backupIndex);


        IndexData extraIndex = new IndexData();
        extraIndex.indexName = "";
        indexMap.put(extraIndex.indexName, extraIndex);

    }

    /**
     * Returns the live list, not a copy, so a caller that adds, removes or reorders entries
     * changes the cycling order seen by getNextIndexType.
     */
    public List<String> getIndexList() {
        return indexList;
    }

    /**
     * Returns the live map, so toggling isOn or editing parameters on a returned IndexData takes
     * effect in every later lookup on this instance.
     */
    public Map<String, IndexData> getIndexMap() {
        return indexMap;
    }

    /**
     * The adjustment type is returned as stored, and setFuquan accepts any value including null.
     */
    public $FuquanType getFuquan() {
        return fuquan;
    }

    public void setFuquan($FuquanType fuquan) {
        this.fuquan = fuquan;
    }

    public boolean isVolFuquan() {
        return volFuquan;
    }

    public void setVolFuquan(boolean volFuquan) {
        this.volFuquan = volFuquan;
    }

    public boolean isShowGap() {
        return isShowGap;
    }

    public void setShowGap(boolean isShowGap) {
        this.isShowGap = isShowGap;
    }

    public boolean isShowJingjia() {
        return isShowJingjia;
    }

    public void setShowJingjia(boolean isShowJingjia) {
        this.isShowJingjia = isShowJingjia;
    }

    public boolean isShowHighAndLow() {
        return isShowHighAndLow;
    }

    public void setShowHighAndLow(boolean isShowHighAndLow) {
        this.isShowHighAndLow = isShowHighAndLow;
    }


    /**
     * Returns the stored count without relating it to how many chart slots the choice fields
     * cover.
     */
    public int getIndexTypeCount() {
        return indexTypeCount;
    }

    public void setIndexTypeCount(int indexTypeCount) {
        this.indexTypeCount = indexTypeCount;
    }

    /**
     * 控制DK点显示权限
     */
    public boolean isShowDKPoint() {
        // Both the user toggle and the DK display permission must hold, so a user with the toggle
        // on but no permission still gets false.
        return isShowDKPoint && checkHasIndexDKPoint();
    }

    /**
     * Declared after its first use, which Java allows for fields; it starts off.
     */
    private boolean isShowDKPoint = false;

    /**
     * Returns the raw toggle without the permission check that isShowDKPoint adds, so the two can
     * disagree.
     */
    public boolean getShowDKPoint() {
        return isShowDKPoint;
    }

    public void setShowDKPoint(boolean isShowDKPoint) {
        this.isShowDKPoint = isShowDKPoint;
    }


    public String getKlineIndexType() {
        // A first literal match rewrites the stored field through the setter before returning, so
        // this getter has a side effect on the stored state.
        if (klineIndexType.equals("")) {
            setKlineIndexType("");
            return "";
        }

        // This fallback is returned only when the stored value matches and the life-line
        // permission is missing; otherwise the stored value is returned unchanged.
        if (klineIndexType.equals("") && !checkHasIndexLifeLine()) {
            return "";
        }
        return klineIndexType;
    }

    public void setKlineIndexType(String klineIndexType) {
        this.klineIndexType = klineIndexType;
    }


    /**
     * The second-index toggle starts off; its field is declared just below the accessors.
     */
    public boolean isShowSecondIndex() {
        return isShowSecondIndex;
    }

    public void setShowSecondIndex(boolean isShowSecondIndex) {
        this.isShowSecondIndex = isShowSecondIndex;
    }

    private boolean isShowSecondIndex = false;
    /**
     * The virtual-volume toggle starts on and has no permission gate here.
     */
    private boolean isShowVirtualVol=true;
    public boolean isShowVirtualVol(){
        return isShowVirtualVol;
    }

    public void setShowVirtualVol(boolean isshow){
        isShowVirtualVol=isshow;
    }

    /**
     * Callers read this to learn whether getIndexType rewrote a stored choice; it stays true until
     * setConfigChanged(false) is called.
     */
    public boolean isConfigChanged() {
        return configChanged;
    }

    public void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }

    /**
     * 得到指标类型，无权限或已关闭的指标会被替换为下一个可用指标
     * @return
     */
    public String getIndexType(int picIndex, String code, int klineZSType) {
        // Reads the raw stored choice for this slot and category; the checks below decide whether
        // it can still be shown.
        String indexType = getIndexTypeFromConfig(picIndex, code, klineZSType);

        // At most one of the three permission branches runs, chosen by the first name match, and
        // each sets needReset to the negation of its permission helper.
        boolean needReset = false;
        if (indexType.equals("")) {
            needReset = !checkHasIndexDKHint();
        } else if (indexType.equals("")) {
            needReset = !checkHasIndexLifeLine();
        } else if (indexType.equals("") || indexType.equals("")) {
            needReset = !checkHasIndexSHLineAndZJJJ();
        }
        // The isOn check only runs when the permission checks passed, and a name absent from the
        // registry skips it and is kept as is.
        if(!needReset){
            if(indexMap.get(indexType)!=null){
                if(!indexMap.get(indexType).isOn){
                    needReset =true;
                }
            }
        }

        // A rejected choice is replaced and stored at once, so later calls for the same slot and
        // category return the replacement without repeating the work.
        if (needReset) {
            // The lookup is made one slot lower: for picIndex 3 it reads slot 2's stored choice
            // and returns the enabled name after it. For picIndex 1 it passes 0, which falls into
            // the default branch of getIndexTypeFromConfig, so slot 1 advances past its own
            // choice. The replacement comes from the enabled list, which already excludes
            // switched-off and unpermitted names.
            indexType = getNextIndexType(picIndex - 1, code, klineZSType);
            // The replacement is written back to the original picIndex, not picIndex - 1, so only
            // the slot that was asked about changes.
            setIndexType(picIndex, code, klineZSType, indexType);
            // Marks the whole object as changed so a caller can persist the corrected choice.
            configChanged = true;
        }
        return indexType;
    }

    /**
     * 根据不同的股票类型，取指标的配置信息
     * @param picIndex
     * @param code
     * @param klineZsType
     * @return
     */
    private String getIndexTypeFromConfig(int picIndex, String code, int klineZsType)
    {
        // Each branch runs the category tests in the same order and the first match wins, so a
        // code that passes both the tradable test and a fund test is filed under the _ab field.
        String indexType;
        // Only 2, 3 and 4 select their own fields; 0, 1, negatives and anything above 4 all use
        // the slot-1 fields.
        if (picIndex == 2)
        {
            // The first category accepts tradable codes and the type 3 or 7 codes; both tests take
            // the zs type as well as the code.
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType = indexType2_ab;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType = indexType2_jj_zq;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType = indexType2_dp_bk;
            } else
            {
                // Anything that matches none of the three earlier tests, including codes these
                // helpers do not recognise, lands in the others field.
                indexType = indexType2_others;
            }
        } else if (picIndex == 3)
        {
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType = indexType3_ab;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType = indexType3_jj_zq;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType = indexType3_dp_bk;
            } else
            {
                indexType = indexType3_others;
            }
        } else if (picIndex == 4)
        {
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType = indexType4_ab;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType = indexType4_jj_zq;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType = indexType4_dp_bk;
            } else
            {
                indexType = indexType4_others;
            }
        } else
        {
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType = indexType1_ab;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType = indexType1_jj_zq;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType = indexType1_dp_bk;
            } else
            {
                indexType = indexType1_others;
            }
        }

        return indexType;
    }

    /**
     * 根据不同的股票类型，设置指标
     * @param picIndex
     * @param code
     * @param klineZsType
     * @param indexType
     */
    public void setIndexType(int picIndex, String code, int klineZsType, String indexType)
    {
        // Mirrors getIndexTypeFromConfig test for test; the slot choice and category order must
        // stay identical in both methods, or a value written here would not be read back by the
        // getter.
        if (picIndex == 2)
        {
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType2_ab = indexType;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType2_jj_zq = indexType;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType2_dp_bk = indexType;
            } else
            {
                // The fallback category is written here too, so setting a choice for an
                // unrecognised code changes the shared others field for that slot.
                indexType2_others = indexType;
            }
        } else if (picIndex == 3)
        {
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType3_ab = indexType;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType3_jj_zq = indexType;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType3_dp_bk = indexType;
            } else
            {
                indexType3_others = indexType;
            }
        } else if (picIndex == 4)
        {
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType4_ab = indexType;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType4_jj_zq = indexType;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType4_dp_bk = indexType;
            } else
            {
                indexType4_others = indexType;
            }
        } else
        {
            // As in the getter, every picIndex other than 2, 3 and 4 writes the slot-1 fields.
            if (StockMarketUtil.isTradableCode(code,klineZsType) || StockMarketUtil.isType3Or7Code(code,klineZsType))
            {
                indexType1_ab = indexType;
            } else if (StockMarketUtil.isType9Or10Or14Code(code,klineZsType) || StockMarketUtil.isType4Or8Code(code,klineZsType))
            {
                indexType1_jj_zq = indexType;
            } else if (StockMarketUtil.isLongOrKnownCode(code,klineZsType) || StockMarketUtil.isPlainCodeR(code))
            {
                indexType1_dp_bk = indexType;
            } else
            {
                indexType1_others = indexType;
            }
        }
    }

    public String getNextIndexType(int picIndex, String code, int klineZsType)
    {
        // Uses the stored choice of the given slot as the starting point, without applying the
        // permission or isOn checks of getIndexType.
        String currentType = getIndexTypeFromConfig(picIndex, code, klineZsType);
        return getNextIndexType(currentType, code, klineZsType);
    }

    public String getNextIndexType(String currentType, String code, int klineZsType)
    {
        // This local list shadows the indexList field; it holds only the enabled names, in
        // catalogue order.
        List<String> indexList = getEnabledIndexListOfSecondaryPic(code, klineZsType);

        // indexOf returns -1 when the current name is not enabled, which makes nextIndex 0 and
        // picks the first enabled name.
        int currentIndex = indexList.indexOf(currentType);
        int nextIndex = currentIndex + 1;
        // Wraps around at the end: with enabled names A, B, C and current C, the index is 2, the
        // next index 3 equals the size, so the result is A. With an empty enabled list the next
        // index 0 equals the size 0 and stays 0, and get(0) throws IndexOutOfBoundsException.
        if (nextIndex == indexList.size())
            nextIndex = 0;
        return indexList.get(nextIndex);
    }

    /**
     * 辅图中可用的指标列表，过滤掉已关闭或无权限的指标
     */
    public List<String> getEnabledIndexListOfSecondaryPic(String code, int klineZsType)
    {
        // A new list is built on every call, so callers may change it freely, but it reflects the
        // permissions and isOn flags at the moment of the call.
        List<String> enabledIndexList = new ArrayList<String>();
        for (String index : indexList)
        {
            // The registry lookup is dereferenced before any name test, so a catalogue name
            // without a registry entry throws NullPointerException here; an entry whose isOn is
            // false is dropped first.
            if (!indexMap.get(index).isOn || index.equals("")) {
                continue;
            }
            // 点K提示权限
            if (index.equals("") && !checkHasIndexDKHint()) {
                continue;
            }
            // 资金类指标
            if ((index.equals("") || index.equals("")
                    || index.equals("") || index.equals("")
                    || index.equals("") || index.equals("")
                    || index.equals("") || index.equals("")
                    || index.equals("") || index.equals("")
                    || index.equals(""))
                    && !checkHasMoneyIndex(code, klineZsType, index)) {
                continue;
            }
            // 生命线权限
            if (index.equals("") && !checkHasIndexLifeLine()) {
                continue;
            }
            // 换手率指标
            if (index.equals("") && !checkHasChangeHandIndex(code, klineZsType)) {
                continue;
            }
            // This pair shares the same check that getIndexType applies, so both methods agree on
            // whether these names are usable.
            if ((index.equals("") || index.equals("")) && !checkHasIndexSHLineAndZJJJ()) {
                continue;
            }

            // Survivors keep their catalogue order, which is what getNextIndexType cycles through.
            enabledIndexList.add(index);
        }

        return enabledIndexList;
    }

    /**
     * 需要显示在K线上的指标列表
     * @return
     */
    public List<String> getIndexListOfPrimaryPic()
    {
        // A new list is built each call and the indexList field is shadowed; it has five fixed
        // names, one name added only with the life-line permission, and one final name, so it
        // holds six or seven entries.
        List<String> indexList = new ArrayList<>();
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        if (checkHasIndexLifeLine())
        {
            indexList.add("");
        }
        indexList.add("");
        return indexList;
    }

    /**
     * 获取指标参数，没有配置时按周期生成默认参数
     */
    public IndexData.IndexPara getIndexPara(String indexName, $KlineCycleType klineCycleType){
        // The registry entry must exist for indexName or this throws NullPointerException; only
        // the cycle lookup is allowed to miss.
        IndexData.IndexPara indexPara = indexMap.get(indexName).indexPara.get(klineCycleType);
        // A missing cycle yields a fresh default that is not put back into the registry, so two
        // calls return different objects and edits to either are lost.
        if(indexPara==null){
            indexPara = new IndexData.IndexPara();
            if(indexName.equals("")){
                // The moving-average case mirrors the constructor, building MaSettingData from the
                // cycle's short value; every other name gets the factory default for that name.
                indexPara.maPara = new MaSettingData(klineCycleType.toValue().shortValue());
            }else{
                indexPara.otherPara = IndexParaFactory.createOtherPara(indexName);
            }
        }
        return indexPara;
    }
    /**
     * 检查是否支持资金类指标
     */
    public static boolean checkHasMoneyIndex(String code, int zsType, String indexName) {
        // The flag starts false, and each rule below can only set it to true, never back to false,
        // so one matching rule is enough to allow a name.
        boolean bHasIndex = false;
        // The broad rule: tradable, type 3 or 7, plain-R or long-or-known codes get every name
        // except the eight excluded ones, which are then granted only by the narrower rules below.
        if ((StockMarketUtil.isTradableCode(code,zsType) || StockMarketUtil.isType3Or7Code(code,zsType)
                || StockMarketUtil.isPlainCodeR(code)
        		|| StockMarketUtil.isLongOrKnownCode(code,zsType))
                && !indexName.equals("")
                && !indexName.equals("")
                && !indexName.equals("")
                && !indexName.equals("")
                && !indexName.equals("")
                && !indexName.equals("")
                && !indexName.equals("")
                && !indexName.equals(""))
        {
            bHasIndex = true;
        }
        // Codes in the type 9, 10 or 14 and type 4 or 8 categories get just this one name.
        if ((StockMarketUtil.isType9Or10Or14Code(code,zsType) || StockMarketUtil.isType4Or8Code(code,zsType))
                && indexName.equals(""))
        {
            bHasIndex = true;
        }
        // Codes passing isPrefixCodeG get this one name.
        if (StockMarketUtil.isPrefixCodeG(code) && indexName.equals(""))
        {
            bHasIndex = true;
        }

        //A,B股支持的指标
        if ((StockMarketUtil.isTradableCode(code,zsType) || StockMarketUtil.isType3Or7Code(code,zsType)) && (
                indexName.equals("")
                        || indexName.equals("")
        ))
        {
            bHasIndex = true;
        }
        // This name is open to A-share style codes and to codes passing isPrefixCodeG.
        if((StockMarketUtil.isTradableCode(code,zsType) || StockMarketUtil.isType3Or7Code(code,zsType) || StockMarketUtil.isPrefixCodeG(code))&&( indexName.equals("")
        )
        ){
            bHasIndex =true;
        }

        // This rule uses isPlainCodeA, which takes only the code, next to the long-or-known test.
        if ((StockMarketUtil.isLongOrKnownCode(code,zsType) || StockMarketUtil.isPlainCodeA(code))
                && (indexName.equals("")))
        {
            bHasIndex = true;
        }
        // This name is allowed for every code whatever its category.
        if (indexName.equals(""))
        {
            bHasIndex = true;
        }

        // Tradable codes alone get four more names; the braces-free if covers only the next
        // statement.
        if(StockMarketUtil.isTradableCode(code,zsType)){
            if(indexName.equals("") ||indexName.equals("") ||indexName.equals("") ||indexName.equals(""))
                bHasIndex =true;
        }
        return bHasIndex;
    }

    /**
     * 是否有 换手率指标
     */
    public static boolean checkHasChangeHandIndex(String code, int zsType){
        // Starts true for tradable and type 3 or 7 codes.
        boolean bHasChangeHandIndex = StockMarketUtil.isTradableCode(code,zsType)
                || StockMarketUtil.isType3Or7Code(code,zsType)
        ;
        // The ternary forces true for codes passing isPrefixCodeG or isUsExchangeCode and
        // otherwise keeps the earlier value, so it can only widen the result.
        bHasChangeHandIndex = StockMarketUtil.isPrefixCodeG(code)|| StockMarketUtil.isUsExchangeCode(code) ? true : bHasChangeHandIndex;
        return bHasChangeHandIndex;
    }

    /**
     * 检查是否有点K的显示权限
     * @return
     */
    public static boolean checkHasIndexDKPoint(){
        // True when any of four sources grants access: account permission status 3, either of two
        // PermissionManager type checks, or the DK config switch.
        return (
        		hasDKLinePermission()
                || PermissionManager.hasHsPermissionType3()
                || PermissionManager.hasHsPermissionType4() 
                ||hasDkConfigPermission()
                );
    }
    
    /**
     * Same four-way test as checkHasIndexDKPoint; getIndexType and the enabled-list filter call
     * this one for the hint indicator.
     */
    public static boolean checkHasIndexDKHint(){
    	 return (
         		hasDKLinePermission()
                 || PermissionManager.hasHsPermissionType3()
                 || PermissionManager.hasHsPermissionType4() 
                 ||hasDkConfigPermission()
                 );
    }

    /**
     * 是否有生命线指标准入权限
     */
    public static boolean checkHasIndexLifeLine(){
        // Same shape as the DK checks but with the life-line permission first;
        // hasLifelinePermission already includes the config switch, so it is tested twice on the
        // way.
        return hasLifelinePermission()
                || PermissionManager.hasHsPermissionType3()
                || PermissionManager.hasHsPermissionType4() 
                ||hasDkConfigPermission();
    }



    /**
     * 是否有机构监控和散户监控
     */
    public static boolean checkHasIndexJGJKAndSHJK(){
        // Same four-way shape, with the main-monitor permission as the first source.
        return hasMainMonitorPermission()
                || PermissionManager.hasHsPermissionType3()
                || PermissionManager.hasHsPermissionType4() 
                ||hasDkConfigPermission();
    }

    /**
     * 是否有SHLine和ZJJJ指标权限
     */
    public static boolean checkHasIndexSHLineAndZJJJ(){
        // Only two sources here: the general HS permission or the DK config switch.
        return PermissionManager.hasHsPermission() || hasDkConfigPermission();
    }

    private static final boolean hasDKLinePermission() {
        //点k权限
        boolean flag = false;
        // Any exception while reading the account is caught and printed, leaving the result false.
        try {
            if (AccountManager.accountInfo != null) {
                // Only a permission status of exactly 3 grants access; other values and a null
                // account give false.
                if(AccountManager.accountInfo.getPermissionStatus()==3){
                    flag=true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    public static boolean hasDkConfigPermission(){
        // Boolean.parseBoolean is true only for the text true in any letter case; null or any
        // other text gives false.
        return Boolean.parseBoolean(DkConfig.dkIndexPermission.get());
    }

    public static final boolean hasLifelinePermission(){
        // && binds tighter than ||, so a null account skips the auth lookup and the result falls
        // through to the config switch.
        return (AccountManager.accountInfo != null && AccountManager.accountInfo.getAuthMap().contains("") || hasDkConfigPermission());
    }

    public static final boolean hasMainMonitorPermission(){
        // Same logic as hasLifelinePermission with explicit parentheses and a different auth name.
        return (AccountManager.accountInfo != null && AccountManager.accountInfo.getAuthMap().contains(""))||hasDkConfigPermission();
    }


    /**
     * 资金类指标是否需要遮罩隐藏
     * @param code
     * @param zsType
     * @return
     */
    public static final boolean checkMoneyIndexNeedHide(String code, int zsType, String indexName, int klineType) {
        // A mask type above zero enables hiding for the first two name groups; the monitor group
        // below ignores it.
        int type = L2Config.L2IndexMaskType.get();

        // Computed before the switch for every name, so checkHasMoneyIndex runs even for names
        // whose case does not use it.
        boolean showMoneyIndex = KLineConfigData.checkHasMoneyIndex(code, zsType, indexName);

        // A switch on a null String throws NullPointerException, so indexName must not be null,
        // though checkHasMoneyIndex above would already fail on it.
        switch (indexName) {
            // DDZ is hidden only on the day cycle: the name must be allowed, the code an HS stock
            // and the HS permission missing.
            case "DDZ":
                if(type>0){
                    if(showMoneyIndex
                            &&isHSStock(code, zsType)
                            &&!PermissionManager.hasHsPermission()&&klineType==$KlineCycleType.DAY.toValue().shortValue()){
                        return true;
                    }
                }
                break;
            // These four names share one rule, the same as DDZ but for any cycle.
            case "DDX":
            case "DDY":
            case "\u8d44\u91d1\u535a\u5f08":
            case "\u8d44\u91d1\u8d8b\u52bf":
                if(type>0){
                    if(showMoneyIndex
                            &&isHSStock(code, zsType)
                            &&!PermissionManager.hasHsPermission()){
                        return true;
                    }
                }
                break;
            // The two escaped names are hidden only on the 15-minute cycle, for codes where
            // Stock.checkHasFuncDK holds and the main-monitor permission is missing.
            case "\u673a\u6784\u76d1\u63a7":
            case "\u6563\u6237\u76d1\u63a7":
                if(klineType==$KlineCycleType.MIN15.toValue().shortValue()
                        &&Stock.checkHasFuncDK(code, zsType)&&!KLineConfigData.hasMainMonitorPermission()){
                    return true;
                }
                break;

        }

        // Names outside the three groups, and cases whose conditions fail, are never hidden.
        return false;
    }

    public static final int getMoneyIndexHideCount(int klineType) {
        // Compares raw cycle codes, so the result depends on the protocol's numeric order: DAY
        // itself gives 5, and any cycle whose short value is above DAY's gives 2.
        if (klineType > $KlineCycleType.DAY.toValue().shortValue()) {
            return 2;
        } else {
            return 5;
        }
    }

    public static final String getIndexJumpUrl(String indexName) {
        // Names outside both groups return the empty default, and as with any String switch a null
        // name throws NullPointerException.
        String url = "";
        switch (indexName) {
            case "DDZ":
            case "DDX":
            case "DDY":
            case "\u8d44\u91d1\u535a\u5f08":
            case "\u8d44\u91d1\u8d8b\u52bf":
                // The five money names share one configured URL from L2Config.
                url=L2Config.buyOrActiveL2FromIndexMaskUrl.get();
                break;
            case "\u673a\u6784\u76d1\u63a7":
            case "\u6563\u6237\u76d1\u63a7":
                // The two monitor names use the DK config URL instead.
                url=DkConfig.indexMaskUrl.get();
                break;
        }

        return url;
    }

    /**
     * True when any of seven StockMarketUtil tests passes; four of them take only the code and
     * ignore the zs type.
     */
    public static boolean isHSStock(String code, int zsType) {
        return StockMarketUtil.isPlainCodeAOrB(code) || StockMarketUtil.isPlainCodeR(code)
                || StockMarketUtil.isLongOrKnownCode(code,zsType) || StockMarketUtil.isType9Or10Or14Code(code,zsType)
                || StockMarketUtil.isType4Or8Code(code,zsType) || StockMarketUtil.isSpecialPlainCode(code)
                || StockMarketUtil.isPlainCodeG(code);
    }

    /**
     * True for codes passing any of the three Hong Kong tests; the zs type is not needed.
     */
    public static boolean isHKStock(String code) {
        return StockMarketUtil.isPrefixCodeG(code) || StockMarketUtil.isHkBlockCode(code)
                || StockMarketUtil.isHkDerivativeCode(code);
    }

    public static LoopJob.Life getTimeManagerLife(String code, int zsType){
        // Falls back to the all-day life when no test matches.
        LoopJob.Life life = MarketSessionLife.ALL_DAY;
        // Tests run in order and the first match wins, so a code passing both a Hong Kong test and
        // isHSStock gets the HK life.
        if(StockMarketUtil.isPrefixCodeG(code) || StockMarketUtil.isHkBlockCode(code)) {//港股
            life = MarketSessionLife.HK;
        }else if(StockMarketUtil.isHkDerivativeCode(code)){
            life = MarketSessionLife.ALL_DAY;
        }else if(StockMarketUtil.isUsExchangeCode(code)){//美股
            life = MarketSessionLife.NYSE;
        }else if(StockMarketUtil.isLseOrPrefixCode(code)){//英股
            life = MarketSessionLife.UK;
        }else if(KLineConfigData.isHSStock(code, zsType)){
            life = MarketSessionLife.COMM;
        }
        return life;
    }
}
