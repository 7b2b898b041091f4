package com.elveza.android.simplifiedspeedmeasure;

/**
 * Holds the clock correction of the simplified speed measure: how far the device clock is behind
 * the market's time, in milliseconds. No time server is asked here, so the device clock is taken
 * as it is.
 */
public class SpeedMeasureManager {

    private static final SpeedMeasureManager INSTANCE = new SpeedMeasureManager();

    private volatile long tickDelay;

    public static SpeedMeasureManager getInstance() {
        return INSTANCE;
    }

    public long getTickDelay() {
        return tickDelay;
    }
}
