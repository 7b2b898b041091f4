/*
 * Holds playback data: per-snapshot buy and sell maps kept in SparseArrays under integer snapshot
 * keys, plus a tick history and price and volume maps. The getters lock on the SparseArray itself,
 * so writers should lock on the same object. They clamp the snapshot so that a request past the
 * end reads the last entry.
 */
package com.elveza.android.stockdetail.playback.cache;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 回放缓存
 */
public class TickCache implements Cloneable {
    public final SparseArray<ConcurrentSkipListMap<Long, Long>> buySeries = new SparseArray<>();
    public final SparseArray<ConcurrentSkipListMap<Long, Long>> sellSeries = new SparseArray<>();

    public ArrayDeque<Tick> history = new ArrayDeque<>();
    public ConcurrentSkipListMap<Long, Long> priceMap = new ConcurrentSkipListMap<>();
    public ConcurrentSkipListMap<Long, Long> volumeMap = new ConcurrentSkipListMap<>();

    /**
     * Looks up key min(snapshot, size-1), which assumes snapshots are keyed 0 to size-1; with 3
     * entries, snapshot 10 reads key 2. Returns null when the series is empty or the key is
     * absent.
     */
    public ConcurrentSkipListMap<Long, Long> getBuyMap(int snapshot) {
        synchronized (buySeries) {
            int size = buySeries.size();
            if (size == 0) {
                return null;
            }
            return buySeries.get(Math.min(snapshot, size - 1));
        }
    }

    /**
     * Same clamping and locking as getBuyMap, applied to the sell series.
     */
    public ConcurrentSkipListMap<Long, Long> getSellMap(int snapshot) {
        synchronized (sellSeries) {
            int size = sellSeries.size();
            if (size == 0) {
                return null;
            }
            return sellSeries.get(Math.min(snapshot, size - 1));
        }
    }

    /**
     * One trade record: price, volume and timestamp as raw longs, and an int side flag.
     */
    public static class Tick {
        public long price;
        public long volume;
        public long timestamp;
        public int side;
    }
}
