package com.elveza.android.trade.socket.protocol.optionlist2.model;

/**
 * 期权可委托数量查询(30068)的一行, 字段即 OptionAccountParser 从 OptionHoldListProtocol 的行字段读取的各列.
 */
public class OptionAccountResponse {
    public String stkex;    // 交易市场
    public String intOrg;    // 内部机构
    public String trdacct;    // 证券账号
    public String optTrdacct;    // 期权合约账号
    public String optNum;    // 合约代码
    public String boOrderQty;    // 买开限价委托数量
    public String boNoLmtOrderQty;    // 买开非限价委托数量
    public String bcOrderQty;    // 买平限价委托数量
    public String bcNoLmtOrderQty;    // 买平非限价委托数量
    public String soOrderQty;    // 卖开限价委托数量
    public String soNoLmtOrderQty;    // 卖开非限价委托数量
    public String scOrderQty;    // 卖平限价委托数量
    public String scNoLmtOrderQty;    // 卖平非限价委托数量
    public String coOrderQty;    // 认购备兑开仓限价委托数量
    public String coNoLmtOrderQty;    // 认购备兑开仓非限价委托数量
    public String ccOrderQty;    // 认购备兑平仓限价委托数量
    public String ccNoLmtOrderQty;    // 认购备兑平仓非限价委托数量

    // The quantities as the order screen names them: the limit-order quantity of each side; for the covered
    // sides the limit-order quantity is the single-order figure and the non-limit one the larger total.
    public String getMaxBuyOpen() {
        return boOrderQty;
    }

    public String getBuyCloseAvailable() {
        return bcOrderQty;
    }

    public String getSellOpenAvailable() {
        return soOrderQty;
    }

    public String getSellCloseAvailable() {
        return scOrderQty;
    }

    public String getSingleReserveOpen() {
        return coOrderQty;
    }

    public String getMaxReserveOpen() {
        return coNoLmtOrderQty;
    }

    public String getSingleReserveClose() {
        return ccOrderQty;
    }

    public String getMaxReserveClose() {
        return ccNoLmtOrderQty;
    }
}
