/*
 * Lists stock table search filters, each pairing an int type value with an SQL WHERE fragment over
 * the market, type and code columns. Callers pick a filter by constant or look one up from its
 * stored int with findSearchType, then take the fragment from getWhereCondition. ALL_MARKET and
 * CUSTOM_MARKET carry an empty fragment.
 */
package com.elveza.stock.stockquery;

/**
 * Type values run from 0 to 20 with no duplicates, which findSearchType relies on to return one
 * constant per value.
 */
public enum StockTableSearchType {
    /**
     * 默认类型全部市场
     */
    ALL_MARKET(0, ""),
    /**
     * 自定义表类型，暂时没有对应的类别
     */
    CUSTOM_MARKET(1, ""),
    /**
     * 仅 A 股
     */
    ONLY_A_STOCK(2, "((market=1 AND (type IN(2,23) OR (type =250 AND (code LIKE '6%' OR code LIKE '78%')))) OR (market=0 AND (type IN(6,13,80) OR (type=250 AND (code LIKE '0%' OR code LIKE '3%')))))"),
    /**
     * 仅 港股
     */
    ONLY_HK(3, "(market=116)"),
    /**
     * 仅 美股
     */
    ONLY_USA(4, "(market IN(105,106,107))"),

    /**
     * 只有标的股票。
     */
    ONLY_UNDERLYING_STOCK(5, "((market=116 AND type NOT IN(5,6)) OR (market=100 AND code IN('HSCEI','HSI','KOSPI200','N225')) OR (code IN('AUDUSD','EURUSD','USDJPY')))"),

    /**
     * 只有商品期货。
     */
    ONLY_FUTURES_STOCK(6, "(market IN (8,101,102,103,104,108,109,110,111,112,113,114,115,130,131,132,134,142))"),

    /**
     * 只有期权部分。
     */
    ONLY_OPTIONS_STOCK(7, "(market IN (10,11,12,139,140,141,151))"),

    /**
     * 只有国内支持的股票
     */
    ONLY_GB_SUPPORT_STOCK(8, "((market=1 AND type IN(2,3,22,23,1,9,14)) OR (market=0 AND type IN(6,13,80,7,22,5,10,14,8)) OR market IN (47,90,100,116,124,125,201,105,106,107,202) OR (market=1 AND type=4 AND code NOT LIKE '780%') OR (market=2 AND type=24))"),

    /**
     * 只有国外市场的股票(24为商品基金)
     */
    ONLY_OVER_SUPPORT_STOCK(9, "(market IN (0,1,10,90) OR (market=2 AND type=24) OR (market=8 AND type!=169))"),

    /**
     * 只有 A 股(包含场内基金)
     */
    ONLY_A_STOCK_AND_CNJJ(10, "((market=1 AND (type IN(2,9,23) OR (type =250 AND (code LIKE '6%' OR code LIKE '78%')))) OR (market=0 AND (type IN(6,10,13,80) OR (type=250 AND (code LIKE '0%' OR code LIKE '3%')))))"),

    /**
     * 只有期权部分，交易标的。
     */
    ONLY_OPTIONS_STOCK_TRADE(11, "(market IN (10,12))"),

    // 支持场外基金的条件
    ONLY_GB_SUPPORT_HAS_OTCFUND_CONDITION(12, "((market=1 AND type IN(2,3,22,23,1,9,14)) OR (market=0 AND type IN(6,13,80,7,22,5,10,14,8)) OR market IN (47,90,100,116,124,125,150,201,105,106,107,202) OR (market=1 AND type=4 AND code NOT LIKE '780%') OR (market=2 AND type=24))"),

    /**
     * Uses the same market and type pairs as ONLY_A_STOCK but without its type 250 code-prefix
     * clauses.
     */
    ONLY_GB_A_STOCK(13, "((market=1 AND type IN(2,23)) OR (market=0 AND type IN(6,13,80)))"),

    /**
     * A single IN list over markets with no type or code clause, so every type in those markets
     * matches.
     */
    NEW_SEARCH_ALL_CONDITION(14,"(market IN(0, 1, 2, 8, 10, 11, 12, 47, 90, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 118, 119, 120, 121, 122, 123, 124, 125, 130, 131, 132, 133, 134, 139, 140, 141, 142, 151, 155, 156, 201, 202,223))"),

    /**
     * 沪深接口搜索条件
     */
    NEW_SEARCH_HZ_CONDITION(15,"((market=0 AND type IN(5,6,7,13,30,80,81)) OR (market=1 AND type IN(1,2,3,22,23)))"),

    /**
     * 板块接口搜索条件
     */
    NEW_SEARCH_BK_CONDITION(16,"(market=90)"),

    /**
     *个股接口搜索条件
     */
    NEW_SEARCH_GM_CONDITION(17,"((market=105 AND type IN(1,2,3,9)) OR (market=106 AND type IN(1,2,3,9,10)) OR (market=107 AND type IN(1,2,3,9)) OR (market=116 AND type IN(3,4)))"),

