package com.elveza.android.trade.h5.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交给 H5 页面的一个本地交易账户(TradeModule 的 TradeDataProvider 逐个生成), 以字段名为 json 的键.
 */
public class TradeH5UserInfo {
    public String tradeNum;           // 资金账号
    public String tradeCreditNum;     // 信用账户
    public String tradeUserName;      // 客户名称
    public String tradeDepartmentNum; // 营业部代码
    public String tradeStatus;        // 登录状态
    public String mobile;
    public String tradeCustomId;      // 客户号

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tradeNum", tradeNum);
        json.put("tradeCreditNum", tradeCreditNum);
        json.put("tradeUserName", tradeUserName);
        json.put("tradeDepartmentNum", tradeDepartmentNum);
        json.put("tradeStatus", tradeStatus);
        json.put("mobile", mobile);
        json.put("tradeCustomId", tradeCustomId);
        return json;
    }
}
