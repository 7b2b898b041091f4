package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托队列 (5200): one price level with its bidding state (集合竞价 0 or 连续竞价 1), totals and the
 * orders queued at it.
 */
public class TableData {

    public final List<WeiTuoItem> items = new ArrayList<>();

    private int biddingType = -1;
    private TradeFlagType tradeFlag;
    private long delPrice;
    private long addPrice;
    private long upPrice;
    private long totalVolume;
    private boolean bigFlag;
    private long weiTuoDanTotalCount;
    private int weiTuoDanReturnCount;

    public int getBiddingType() {
        return biddingType;
    }

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public TradeFlagType getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(TradeFlagType tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    public long getDelPrice() {
        return delPrice;
    }

    public void setDelPrice(Long delPrice) {
        this.delPrice = delPrice == null ? 0 : delPrice;
    }

    public long getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(Long addPrice) {
        this.addPrice = addPrice == null ? 0 : addPrice;
    }

    public long getUpPrice() {
        return upPrice;
    }

    public void setUpPrice(Long upPrice) {
        this.upPrice = upPrice == null ? 0 : upPrice;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(Long totalVolume) {
        this.totalVolume = totalVolume == null ? 0 : totalVolume;
    }

    public boolean isBigFlag() {
        return bigFlag;
    }

    public void setBigFlag(boolean bigFlag) {
        this.bigFlag = bigFlag;
    }

    public long getWeiTuoDanTotalCount() {
        return weiTuoDanTotalCount;
    }

    public void setWeiTuoDanTotalCount(Long weiTuoDanTotalCount) {
        this.weiTuoDanTotalCount = weiTuoDanTotalCount == null ? 0 : weiTuoDanTotalCount;
    }

    public int getWeiTuoDanReturnCount() {
        return weiTuoDanReturnCount;
    }

    public void setWeiTuoDanReturnCount(Integer weiTuoDanReturnCount) {
        this.weiTuoDanReturnCount = weiTuoDanReturnCount == null ? 0 : weiTuoDanReturnCount;
    }
}
