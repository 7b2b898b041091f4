package com.elveza.android.network.log;

/**
 * 网络库日志输出的接入点，见 {@link NetworkLog#setLogPrinter}
 */
public final class NetworkLogger {

    private NetworkLogger() {
    }

    /**
     * Log输出: the same output as {@link NetworkLog.Printer}, under the name the host sets it by.
     */
    public abstract static class Printer extends NetworkLog.Printer {
    }
}
