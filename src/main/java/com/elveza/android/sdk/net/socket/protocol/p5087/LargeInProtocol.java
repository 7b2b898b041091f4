package com.elveza.android.sdk.net.socket.protocol.p5087;

/**
 * Protocol 5087 for the large orders' inflow.
 */
public class LargeInProtocol extends SeriesProtocol {
    @Override
    protected short seriesType() {
        return 3;
    }
}
