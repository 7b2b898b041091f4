package com.elveza.android.sdk.net.socket.protocol.p5087;

/**
 * Protocol 5087 for the large orders' outflow.
 */
public class LargeOutProtocol extends SeriesProtocol {
    @Override
    protected short seriesType() {
        return 4;
    }
}
