package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.FieldResponse;

/**
 * 委托下单(2017)的回复: 委托编号; 被拒时带限制提示(可重试次数与说明)和风险提示(类型、链接与说明)
 */
public class EntrustResponse extends FieldResponse {

    private String entrustNo;     // 委托编号
    private int limitCount;
    private String limitTitle;
    private String limitDetail;
    private String limitMessage;
    private int alertCount;
    private String alertType;
    private String alertUrl;
    private String alertMessage;

    public EntrustResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        entrustNo = text(in, 32);
        limitCount = in.readInt();
        limitTitle = text(in, 64);
        limitDetail = text(in, 255);
        limitMessage = text(in, 255);
        alertCount = in.readInt();
        alertType = text(in, 4);
        alertUrl = text(in, 255);
        alertMessage = text(in, 255);
    }

    public String getEntrustNo() { return entrustNo; }
    public int getLimitCount() { return limitCount; }
    public String getLimitTitle() { return limitTitle; }
    public String getLimitDetail() { return limitDetail; }
    public String getLimitMessage() { return limitMessage; }
    public int getAlertCount() { return alertCount; }
    public String getAlertType() { return alertType; }
    public String getAlertUrl() { return alertUrl; }
    public String getAlertMessage() { return alertMessage; }
}
