package com.elveza.android.sdk.net.socket.protocol.p5087;

/**
 * Protocol 5087 for the second series.
 */
public class SecondSeriesProtocol extends SeriesProtocol {
    @Override
    protected short seriesType() {
        return 2;
    }
}
