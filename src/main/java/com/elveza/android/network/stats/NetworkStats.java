/*
 * Mutable holder of a histogram array and three counters. The plain setters, the positional
 * getters and setters, and the aliases setCount, setTotalCount, setPreCount and setData all write
 * the same fields, so setCount(5) followed by getResponseCount() returns 5.
 */
package com.elveza.android.network.stats;

/**
 * @filename NetworkStats.java
 *
 * @describe 网络状态统计实体，包括requestCount，responseCount，以及统计数组
 */

public class NetworkStats {

    private long[][] histogram;
    private int sampleIndex = 0;
    private int sampleCount = 0;
    private int requestCount = 0;
    private int responseCount = 0;
    private int delayedCount = 0;
    private boolean hasDelayedRequest = false;

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getResponseCount() {
        return responseCount;
    }

    public void setResponseCount(int responseCount) {
        this.responseCount = responseCount;
    }

    public long[][] getHistogram() {
        return histogram;
    }

    /**
     * Stores the caller's array itself and getHistogram returns that same array, so later edits
     * are seen on both sides.
     */
    public void setHistogram(long[][] histogram) {
        this.histogram = histogram;
    }

    public int getDelayedCount() {
        return delayedCount;
    }

    public void setDelayedCount(int delayedCount) {
        this.delayedCount = delayedCount;
    }

    /*
     * Minute-data callers name the counts by position: first = rows in this reply (responseCount),
     * second = total rows of the day (requestCount), third = call-auction rows (delayedCount).
     */
    public int getFirstCounter() {
        return responseCount;
    }

    public void setFirstCounter(int count) {
        this.responseCount = count;
    }

    public int getSecondCounter() {
        return requestCount;
    }

    public void setSecondCounter(int totalCount) {
        this.requestCount = totalCount;
    }

    public int getThirdCounter() {
        return delayedCount;
    }

    public void setThirdCounter(int preCount) {
        this.delayedCount = preCount;
    }

    /**
     * Ends in responseCount through setFirstCounter.
     */
    public void setCount(int count) {
        setFirstCounter(count);
    }

    /**
     * Ends in requestCount through setSecondCounter, so it and setRequestCount overwrite each
     * other.
     */
    public void setTotalCount(int totalCount) {
        setSecondCounter(totalCount);
    }

    /**
     * Ends in delayedCount through setThirdCounter.
     */
    public void setPreCount(int preCount) {
        setThirdCounter(preCount);
    }

    /**
     * Same as setHistogram; the array is stored as given.
     */
    public void setData(long[][] data) {
        setHistogram(data);
    }
}
