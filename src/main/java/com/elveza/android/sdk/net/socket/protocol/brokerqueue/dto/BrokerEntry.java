package com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto;

/**
 * One seat of the broker queue (经纪队列, 5515): the price level it stands at (0 when the server
 * gives none) and the broker's code, which JingJiDuiLieNameManager turns into a name.
 */
public class BrokerEntry {

    public short level;

    public int brokerCode;

    public BrokerEntry() {
    }

    public BrokerEntry(short level, int brokerCode) {
        this.level = level;
        this.brokerCode = brokerCode;
    }
}
