package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

/**
 * 委托单: one order in a price level's queue (5200).
 */
public class WeiTuoItem {

    private long volume;
    private long no;
    private boolean bigFlag;
    private short status;

    public long getVolume() {
        return volume;
    }

    public void setVolume(Long volume) {
        this.volume = volume == null ? 0 : volume;
    }

    public long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no == null ? 0 : no;
    }

    public boolean isBigFlag() {
        return bigFlag;
    }

    public void setBigFlag(boolean bigFlag) {
        this.bigFlag = bigFlag;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status == null ? 0 : status;
    }
}
