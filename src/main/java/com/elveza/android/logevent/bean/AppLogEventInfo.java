/*
 * Holds one click-style event: source page key, event name, type and a timestamp, plus optional
 * content, trade, search, portfolio and info-code fields and a free-form JSON parameter. Callers
 * fill the optional parts through setters after construction, and toJson passes the whole object
 * to JsonUtil. EventOrder and PreEventKey start as fixed marker strings, and no setter in this
 * class changes them.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.util.JsonUtil;

import com.elveza.android.logevent.helper.LogDateFormatter;

import java.io.Serializable;

import org.json.JSONObject;

public class AppLogEventInfo implements Serializable {

    /**
     * The type codes are strings, not numbers. Nothing in this class assigns them, so callers
     * decide which setter receives them.
     */
    public static final String TYPE_NEWS = "1";//新闻阅读
    public static final String TYPE_ELRIBEX = "10";//达人之声
    public static final String TYPE_PUSH = "9";
    public static final String TYPE_CFH = "11";
    public static final String TYPE_QA = "13";
    public static final String TYPE_ACCOUNT = "14";
    public static final String TYPE_SCHOOL = "15";
    public static final String TYPE_TOPIC = "12";

    private String SourPageKey;
    /**
     * Both markers stay as written unless code outside this class rewrites them; only EventOrder
     * has a getter.
     */
    private String EventOrder = "#eventorder#";
    private String PreEventKey = "#preEventName#";

    private String EventName;
    /**
     * Both constructors set this to "click"; setEventType is the only way to change it.
     */
    private String EventType;// 是否点击操作
    private String EventTime;

    // 用于两个页面单一栏目的传递的信息
    private String EventContent;
    private String InfoSource;
    private String Tradecode;
    private String TradeMarket;
    private String TradeType;
    private String getcodetype;
    private String searchkeyword;
    private String searchtype;
    private String PortfolioId;

    private String infocode;
    private String infocodetype;

    /**
     * There is no getter, so the only place this class reads the value is toJson, which passes the
     * whole object to JsonUtil.
     */
    private JSONObject eventParameter;

    /**
     * The timestamp is taken when the object is built, not when it is sent.
     */
    public AppLogEventInfo(String pageKey, String eventName){
        SourPageKey = pageKey;
        EventName = eventName;
        EventType = "click";
        EventTime = LogDateFormatter.currentTimestamp();
    }

    /**
     * Leaves SourPageKey null; setSourPageKey can fill it in later.
     */
    public AppLogEventInfo(String eventName){
        EventName = eventName;
        EventType = "click";
        EventTime = LogDateFormatter.currentTimestamp();
    }

    public void setEventParameter(JSONObject eventParameter) {
        this.eventParameter = eventParameter;
    }

    /**
     * The output keys depend on what JsonUtil does with the declared field names, so renaming a
     * field can change the JSON.
     */
    public String toJson() {
        return JsonUtil.toJson(this);
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public void setEventContent(String eventContent) {
        EventContent = eventContent;
    }

    public void setTradecode(String tradecode) {
        Tradecode = tradecode;
    }

    public void setTradeMarket(String tradeMarket) {
        TradeMarket = tradeMarket;
    }

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public void setGetcodetype(String getcodetype) {
        this.getcodetype = getcodetype;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public void setInfocodetype(String infocodetype) {
        this.infocodetype = infocodetype;
    }

    public void setInfoSource(String infoSource) {
        InfoSource = infoSource;
    }

    public String getEventName() {
        return EventName;
    }

    public void setSearchkeyword(String searchkeyword) {
        this.searchkeyword = searchkeyword;
    }

    public void setSearchtype(String searchtype) {
        this.searchtype = searchtype;
    }

    public void setPortfolioId(String portfolioId) {
        this.PortfolioId = portfolioId;
    }

    public String getSourPageKey() {
        return SourPageKey;
    }

    public void setSourPageKey(String sourPageKey) {
        SourPageKey = sourPageKey;
    }

    public String getGetcodetype() {
        return getcodetype;
    }

    public String getEventType() {
        return EventType;
    }

    public String getEventContent() {
        return EventContent;
    }

    public String getEventOrder() {
        return EventOrder;
    }

    public String getInfocode() {
        return infocode;
    }

    public String getInfocodetype() {
        return infocodetype;
    }

    public String getInfoSource() {
        return InfoSource;
    }

    public String getSearchkeyword() {
        return searchkeyword;
    }

    public String getSearchtype() {
        return searchtype;
    }

    public String getPortfolioId() {
        return PortfolioId;
    }

    public String getTradecode() {
        return Tradecode;
    }

    public String getTradeMarket() {
        return TradeMarket;
    }

    public String getTradeType() {
        return TradeType;
    }
}
