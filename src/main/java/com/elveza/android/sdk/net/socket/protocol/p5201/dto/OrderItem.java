package com.elveza.android.sdk.net.socket.protocol.p5201.dto;

/**
 * 逐笔明细 (5201): one trade with the buy order (A) and the sell order (B) it filled.
 * <p>
 * status bits, low nibble for the buy order A and high nibble for the sell order B:
 * 0x01 the next (older) trade fills the same order, 0x02 big order, 0x04 this trade is the
 * order's first fill (left label), 0x08 it is the order's last fill (right label); an edge
 * without its label gets an arrow, the order going on past it.
 * startKey / endKey are the time and seq a page request starts from.
 */
public class OrderItem {

    private static final int CONTINUED = 0x01;
    private static final int BIG = 0x02;
    private static final int LEFT_LABEL = 0x04;
    private static final int RIGHT_LABEL = 0x08;
    private static final int SHIFT_B = 4;

    private long time;
    private long seq;
    private TradeFlagType flag;
    private long price;
    private long volume;
    private int status;
    private long keyA;
    private long keyB;
    private long buyVolume;
    private long sellVolume;
    private long startKey;
    private long endKey;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * HHmmss as HH:mm:ss.
     */
    public String getTimeText() {
        return String.format("%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public TradeFlagType getFlag() {
        return flag;
    }

    public void setFlag(TradeFlagType flag) {
        this.flag = flag;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getKeyA() {
        return keyA;
    }

    public void setKeyA(long keyA) {
        this.keyA = keyA;
    }

    public long getKeyB() {
        return keyB;
    }

    public void setKeyB(long keyB) {
        this.keyB = keyB;
    }

    public long getBuyVolume() {
        return buyVolume;
    }

    public void setBuyVolume(long buyVolume) {
        this.buyVolume = buyVolume;
    }

    public long getSellVolume() {
        return sellVolume;
    }

    public void setSellVolume(long sellVolume) {
        this.sellVolume = sellVolume;
    }

    public long getStartKey() {
        return startKey;
    }

    public void setStartKey(long startKey) {
        this.startKey = startKey;
    }

    public long getEndKey() {
        return endKey;
    }

    public void setEndKey(long endKey) {
        this.endKey = endKey;
    }

    public boolean isContinuedBuy() {
        return (status & CONTINUED) != 0;
    }

    public boolean isContinuedSell() {
        return (status & (CONTINUED << SHIFT_B)) != 0;
    }

    public boolean isBigBuy() {
        return (status & BIG) != 0;
    }

    public boolean isBigSell() {
        return (status & (BIG << SHIFT_B)) != 0;
    }

    public boolean hasLeftLabelA() {
        return (status & LEFT_LABEL) != 0;
    }

    public boolean hasRightLabelA() {
        return (status & RIGHT_LABEL) != 0;
    }

    public boolean hasLeftLabelB() {
        return (status & (LEFT_LABEL << SHIFT_B)) != 0;
    }

    public boolean hasRightLabelB() {
        return (status & (RIGHT_LABEL << SHIFT_B)) != 0;
    }
}
