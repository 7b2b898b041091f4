package com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto;

/**
 * The broker queue of one stock as the list shows it: the sell seats and the buy seats side by
 * side, one row per seat of the longer side.
 */
public class BrokerQueueData {

    private static final BrokerEntry[] NONE = new BrokerEntry[0];

    private short buyCount;
    private short sellCount;
    private short brokerCount;
    private BrokerEntry[] buyItems = NONE;
    private BrokerEntry[] sellItems = NONE;

    /**
     * Seats on the buy side; never more than the entries held.
     */
    public int getBuyCount() {
        return Math.min(buyCount, buyItems.length);
    }

    public void setBuyCount(short buyCount) {
        this.buyCount = buyCount;
    }

    public int getSellCount() {
        return Math.min(sellCount, sellItems.length);
    }

    public void setSellCount(short sellCount) {
        this.sellCount = sellCount;
    }

    public short getBrokerCount() {
        return brokerCount;
    }

    public void setBrokerCount(short brokerCount) {
        this.brokerCount = brokerCount;
    }

    public BrokerEntry[] getBuyItems() {
        return buyItems;
    }

    public void setBuyQueue(BrokerEntry[] buyQueue) {
        this.buyItems = buyQueue == null ? NONE : buyQueue;
    }

    public BrokerEntry[] getSellItems() {
        return sellItems;
    }

    public void setSellQueue(BrokerEntry[] sellQueue) {
        this.sellItems = sellQueue == null ? NONE : sellQueue;
    }

    public int getRowCount() {
        return Math.max(getBuyCount(), getSellCount());
    }
}
