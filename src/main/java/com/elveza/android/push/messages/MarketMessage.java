/*
 * Models a market-watch push: parse splits the "$$"-separated body into type code, market and
 * stock codes, text, article id and time. The type code then drives the rest: notification title,
 * display text, switch flag, tracking event and whether the message shows directly all branch on
 * it. Stock and market names are resolved lazily through TextResolverHolder and cached in their
 * fields. Messages older than eight days count as out of date.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.util.TextResolverHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringSearch;

import java.util.HashMap;

/**
 * 盯盘消息<br/>
 * 格式：tips$$type(1:预警 2:公告 3:研报 4:数据 5:次新股)$$marketcode,stockcode$$msg$$gubaArticleId$$createDate
 */
public class MarketMessage extends EmPushMessage {
    private String type;// 消息类型
    /**
     * 消息类型
     */
    private static final String TYPE_WARNING = "1";// 预警
    private static final String TYPE_GONGGAO = "2";// 公告
    private static final String TYPE_YANBAO = "3";// 研报
    private static final String TYPE_SHUJU = "4";// 数据
    private static final String TYPE_CIXINGU = "5";// 次新股
    private static final String TYPE_YIDONG = "7";
    private static final String TYPE_CWZB = "8";
    public static final String TYPE_ZJYD = "10";// 资金异动
    private static final String TYPE_RNGDD = "9";
    private String typeName;// 消息类型名称

    private String marketCode;// 市场号码
    private String stockCode;// 股票号码
    /**
     * Age limit in days passed to the inherited isOutOfDate check.
     */
    private final static int DAYS_LIMIT = 8;

    /**
     * Either this flag or a messageNum above one makes isMultiReport true.
     */
    private boolean isMultiReport = false;
    private int messageNum;
    private String gubaArticleId;// 公告、研报对应的文章ID
    private String stockName = "";// 股票简称
    private String marketName = "";// 市场板块名称

    /**
     * Set only for announcement and research-report messages whose body has a seventh field; it
     * stays null otherwise.
     */
    private String infoCode;

    @Override
    public String divide() {
        // Each $ is escaped because split takes a regex, where a bare $ is the end-of-input
        // anchor.
        return "\\$\\$";
    }

