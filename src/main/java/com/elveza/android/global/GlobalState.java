package com.elveza.android.global;

import com.elveza.android.util.TimeManager;

/**
 * 市场状态: whether a market trades now (TimeManager's hours). A market code ("HK", ...) or a stock
 * number is given; a plain A-share number or "" means the A-share market.
 */
public class GlobalState {

    private GlobalState() {
    }

    public static boolean isMarketOpen(String code) {
        return TimeManager.isRunning(code);
    }

    public static boolean isTradingTime(String code) {
        return TimeManager.isRunning(code);
    }

    public static boolean isDomesticTradingTime() {
        return TimeManager.isRunning();
    }

    public static boolean isDomesticMarketOpen() {
        return TimeManager.isRunning();
    }

    public static boolean isMainMarketOpen() {
        return TimeManager.isRunning();
    }
}
