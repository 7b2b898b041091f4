package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 委托队列 change of one price level, as the full-queue screen merges it: action 0 removes the
 * level at orderId (when positive) and adds or merges the level at key, action 1 updates the level
 * at updateKey.
 */
public class TradeQueue {

    /**
     * Highest price first, so the sell levels come before the buy levels; at one price a sell
     * level comes first.
     */
    public static final Comparator<TradeQueue> PRICE_COMPARATOR = new Comparator<TradeQueue>() {
        @Override
        public int compare(TradeQueue a, TradeQueue b) {
            if (a.key != b.key) {
                return a.key > b.key ? -1 : 1;
            }
            if (a.flag == b.flag) {
                return 0;
            }
            return a.flag == TradeFlagType.SELL ? -1 : 1;
        }
    };

    public ArrayList<QueueEntry> entries = new ArrayList<QueueEntry>();

    private int action = -1;
    private TradeFlagType flag;
    private long key;
    private long orderId;
    private long updateKey;
    private long dealVolume;
    private long time;
    private long totalCount;
    private int count;

    /**
     * The queue changes of a 5200 response ({@link TableData}: flag 1 gives delPrice and addPrice,
     * flag 2 gives upPrice).
     */
    public static ArrayList<TradeQueue> listOf(List<TableData> tables) {
        ArrayList<TradeQueue> list = new ArrayList<TradeQueue>();
        if (tables == null) {
            return list;
        }
        for (TableData table : tables) {
            TradeQueue queue = new TradeQueue();
            queue.setAction(table.getBiddingType());
            queue.setFlag(table.getTradeFlag());
            queue.setOrderId(table.getDelPrice());
            queue.setKey(table.getAddPrice());
            queue.setUpdateKey(table.getUpPrice());
            queue.setDealVolume(table.getTotalVolume());
            queue.setTotalCount(table.getWeiTuoDanTotalCount());
            queue.setCount(table.getWeiTuoDanReturnCount());
            for (int i = 0; i < table.items.size(); i++) {
                queue.entries.add(QueueEntry.of(table.items.get(i), i));
            }
            list.add(queue);
        }
        return list;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public TradeFlagType getFlag() {
        return flag;
    }

    public void setFlag(TradeFlagType flag) {
        this.flag = flag;
    }

    /**
     * 价格 of the level.
     */
    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    /**
     * Price of the level that an addition replaces.
     */
    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Price of the level that an update changes.
     */
    public long getUpdateKey() {
        return updateKey;
    }

    public void setUpdateKey(long updateKey) {
        this.updateKey = updateKey;
    }

    /**
     * 总委托量 of the level.
     */
    public long getDealVolume() {
        return dealVolume;
    }

    public void setDealVolume(long dealVolume) {
        this.dealVolume = dealVolume;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 委托单总数 of the level.
     */
    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
