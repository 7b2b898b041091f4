/*
 * Per-trade side mark coded -1, 0 and 1; toValue casts to byte, so SELL goes out as byte -1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5100.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 分时成交单笔的买卖盘标记
 */
public enum CFlag implements ValueConvertible<Byte> {

    SELL(-1),
    DEFAULT(0),
    BUY(1);
    private long value;
    CFlag (long value){
        this. value = value;
    }
    @Override
    public Byte toValue() {
        return (byte) value;
    }
}
