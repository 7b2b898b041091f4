package com.elveza.service.hk.trade.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 港美股交易请求的参数：子类在 buildParams 里放各自的参数和 Type；
 * 一次发多条（如批量撤单）的请求覆盖 buildRequests。
 */
public abstract class BaseRequest {
    /** 价格计算方式 */
    protected String priceCalculator;
    /** 交易账户类别(港股/美股等), 由页面设置 */
    protected String tradeAccount;
    /** 市场 */
    protected String market;
    /** 市场代码 */
    protected String marketCode;
    /** 证券代码 */
    protected String stockCode;

    /**
     * 本请求的参数，子类在此基础上添加
     */
    public Map buildParams() {
        Map map = new HashMap();
        putParam(map, "TradeAccount", tradeAccount);
        putParam(map, "Market", market);
        putParam(map, "MarketCode", marketCode);
        putParam(map, "StockCode", stockCode);
        return map;
    }

    public void setTradeAccount(String tradeAccount) {
        this.tradeAccount = tradeAccount;
    }

    public void setTradeType(String tradeType) {
        this.tradeAccount = tradeType;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * 多条请求的参数，默认只有 buildParams 这一条
     */
    public List buildRequests() {
        List list = new ArrayList();
        list.add(buildParams());
        return list;
    }

    /**
     * 值为 null 时不放
     */
    protected void putParam(Map map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public Map getParams() {
        return buildParams();
    }

    public List getRevokeParams() {
        return buildRequests();
    }
}
