/*
 * Models one quoted instrument keyed by its market-qualified code, carrying its type, name,
 * pinyin, market number and display strings, and can travel through an Android Parcel or Java
 * serialization. Most fields start unknown (-1 or blank) and are filled from StockDataBaseHelper
 * records, either through updateStockInfo or on demand when getStockType, getPinyin,
 * getMarketValue or setStockName finds a value missing. The code alone is the identity for equals
 * and hashCode. Most is* predicates hand the code, and sometimes the type, to StockMarketUtil, so
 * a type check can trigger a database lookup.
 */
package com.elveza.stock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.util.StringUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

/**
 * 股票实体类
 */
public class Stock implements Parcelable, Serializable {

    public static final String USDCNY = "CNYRATE|USDCNYC";

    public static final String HKDCNYI = "CNYFOREX|HKDCNYI";


    /**
     * Fixed so instances serialized earlier still deserialize while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Rebuilds a Stock from the four values writeToParcel writes; market value, name type and
     * display strings are not carried and are recovered later by the lazy getters.
     */
    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        public Stock createFromParcel(Parcel in) {
            // Reads must follow the write order exactly (code, type, name, pinyin), because Parcel
            // values are positional and a mismatch would shift every field. Construction goes
            // through setStockName(name, true), so a blank name here can cause a database query.
            return new Stock(in.readString(), in.readInt(), in.readString(),
                    in.readString());
        }

        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };

    /**
     * Never null once set through setStockCodeWithMarket: blank input becomes "" and other input
     * has its market prefix stripped by StockMarketUtil.
     */
    private String stockCodeWithMarket = "";
    /**
     * -1 means the type is not known yet; getStockType(true) treats it as the signal to query the
     * database.
     */
    private int stockType = -1;
    private String stockName = "";
    private String pinyin = "";
    /**
     * -1 means not resolved; getMarketValue derives it from the code, and updateStockInfo copies
     * it from the record's market.
     */
    private int marketValue = -1;
    /**
     * 展示的code字段,这个只能用于显示不能作为参数传递
     */
    private String displayStockCode = "";
    /**
     * Starts at 9 and is only replaced by a database record's priority in updateStockInfo.
     */
    private int nameType = 9;//名称显示类型

    /**
     * 搜索显示的股票名称
     */
    private String searchDisplayName = "";

    public static final int STOCK_MARKET_SZ = 0; 			// sz市场
    public static final int STOCK_MARKET_SH = 1; 			// sh市场
    public static final int STOCK_MARKET_IS = 2; 			// is市场

    public static final int STOCK_MARKET_SF = 8;
    public static final int STOCK_MARKET_SO = 10;
    public static final int STOCK_MARKET_FO = 11;

    public static final int STOCK_MARKET_HS = 124;

    public static final int STOCK_MARKET_ZT = 47;
    public static final int STOCK_MARKET_ZO = 12;
    public static final int STOCK_MARKET_GLOBAL_INDEX = 100;// 全球指数
    
    public static final int STOCK_MARKET_BANKUAI = 90; 		// 板块
    public static final int STOCK_MARKET_GJHL = 119; 		// 国际汇率
    public static final int STOCK_MARKET_RMBZJJ = 120; 		// 人民币中间价
    public static final int STOCK_MARKET_RMBXJ = 121;		// 人民币现价

    public static final int STOCK_MARKET_XH_FORPM = 122;
    public static final int STOCK_MARKET_XH_HKPM = 123;

    public static final int STOCK_MARKET_LSE = 155; 		// 伦交所
    public static final int STOCK_MARKET_LSEIOB = 156;

    public static final int STOCK_MARKET_HK_CNYF = 131;

    public static final int STOCK_MARKET_HK_METALFS= 132;

    public static final int STOCK_MARKET_RMBLA = 133;

    public static final int STOCK_MARKET_HK_INDEXF = 134;
    
    public static final int STOCK_MARKET_HKUSDCNHOP = 139;

    public static final int STOCK_MARKET_DCEOPTION = 140; 	// 大连商品期权
    public static final int STOCK_MARKET_CZCEOPTION = 141; 	// 郑州商品期权
    
    public static final int STOCK_MARKET_HK_STOCKF = 130;
    public static final int STOCK_MARKET_HK_DELAY = 128; 

    //-----期货、指数------ 	
    public static final int STOCK_MARKET_QH_COMEX = 101; 
    public static final int STOCK_MARKET_QH_NYMEX = 102;  
    public static final int STOCK_MARKET_QH_COBOT = 103;
    public static final int STOCK_MARKET_QH_SGX = 104;
    public static final int STOCK_MARKET_QH_IPE = 112;
    public static final int STOCK_MARKET_QH_NYBOT = 108;
    public static final int STOCK_MARKET_QH_LME = 109;
    public static final int STOCK_MARKET_QH_MDEX  = 110;
    public static final int STOCK_MARKET_QH_TOCOM = 111;

    //中国内地期货
    public static final int STOCK_MARKET_DCE  = 114; 		// 大连期货
    public static final int STOCK_MARKET_CZCE = 115;		// 郑州期货
    public static final int STOCK_MARKET_CZCEINDEX = 223;
    public static final int STOCK_MARKET_SHFE = 113;		// 上海期货
    public static final int STOCK_MARKET_SHFEOPTION = 151;
    public static final int STOCK_MARKET_INE = 142;

    //美股--股票、指数---
    public static final int STOCK_MARKET_NASDAQ = 105; 		// 纳斯达克
    public static final int STOCK_MARKET_NYSE = 106; 		// 纽约证券交易所
    public static final int STOCK_MARKET_AMEX = 107; 		// 美国证券交易所

    public static final int STOCK_MARKET_HK = 116; 			// 港股

    public static final int STOCK_MARKET_SGE = 118;

    public static final int STOCK_MARKET_HKIN = 125;

    public static final int STOCK_MARKET_OTCFUND = 150; 	// 场外基金

    public static final int STOCK_MARKET_HK_BLOCK = 201; 	// 港股板块
    
    public static final int STOCK_MARKET_US_BLOCK = 202; 	// 美股板块

    public static final int NOT_COMPLIANCE_FLAG = -1;

    /**
     * A new array is built on every call, so a caller may change its copy without affecting
     * others. It lists every market constant declared above except STOCK_MARKET_HK_DELAY.
     */
    public static int[] getWhiteMarketArray() {
        return new int[]{STOCK_MARKET_SZ,
                STOCK_MARKET_SH,
                STOCK_MARKET_IS,
                STOCK_MARKET_SF,
                STOCK_MARKET_SO,
                STOCK_MARKET_FO,
                STOCK_MARKET_ZO,
                STOCK_MARKET_ZT,
                STOCK_MARKET_BANKUAI,
                STOCK_MARKET_GLOBAL_INDEX,
                STOCK_MARKET_QH_COMEX,
                STOCK_MARKET_QH_NYMEX,
                STOCK_MARKET_QH_COBOT,
                STOCK_MARKET_QH_SGX,
                STOCK_MARKET_NASDAQ,
                STOCK_MARKET_NYSE,
                STOCK_MARKET_AMEX,
                STOCK_MARKET_QH_NYBOT,
                STOCK_MARKET_QH_LME,
                STOCK_MARKET_QH_MDEX,
                STOCK_MARKET_QH_TOCOM,
                STOCK_MARKET_QH_IPE,
                STOCK_MARKET_SHFE,
                STOCK_MARKET_DCE,
                STOCK_MARKET_CZCE,
                STOCK_MARKET_HK,
                STOCK_MARKET_SGE,
                STOCK_MARKET_GJHL,
                STOCK_MARKET_RMBZJJ,
                STOCK_MARKET_RMBXJ,
                STOCK_MARKET_XH_FORPM,
                STOCK_MARKET_XH_HKPM,
                STOCK_MARKET_HS,
                STOCK_MARKET_HKIN,
                STOCK_MARKET_HK_STOCKF,
                STOCK_MARKET_HK_CNYF,
                STOCK_MARKET_HK_METALFS,
                STOCK_MARKET_RMBLA,
                STOCK_MARKET_HK_INDEXF,
                STOCK_MARKET_HKUSDCNHOP,
                STOCK_MARKET_DCEOPTION,
                STOCK_MARKET_CZCEOPTION,
                STOCK_MARKET_INE,
                STOCK_MARKET_OTCFUND,
                STOCK_MARKET_SHFEOPTION,
                STOCK_MARKET_LSE,
                STOCK_MARKET_LSEIOB,

                STOCK_MARKET_HK_BLOCK,
                STOCK_MARKET_US_BLOCK,
                STOCK_MARKET_CZCEINDEX,
        };
    }

    private Stock(String stockCodeWithMarket,
                  int stockType,
                  String stockName) {
        // The code is set before the name because setStockName(..., true) falls back to a database
        // lookup keyed by that code when the name is blank; with the code unset the lookup would
        // be skipped.
        setStockCodeWithMarket(stockCodeWithMarket);
        setStockType(stockType);
        setStockName(stockName, true);
    }

    /**
     * With a null record only the code is stored and every other field keeps its unknown default,
     * to be filled lazily later; a non-null record is copied in at once.
     */
    public Stock(String code, StockDataBaseHelper.StockRecord record) {
        setStockCodeWithMarket(code);
        if (record == null) {
            return;
        }
        updateStockInfo(record);
    }

    /**
     * The blank code means the forced name step cannot query the database, so this yields an empty
     * placeholder.
     */
    public Stock() {
        this("", -1, "");
    }

    /**
     * Type is passed as -1, so the first getStockType() call will look the type up.
     */
    public Stock(String code, String name) {
        this(code, -1, name);
    }
    
    public Stock(String code, int type, String name, String pinyin) {
        this(code, type, name);
        // Assigned after the delegated constructor, so it overrides any pinyin that a forced
        // database lookup loaded for a blank name, even when the argument is blank.
        this.pinyin = pinyin;
    }
    
    /**
     * Identity is the code only: name, type and pinyin are ignored. An object whose code is blank
     * never equals another instance, so two empty Stocks are unequal unless they are the same
     * object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Stock that = (Stock) o;
        String code = that.getStockCodeWithMarket();
        if (StringUtil.isBlank(code)) {
            return false;
        }

        return getStockCodeWithMarket().equals(code);
    }

    /**
     * Consistent with equals, since equal objects share the same non-blank code;
     * getStockCodeWithMarket never returns null, so this cannot throw.
     */
    @Override
    public int hashCode() {
        return getStockCodeWithMarket().hashCode();
    }

    /**
     * 根据stockRecord 更新Stock属性
     */
    public void updateStockInfo(StockDataBaseHelper.StockRecord stockRecord) {
        // A blank code gives nothing to look up with and nothing to build a display code from, so
        // the call does nothing.
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return;
        }
        if (stockRecord == null) {
            // A null record means the caller asks for a fresh lookup by exact code; if the
            // database has no row the fields stay untouched.
            stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(stockCodeWithMarket);
        }
        if (stockRecord == null) {
            return;
        }
        // Every copied field replaces the current value, even when the record's value is blank or
        // null; the getters for name and pinyin map null to "".
        stockType = stockRecord.type;
        nameType = stockRecord.priority;
        searchDisplayName = stockRecord.displayName;
        stockName = stockRecord.name;
        marketValue = stockRecord.market;
        pinyin = stockRecord.pinyin;
        // Recomputed here because the name may have changed, and getCode only rebuilds the display
        // code when it is blank.
        displayStockCode = StockMarketUtil.getStockCodeDisplay(stockCodeWithMarket, stockName);
    }

    /**
     * 是否需要更新Stock,需要时一并更新
     */
    public boolean isUpdate(StockDataBaseHelper.StockRecord stockRecord) {
        if (StringUtil.isBlank(stockCodeWithMarket) || stockRecord == null) {
            return false;
        }
        // && binds tighter than ||, so this is (name differs and record name is not blank) ||
        // (type differs) || (record pinyin not blank and differs). Example: record name blank,
        // same type, pinyin "pa" against stored "" gives true and triggers a full update.
        boolean isUpdate = (StringUtil.isNotBlank(stockRecord.name) && (StringUtil
                .isBlank(stockName) || !stockRecord.name.equals(stockName)))
                || (stockRecord.type != stockType)
                || (StringUtil.isNotBlank(stockRecord.pinyin))
                && 	(!stockRecord.pinyin.equals(pinyin));

        if (isUpdate) {
            updateStockInfo(stockRecord);
        }
        return isUpdate;
    }

    /**
     * Repairs a code only when StockMarketUtil rejects it, using a fuzzy database match on the
     * code and current name; returns true only if a record was found and applied.
     */
    public boolean tryFixStockCodeWithMarket() {
        if (StringUtil.isBlank(stockCodeWithMarket)) {
            return false;
        }
        boolean haveFix = false;
        if (!StockMarketUtil.isValidCode(stockCodeWithMarket)) {
            StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance()
                    .queryStockByCodeFuzzy(stockCodeWithMarket, stockName);
            if (stockRecord != null) {
                haveFix = true;
                // The code is replaced before updateStockInfo because that method returns early on
                // a blank code and rebuilds the display code from the current one.
                setStockCodeWithMarket(StockDataBaseHelper.getStockCodeWithMarket(stockRecord));
                updateStockInfo(stockRecord);
            }
        }
        return haveFix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only four fields are written; their order must match the reads in CREATOR.createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCodeWithMarket);
        dest.writeInt(stockType);
        dest.writeString(stockName);
        dest.writeString(pinyin);
    }

    public void setStockCodeWithMarket(String code) {
        // Stored without its market prefix; a null or blank argument becomes "" so the getters and
        // equals never see null.
        code = StringUtil.isBlank(code) ? "" : StockMarketUtil
                .stripMarketPrefix(code);
        stockCodeWithMarket = code;
    }

    public String getStockCodeWithMarket() {
        if (stockCodeWithMarket == null) {
            return "";
        }
        return stockCodeWithMarket;
    }

    public void setStockName(String stockName) {
        setStockName(stockName, false);
    }

    /**
     * A blank name never overwrites a stored one. With isForce and a known code, a name that is
     * still blank is fetched from the database, which also overwrites the other record fields.
     * searchDisplayName falls back to the name only while it is itself blank.
     */
    public void setStockName(String stockName, boolean isForce) {
        if (StringUtil.isNotBlank(stockName)) {
            this.stockName = stockName;
        }
        if (isForce && StringUtil.isNotBlank(stockCodeWithMarket)) {
            if (StringUtil.isBlank(this.stockName)) {
                updateStockInfo(null);
            }
        }
        if (StringUtil.isBlank(searchDisplayName)) {
            searchDisplayName = this.stockName;
        }
    }

    /** 带市场前缀的代码 (同 getStockCodeWithMarket) */
    public String getStockNum() {
        return getStockCodeWithMarket();
    }

    public String getStockName() {
        if (stockName == null) {
            return "";
        }
        return stockName;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    /**
     * 此方法会返回经过查询的stockType<br>
     * 若不想查询数据库返回StockType 请调用{@link #getStockType(boolean)} getStockType(false)<br>
     * 该方法会相当于 getStockType(true)
     */
    public int getStockType() {
        return getStockType(true);
    }

    /**
     * 获取StockType
     *
     * @param isCheckDataBase 是否查询数据库
     */
    public int getStockType(boolean isCheckDataBase) {
        // Queries only while the type is still -1 and a code exists. If the database has no record
        // the type stays -1, so each later call repeats the query.
        if (isCheckDataBase && stockType == -1) {
            if (StringUtil.isNotBlank(stockCodeWithMarket)) {
                updateStockInfo(null);
            }
        }
        return stockType;
    }

    public int getNameType() {
        return this.nameType;
    }

    public void setSearchDisplayName(String searchDisplayName) {
        this.searchDisplayName = searchDisplayName;
    }

    public String getSearchDisplayName() {
        return searchDisplayName;
    }

    /**
     * Like getStockType, a blank pinyin with a known code triggers a full record lookup, and a
     * missing record repeats that lookup on every call; null is returned as "".
     */
    public String getPinyin(boolean isCheckDatabase) {
        if (isCheckDatabase && StringUtil.isBlank(pinyin) && StringUtil.isNotBlank(stockCodeWithMarket)) {
            updateStockInfo(null);
        }
        return pinyin == null ? "" : pinyin;
    }

    /**
     * 代码,仅用于显示,<b>不能用于参数传递</b><br>
     * 获取Stock传参的code 是 调用{@link #getRequestCode()}
     */
    public String getCode() {
        // Built once from the code and name and cached until updateStockInfo replaces it; a blank
        // result is rebuilt on the next call.
        if (StringUtil.isBlank(displayStockCode)) {
            displayStockCode = StockMarketUtil.getStockCodeDisplay(
                    stockCodeWithMarket, stockName);
        }
        return displayStockCode;
    }

    /**
     * 参数传递时专用的股票代码
     */
    public String getRequestCode() {
        return StockMarketUtil.getPureCode(stockCodeWithMarket);
    }

    public String getStockMarketStr() {
        return StockMarketUtil.getCodeWithSeparator(stockCodeWithMarket);
    }

    public String getClearStockMarketStr() {
        return StockMarketUtil.getCodePart(stockCodeWithMarket, false);
    }

    /** 同 getStockType */
    public int getType() {
        return getStockType();
    }

    /** 市场编号 (同 getMarketValue) */
    public int getMarketType() {
        return getMarketValue();
    }

    public int getMarketValue() {
        // Derived from the code rather than the database. A result of 0 equals STOCK_MARKET_SZ, so
        // it is kept only for codes starting with "SZ"; otherwise it is reset to -1 and derived
        // again next time. Example: "SZ000001" keeping 0 stays 0, while a code not starting with
        // "SZ" that yields 0 becomes -1.
        if (marketValue == -1 && StringUtil.isNotBlank(stockCodeWithMarket)) {
            marketValue = StockMarketUtil.getMarketValue(stockCodeWithMarket);
            if ((marketValue == 0) && !stockCodeWithMarket.startsWith("SZ")) {
                marketValue = -1;
            }
        }
        return marketValue;
    }

    public boolean isUSA() {
        return StockMarketUtil.isUSA(stockCodeWithMarket);
    }

    public boolean isUSAETF() {
        // This and the other predicates that call getStockType() may hit the database when the
        // type is still unknown.
        return StockMarketUtil.isUSAETF(stockCodeWithMarket, getStockType());
    }

    public boolean isGlobalIndex() {
        return StockMarketUtil.isGlobalIndex(stockCodeWithMarket);
    }

    public boolean isWaiHui() {
        return StockMarketUtil.isWaiHui(stockCodeWithMarket);
    }

    public boolean isSPQH() {
        return StockMarketUtil.isSPQH(stockCodeWithMarket);
    }

    public boolean isGJQH() {
        return StockMarketUtil.isGJQH(stockCodeWithMarket);
    }

    public boolean isSpot() {
        return StockMarketUtil.isSpot(stockCodeWithMarket);
    }

    /** 是否是期货模版（期货、外汇、贵金属） */
    public boolean isQhTemplet() {
        // True if any one of these futures, forex, precious-metal or spot checks matches.
        return StockMarketUtil.isForexFuture(stockCodeWithMarket)
                || StockMarketUtil.isCommodityFuture(stockCodeWithMarket)
                || StockMarketUtil.isSGE(stockCodeWithMarket)
                || StockMarketUtil.isMetalFuture(stockCodeWithMarket)
                || isSHFE() || isSpot() || isGJQH();
    }

    public boolean isSGE() {
        return StockMarketUtil.isSGE(stockCodeWithMarket);
    }

    public boolean isSHFE() {
        return StockMarketUtil.isShfeCode(stockCodeWithMarket);
    }

    public boolean isDaPan() {
        return StockMarketUtil.isDaPan(stockCodeWithMarket, getStockType());
    }

    public boolean isGuZhi() {
        return StockMarketUtil.isGuzhi(stockCodeWithMarket);
    }

    public boolean isFutures() {
        return StockMarketUtil.isFutures(stockCodeWithMarket);
    }

    public boolean isStockOptions() {
        return StockMarketUtil.isStockOptions(stockCodeWithMarket);
    }

    public boolean isChinaFinancialStockOptions() {
        return StockMarketUtil.isChinaFinancialStockOptions(stockCodeWithMarket);
    }

    public boolean isGangGu() {
        return StockMarketUtil.isGangGu(stockCodeWithMarket);
    }

    public boolean isBankuai() {
        return StockMarketUtil.isBankuai(stockCodeWithMarket);
    }

    public boolean isAShare() {
        return StockMarketUtil.isAShare(stockCodeWithMarket, getStockType());
    }

    public boolean isBShare() {
        return StockMarketUtil.isBShare(stockCodeWithMarket, getStockType());
    }

    public boolean isSBStock() {
        return StockMarketUtil.isSBStock(stockCodeWithMarket, getStockType());
    }
    
    public boolean isSBIndex() {
    	return StockMarketUtil.isSBIndex(stockCodeWithMarket);
    }

    public boolean isJiJin() {
        return StockMarketUtil.isJiJin(stockCodeWithMarket, getStockType());
    }

    public boolean isZhaiQuan() {
        return StockMarketUtil.isZhaiQuan(stockCodeWithMarket, getStockType());
    }

    /**
     * Static so a caller holding only a raw code and type can test it; unlike the instance checks
     * it never fills in a missing type from the database.
     */
    public static boolean checkHasFuncDK(String stockCode, int stockType) {
        return StockMarketUtil.isAShare(stockCode, stockType)
                || StockMarketUtil.isBShare(stockCode, stockType)
                || StockMarketUtil.isDaPan(stockCode, stockType)
                || StockMarketUtil.isBankuai(stockCode)
                || StockMarketUtil.isJiJin(stockCode, stockType)
                || StockMarketUtil.isQuanZheng(stockCode, stockType)
                || StockMarketUtil.isGuzhi(stockCode);
    }

    @Override
    public String toString() {
        return "STOCK[StockName: " + stockName + ", stockCodeWithMarket: "
                + stockCodeWithMarket + ", stockType: " + stockType + "]";
    }

    /**
     * Decided purely by whether the code contains the separator that StockMarketUtil looks for.
     */
    public boolean isToWindowsServer() {
        return StockMarketUtil.hasSeparator(stockCodeWithMarket);
    }

    public boolean isLinuxNormalStock() {
        return StockMarketUtil.isOtherCodeType(stockCodeWithMarket, getStockType());
    }

    public boolean isSupportTrade() {
        return StockMarketUtil.isSupportTrade(stockCodeWithMarket, getStockType());
    }

    public boolean isUseYesterdaySettle() {
        return this.isSPQH()
                || this.isGJQH()
                || this.isSpot()
                || StockMarketUtil.isOptionCode(stockCodeWithMarket)
                || this.isStockOptions()
                || this.isGuZhi();
    }

    public boolean supportLevel2() {
        // Requires the ordinary-stock check and excludes anything StockMarketUtil classifies as an
        // SB stock.
        return isLinuxNormalStock() && (!isSBStock());
    }

    public boolean isSupportFuquan() {
        return isLinuxNormalStock() || StockMarketUtil.isStockOptions(stockCodeWithMarket)
                || StockMarketUtil.isGangGu(stockCodeWithMarket) || isUSA() || StockMarketUtil.isUKStock(stockCodeWithMarket);
    }

    public boolean isTreasuryGZQH() {
        return StockMarketUtil.isTreasuryGZQH(stockCodeWithMarket, getStockType());
    }

    @Deprecated
    public boolean isHuShenGeGu() {
        return StockMarketUtil.isShStock(stockCodeWithMarket) || StockMarketUtil.isSzStock(stockCodeWithMarket);
    }

    public boolean isGZQH() {
        return StockMarketUtil.isGuzhi(stockCodeWithMarket);
    }

    public boolean isINE() {
        return StockMarketUtil.isINE(stockCodeWithMarket);
    }

    public boolean isOtcFund() {
        return StockMarketUtil.isOtcFund(stockCodeWithMarket);
    }

    public boolean isOtcMoneyFund() {
        // The type is only checked, and so possibly looked up, once the code is known to be an OTC
        // fund; any other code returns false without a query.
        boolean isOtcMoneyFund = false;
        if (isOtcFund()) {
            isOtcMoneyFund = StockMarketUtil.isOtcFundType4Or9(stockCodeWithMarket, getStockType());
        }
        return isOtcMoneyFund;
    }

    /**
     * 是否支持信用交易
     */
    public boolean isSupportCreditTrade() {
        return StockMarketUtil.isSupportCreditTrade(stockCodeWithMarket, getStockType());
    }

    public boolean isSupportBiddingLv2() {
        // Requires Level-2 support first, then a Shenzhen code that is an A share, B share, fund
        // or bond; each of those four checks calls getStockType(), so an unknown type is looked up
        // before they decide.
        if (!supportLevel2()) {
            return false;
        }
        return StockMarketUtil.isSzStock(stockCodeWithMarket) && (isAShare() || isBShare() || isJiJin() || isZhaiQuan());

    }

    public boolean isUKStock() {
        return StockMarketUtil.isUKStock(stockCodeWithMarket);
    }

}