    @Override
    public IPushMessage parse(String body) {
        try {
            // Field 0 is not read. Fields 1 to 5 are required, and a missing one throws and sets
            // isOk false.
            String[] array = body.split(divide());
            type = array[1];
            // Only codes 1 to 5 get a type name; 7, 8, 9, 10 and unknown codes get an empty one.
            if (type.equals(TYPE_WARNING)) {
                typeName = "预警";
            } else if (type.equals(TYPE_GONGGAO)) {
                typeName = "公告";
            } else if (type.equals(TYPE_YANBAO)) {
                typeName = "研报";
            } else if (type.equals(TYPE_SHUJU)) {
                typeName = "数据";
            } else if (type.equals(TYPE_CIXINGU)) {
                typeName = "次新股";
            } else {
                typeName = "";
            }
            // Field 2 holds "market,stock", and a value without a comma throws here. The stock
            // part goes through StringSearch.trimPrefix with "BK" before it is stored as
            // stockCode.
            String[] arrCode = array[2].split(",");
            marketCode = arrCode[0];
            stockCode = getMarketCode(arrCode[1]);
            msg = array[3];
            gubaArticleId = array[4];
            dataTime = array[5];
            // This runs after type is set, because both predicates read it. The length test keeps
            // six-field bodies valid.
            if ((isGongGao() || isYanBao()) && array.length >= 7) {
                infoCode = array[6];
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return this;
    }

    /**
     * 通知栏的标题<br/>
     * <p/>
     * 1、XXX股票--公告<br/>
     * 2、XXX股票--研报<br/>
     * 3、XXX股票--数据<br/>
     * 4、XXX股票--次新股
     *
     * @param context
     * @return
     */
    @Override
    public String getPushTitle(Context context) {
        // Starts from the resolved stock name, so the title is empty if resolution returns
        // nothing. Types other than 2 to 5 get no suffix.
        String t = getStockName();
        if (isGongGao()) {
            t += "--公告";
        } else if (isYanBao()) {
            t += "--研报";
        } else if (isShuju()) {
            t += "--数据";
        } else if (isCiXinGu()) {
            t += "--次新股";
        }
        return t;
    }

    @Override
    public String getShowDetail(boolean shouldResolve) {
        // Only pushType 0 combined with shouldResolve builds the market-specific text; every other
        // case defers to the parent.
        if (!isDefaultPushType()) {
            return super.getShowDetail(shouldResolve);
        }
        return shouldResolve ? TextResolverHolder.buildMarketText(this) : super.getShowDetail(shouldResolve);
    }

    @Override
    public boolean isSwitchOn(Context context) {
        // Type 5 has its own switch flag; every other type, unknown ones included, follows the
        // warning flag.
        return isCiXinGu() ?
                PushHelper.isFlagSet("push_cixingu_on")
                :
                PushHelper.isFlagSet("notification_warning_status");
    }

    private String getMarketCode(String marketCode) {
        // Applied to the stock part of field 2, not to the market part.
        return StringSearch.trimPrefix(marketCode, "BK");
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public boolean isMultiReport() {
        // Example: the flag false with messageNum 2 still gives true.
        return isMultiReport || messageNum > 1;
    }

    public void setMultiReport(boolean isMultiReport) {
        this.isMultiReport = isMultiReport;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public String getGubaArticleId() {
        return gubaArticleId;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getStockName() {
        // Empty means not yet resolved. The lookup runs on first use, and runs again on later
        // calls for as long as it keeps returning empty.
        if (TextUtils.isEmpty(stockName)) {
            stockName = TextResolverHolder.resolvePair(this.getStockCode(),
                    String.valueOf(this.getMarketCode()));
        }
        return stockName;
    }

    public String getMarketName() {
        if (TextUtils.isEmpty(marketName)) {
            // Resolved from the market code alone, with the application context rather than the
            // caller's.
            marketName = TextResolverHolder.resolveWithContext(AppContextHolder.getContext(), this.marketCode);
        }
        return marketName;
    }

    @Override
    public boolean isOutOfDate() {
        return isOutOfDate(DAYS_LIMIT);
    }

    /**
     * 是否是预警类型的消息，1代表预警<br/>
     * 注意：预警消息并不包括警示异动(type==7)消息
     *
     * @return
     */
    public boolean isPriceTip() {
        return getType() != null && getType().equals(TYPE_WARNING);
    }

    /**
     * 是否是公告消息
     *
     * @return
     */
    public boolean isGongGao() {
        return getType() != null && getType().equals(TYPE_GONGGAO);
    }

    /**
     * 是否是研报消息
     *
     * @return
     */
    public boolean isYanBao() {
        return getType() != null && getType().equals(TYPE_YANBAO);
    }

    public boolean isShuju() {
        return getType() != null && getType().equals(TYPE_SHUJU);
    }

    /**
     * 是否是次新股的消息
     *
     * @return
     */
    public boolean isCiXinGu() {
        return getType() != null && getType().equals(TYPE_CIXINGU);
    }

    public boolean isRNGDD() {
        return getType() != null && getType().equals(TYPE_RNGDD);
    }

    public boolean isYiDong() {
        // Putting the constant first makes equals null-safe, like the explicit null checks above.
        return TYPE_YIDONG.equals(getType());
    }

    public boolean isCWZB() {
        return TYPE_CWZB.equals(getType());
    }

    public boolean isZJYD() {
        return TYPE_ZJYD.equals(getType());
    }

    private boolean isDefaultPushType() {
        // Zero marks the default push type; any other value makes getShowDetail skip the market
        // text.
        return this.pushType == 0;
    }

    @Override
    public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
        HashMap<String, Object> properties = super.logEvent(context, payload);
        // Guards the string switch below, which would throw on a null type.
        if (TextUtils.isEmpty(type)) {
            return properties;
        }

        String event = null;
        // Local value sent as the tracking infoCode; it shadows the parsed infoCode field, which
        // is not used here.
        String infoCode = null;

        // Price, new-stock, type 9 and type 10 messages report the stock code, while announcement
        // and report messages report the article id. Types 4, 7, 8 and unknown codes match no
        // case, so no tracking event is sent for them.
        switch (type) {
            case TYPE_WARNING:
                event = "gegu";
                infoCode = this.stockCode;
                break;
            case TYPE_GONGGAO:
                event = "gonggao";
                infoCode = this.gubaArticleId;
                break;
            case TYPE_YANBAO:
                event = "yanbao";
                infoCode = this.gubaArticleId;
                break;
            case TYPE_CIXINGU:
                event = "dkzt";
                infoCode = this.stockCode;
                break;
            case TYPE_RNGDD:
                event = "rngdd";
                infoCode = this.stockCode;
                break;
            case TYPE_ZJYD:
                event = "zjyd";
                infoCode = this.stockCode;
                break;
        }

        if (!TextUtils.isEmpty(event)) {
            putIfNonEmpty(properties, "infoCode", infoCode);
            Tracking.trackViewSimple(null, getEvent(payload.getType(), event), properties, "click", false);
        }
        return properties;
    }

    @Override
    public String getNotificationTitle(Context context) {
        // Type 10 gets a fixed title; all other types use the parent's.
        if (isZJYD()) {
            return "资金异动";
        }
        return super.getNotificationTitle(context);
    }

    public boolean isShowDirectly() {
        // True for types 1, 5, 7, 8, 9 and 10. Types 2, 3 and 4 (announcements, reports and data
        // messages) are not shown directly.
        return isPriceTip() || isCiXinGu() || isYiDong() || isCWZB() || isRNGDD() || isZJYD();
    }
}
