package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 撤单结果(撤单回复的一条): 委托编号、撤单状态(0 成功)、撤单说明、失败原因
 */
public class RevokeResult implements Serializable {
    public String mWtbh;    // 委托编号
    public int mStatus;     // 撤单状态, 0 为成功
    public String mCdsm;    // 撤单说明
    public String mMessage; // 失败原因

    @Override
    public String toString() {
        return "mWtbh=" + mWtbh + ",mStatus=" + mStatus + ",mCdsm=" + mCdsm + ",mMessage=" + mMessage;
    }
}
