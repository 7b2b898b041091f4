package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

import java.util.Comparator;

/**
 * 委托单 in a price level's queue, as the full-queue screen keeps it: the order number (time),
 * its volume and its state.
 * <p>
 * status bits, low nibble for a sell order and high nibble for a buy order: 0x01 new, 0x02
 * cancelled (撤单), 0x04 dealt (成交), 0x08 partly dealt (部成).
 */
public class QueueEntry {

    private static final int NEW = 0x01;
    private static final int CANCELLED = 0x02;
    private static final int DEALT = 0x04;
    private static final int PARTIAL = 0x08;
    private static final int SHIFT_BUY = 4;

    /**
     * Queue order: by order number, then by position in the response.
     */
    public static final Comparator<QueueEntry> ORDER_COMPARATOR = new Comparator<QueueEntry>() {
        @Override
        public int compare(QueueEntry a, QueueEntry b) {
            if (a.time != b.time) {
                return a.time < b.time ? -1 : 1;
            }
            return a.index < b.index ? -1 : (a.index == b.index ? 0 : 1);
        }
    };

    private long time;
    private long number;
    private int index;
    private short status;
    private boolean mine;
    private boolean partial;
    private boolean highlighted;
    private long timestamp;

    /**
     * One order of the 5200 queue; the order number stands for its time in the queue.
     */
    public static QueueEntry of(WeiTuoItem item, int index) {
        QueueEntry entry = new QueueEntry();
        entry.setTime(item.getNo());
        entry.setNumber(item.getVolume());
        entry.setIndex(index);
        entry.setStatus(item.getStatus());
        entry.setHighlighted(item.isBigFlag());
        entry.setPartial(entry.isSellable() || entry.isBuyable());
        return entry;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    /**
     * 大单: the first order of 卖1 / 买1 is underlined.
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * When a dealt or cancelled order was last seen, for its 500 ms frame.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private boolean has(int bit) {
        return (status & (bit | bit << SHIFT_BUY)) != 0;
    }

    public boolean isNew() {
        return has(NEW);
    }

    public boolean isCancelled() {
        return has(CANCELLED);
    }

    /**
     * 撤单: drawn with a frame.
     */
    public boolean isChanged() {
        return has(CANCELLED);
    }

    /**
     * 成交: drawn with a frame.
     */
    public boolean isReported() {
        return has(DEALT);
    }

    /**
     * A sell order partly dealt.
     */
    public boolean isSellable() {
        return (status & PARTIAL) != 0;
    }

    /**
     * A buy order partly dealt.
     */
    public boolean isBuyable() {
        return (status & PARTIAL << SHIFT_BUY) != 0;
    }

    @Override
    public String toString() {
        return "QueueEntry{time=" + time + ", number=" + number + ", status=" + status
                + ", mine=" + mine + ", partial=" + partial + "}";
    }
}
