package com.elveza.service.trade.response.login;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.response.FieldResponse;
import com.elveza.service.trade.response.StockHolderMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易登录(2002)的回复: 返回码、客户名称、随机码、登录信息、快速登录标识、超时时间和股东账户列表;
 * 会话编号在报文头里
 */
public class LoginMergeResponse extends FieldResponse {

    private int returnCode;
    private String customerName;   // 客户名称
    private String branchCode;     // 随机码
    private String loginInfo;      // 客户号等登录信息
    private String rapidKey;       // 快速登录标识
    private int timeout;           // 超时时间(分钟)
    private List<StockHolder> accounts;

    public LoginMergeResponse(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    protected void readFields(ByteReader in) {
        accounts = new ArrayList<StockHolder>();
        returnCode = in.readInt();
        customerName = text(in, 32);
        branchCode = text(in, 32);
        loginInfo = text(in, 64);
        rapidKey = text(in, 64);
        timeout = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            StockHolder holder = new StockHolder();
            StockHolderMessage.readHolder(holder, in);
            accounts.add(holder);
        }
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * The account list of the user who logged in.
     */
    public List<StockHolder> getAccountType() {
        return accounts;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public String getRapidKey() {
        return rapidKey;
    }

    public int getTimeout() {
        return timeout;
    }
}