    /**
     * 期货接口搜索条件
     */
    NEW_SEARCH_QH_CONDITION(18,"(market IN (8,101,102,103,104,108,109,110,111,112,113,114,115,130,131,132,134,142,223))"),

    /**
     * 场内基金搜索条件
     */
    NEW_SEARCH_CNJJ_CONDITION(19,"((market=0 AND type IN(10,14)) OR (market=1 AND type IN(9,14)))"),

    /**
     * 港股，美股，新加坡，韩国等搜索条件
     */
    NEW_SEARCH_QT_CONDITION(20,"((market=0 AND type NOT IN(5,6,7,10,13,14,30,80,81)) OR (market=1 AND type NOT IN(1,2,3,9,14,22,23)) OR (market=105 AND type NOT IN(1,2,3,9)) OR (market=106 AND type NOT IN(1,2,3,9,10)) OR (market=107 AND type NOT IN(1,2,3,9)) OR (market=116 AND type NOT IN(3,4)) OR (market IN(2, 10, 11, 12, 47, 100, 118, 119, 120, 121, 122, 123, 124, 125, 139, 140, 141, 151, 155, 156, 201, 202)))")

    ;

    /**
     * Each constant stores its value and fragment once here, and neither field is changed later.
     */
    StockTableSearchType(int index, String condition) {
        typeValue = index;
        whereCondition = condition;
    }

    /**
     * Returns an empty string rather than null; every constant passes a non-null literal, so only
     * ALL_MARKET and CUSTOM_MARKET yield an empty result.
     */
    public String getWhereCondition() {
        return whereCondition == null ? "" : whereCondition;
    }

    public int getTypeValue() {
        return typeValue;
    }

    /**
     * Null gives false.
     */
    public static boolean isAllMarket(StockTableSearchType type) {
        return type != null && type == StockTableSearchType.ALL_MARKET;
    }

    /**
     * Set only in the constructor.
     */
    private String whereCondition;
    private int typeValue;

    /**
     * Compares the value with each constant in turn; e.g. 13 gives ONLY_GB_A_STOCK. A new constant
     * needs its own branch here, or its value maps to ALL_MARKET.
     */
    public static StockTableSearchType findSearchType(int typeValue) {
        if (typeValue == CUSTOM_MARKET.typeValue) {
            return CUSTOM_MARKET;
        } else if (typeValue == ONLY_A_STOCK.typeValue) {
            return ONLY_A_STOCK;
        } else if (typeValue == ONLY_HK.typeValue) {
            return ONLY_HK;
        } else if (typeValue == ONLY_USA.typeValue) {
            return ONLY_USA;
        }else if (typeValue == ONLY_UNDERLYING_STOCK.typeValue) {
            return ONLY_UNDERLYING_STOCK;
        }else if (typeValue == ONLY_FUTURES_STOCK.typeValue) {
            return ONLY_FUTURES_STOCK;
        }else if (typeValue == ONLY_OPTIONS_STOCK.typeValue) {
            return ONLY_OPTIONS_STOCK;
        }else if (typeValue == ONLY_GB_SUPPORT_STOCK.typeValue) {
            return ONLY_GB_SUPPORT_STOCK;
        }else if (typeValue == ONLY_OVER_SUPPORT_STOCK.typeValue) {
            return ONLY_OVER_SUPPORT_STOCK;
        }else if (typeValue == ONLY_A_STOCK_AND_CNJJ.typeValue) {
            return ONLY_A_STOCK_AND_CNJJ;
        }else if (typeValue == ONLY_OPTIONS_STOCK_TRADE.typeValue) {
            return ONLY_OPTIONS_STOCK_TRADE;
        }else if (typeValue == ONLY_GB_SUPPORT_HAS_OTCFUND_CONDITION.typeValue) {
            return ONLY_GB_SUPPORT_HAS_OTCFUND_CONDITION;
        }else if (typeValue == ONLY_GB_A_STOCK.typeValue) {
            return ONLY_GB_A_STOCK;
        }else if (typeValue == NEW_SEARCH_ALL_CONDITION.typeValue) {
            return NEW_SEARCH_ALL_CONDITION;
        }else if (typeValue == NEW_SEARCH_HZ_CONDITION.typeValue) {
            return NEW_SEARCH_HZ_CONDITION;
        }else if (typeValue == NEW_SEARCH_BK_CONDITION.typeValue) {
            return NEW_SEARCH_BK_CONDITION;
        }else if (typeValue == NEW_SEARCH_GM_CONDITION.typeValue) {
            return NEW_SEARCH_GM_CONDITION;
        }else if (typeValue == NEW_SEARCH_QH_CONDITION.typeValue) {
            return NEW_SEARCH_QH_CONDITION;
        }else if (typeValue == NEW_SEARCH_CNJJ_CONDITION.typeValue) {
            return NEW_SEARCH_CNJJ_CONDITION;
        }else if (typeValue == NEW_SEARCH_QT_CONDITION.typeValue) {
            return NEW_SEARCH_QT_CONDITION;
        }
        // Fallback for 0 and for any unmatched value such as 21 or -1.
        return ALL_MARKET;
    }
}
