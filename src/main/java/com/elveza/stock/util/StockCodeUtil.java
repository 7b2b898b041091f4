package com.elveza.stock.util;

/**
 * 行情、自选、资讯页用到的代码判断与转换, 都建立在 StockMarketUtil 的市场判断之上
 */
public final class StockCodeUtil {

    private StockCodeUtil() {
    }

    public static String getDisplayCode(String stockCodeWithMarket) {
        return StockMarketUtil.getDisplayCode(stockCodeWithMarket);
    }

    public static String getDisplayCode(String stockCodeWithMarket, String stockName) {
        return StockMarketUtil.getStockCodeDisplay(stockCodeWithMarket, stockName);
    }

    /** 带市场前缀的代码 */
    /** 分享链接里的股票 id: 不带市场的代码 */
    public static String getShareId(String stockCodeWithMarket) {
        return StockMarketUtil.getCodeWithoutMarket(stockCodeWithMarket);
    }

    public static String toMarketCode(String stockCode) {
        return StockMarketUtil.ensureMarketPrefix(stockCode);
    }

    /** 市场代码字符串对应的前缀 */
    public static String getMarketPrefix(String market, boolean keepVirtualCode) {
        return StockMarketUtil.parseMarketPrefix(market, keepVirtualCode);
    }

    public static int getMarketType(String stockCodeWithMarket) {
        return StockMarketUtil.getMarketTypeCode(stockCodeWithMarket);
    }

    /** "市场代码,股票代码" */
    public static String getMarketCode(String stockCodeWithMarket) {
        return StockMarketUtil.encodeStockCode(stockCodeWithMarket);
    }

    /** 能打开行情页的代码 */
    public static boolean isWindowsHqCode(String stockCodeWithMarket) {
        return StockMarketUtil.isValidCode(stockCodeWithMarket);
    }

    public static boolean isUnsupportedCode(String stockCodeWithMarket) {
        return !StockMarketUtil.isValidCode(stockCodeWithMarket);
    }

    public static boolean isHongKongStock(String stockCodeWithMarket) {
        return StockMarketUtil.isGangGu(stockCodeWithMarket);
    }

    public static boolean isUsStock(String stockCodeWithMarket) {
        return StockMarketUtil.isUSA(stockCodeWithMarket);
    }

    public static boolean isUKStock(String stockCodeWithMarket) {
        return StockMarketUtil.isUKStock(stockCodeWithMarket);
    }

    /** 价格单位 */
    public static String getPriceUnit(String stockCodeWithMarket) {
        if (isHongKongStock(stockCodeWithMarket)) {
            return "港元";
        }
        if (isUsStock(stockCodeWithMarket)) {
            return "美元";
        }
        if (isUKStock(stockCodeWithMarket)) {
            return "英镑";
        }
        return "元";
    }

    public static boolean isFund(String stockCodeWithMarket) {
        return StockMarketUtil.isJiJin(stockCodeWithMarket, -1);
    }

    public static boolean isBond(String stockCodeWithMarket) {
        return StockMarketUtil.isZhaiQuan(stockCodeWithMarket, -1);
    }

    public static boolean isWarrant(String stockCodeWithMarket) {
        return StockMarketUtil.isQuanZheng(stockCodeWithMarket, -1);
    }

    /** 科创板 */
    public static boolean isStarMarket(String stockCodeWithMarket, int stockType) {
        return StockMarketUtil.isKcbStock(stockCodeWithMarket, stockType);
    }

    /** 沪深的非A股品种也有 Level-2 行情 */
    public static boolean isL2Eligible(String stockCodeWithMarket, int stockType) {
        return StockMarketUtil.isShStock(stockCodeWithMarket) || StockMarketUtil.isSzStock(stockCodeWithMarket);
    }

    /** 指数、板块等没有 Level-2 行情 */
    public static boolean isL2Excluded(String stockCodeWithMarket, int stockType) {
        return StockMarketUtil.isLongOrKnownCode(stockCodeWithMarket, stockType);
    }

    /** 场外基金没有盘口 */
    public static boolean isWithoutDepth(String stockCodeWithMarket) {
        return StockMarketUtil.isOtcFund(stockCodeWithMarket);
    }

    /** 港股及港股衍生品 */
    public static boolean isHKRelated(String stockCodeWithMarket) {
        return isHongKongStock(stockCodeWithMarket) || StockMarketUtil.isHkInstrumentCode(stockCodeWithMarket)
                || StockMarketUtil.isHkDerivativeCode(stockCodeWithMarket);
    }

    /** 港股相关的代码要实时行情权限 */
    public static boolean needsRealTimeAuthority(String stockCodeWithMarket) {
        return isHKRelated(stockCodeWithMarket);
    }

    /** 港股衍生品的报价多几个字段 */
    public static boolean hasExtraQuoteFields(String stockCodeWithMarket) {
        return StockMarketUtil.isHkDerivativeCode(stockCodeWithMarket);
    }

    /** 期货按昨结算, 其余按昨收 */
    public static boolean usesPreClose(String stockCodeWithMarket) {
        return !StockMarketUtil.isKnownFuturesCode(stockCodeWithMarket);
    }

    /** 涨跌幅保留两位小数的品种(股票) */
    public static boolean useTwoDecimalRate(String stockCodeWithMarket) {
        return StockMarketUtil.isTradableOrUsCode(stockCodeWithMarket, -1);
    }

    /** A+H 的 H 股一侧 */
    public static boolean isAhCode(String stockCodeWithMarket) {
        return isHongKongStock(stockCodeWithMarket);
    }

    /** A+B 的 B 股一侧 */
    public static boolean isAbCode(String stockCodeWithMarket) {
        return StockMarketUtil.isBShare(stockCodeWithMarket, -1);
    }

    /** 其余沪深代码按 A+H 处理 */
    public static boolean isAhFallbackCode(String stockCodeWithMarket) {
        return StockMarketUtil.isPlainCodeAOrB(stockCodeWithMarket);
    }
}
