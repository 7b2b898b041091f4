package com.elveza.android.stocktable.bean;

/**
 * The last value seen for a row of a top list and when it last changed, to flash the row's
 * background on a change.
 */
public class PreValueInfo {
    public long value;
    public long timestamp;

    public PreValueInfo(long value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
