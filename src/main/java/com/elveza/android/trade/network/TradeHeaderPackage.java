package com.elveza.android.trade.network;

/**
 * 交易返回包的包头: 消息id与包长度
 */
public class TradeHeaderPackage {

    private short mMsgId;

    private int mPkgSize;

    public short getmMsgId() {
        return mMsgId;
    }

    public void setmMsgId(short mMsgId) {
        this.mMsgId = mMsgId;
    }

    public int getmPkgSize() {
        return mPkgSize;
    }

    public void setmPkgSize(int mPkgSize) {
        this.mPkgSize = mPkgSize;
    }
}
