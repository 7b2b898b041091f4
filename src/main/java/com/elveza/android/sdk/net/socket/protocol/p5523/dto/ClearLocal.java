package com.elveza.android.sdk.net.socket.protocol.p5523.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * @see com.elveza.android.sdk.net.socket.protocol.p5519.dto.ClearStatus
 */
public enum ClearLocal implements ValueConvertible<Short> {
    /**
     * YES is declared first but still sends 1. The wire number comes from the constructor
     * argument, not from the ordinal.
     */
    YES((byte) 1),
    NO((byte) 0),
    ;

    private long value;

    ClearLocal(byte value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
