/*
 * Yes/no pair where YES is declared first but coded 1 and NO is coded 0; toValue returns the code
 * as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5100.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 是否做情盘
 */
public enum CleanStatus implements ValueConvertible<Short> {
    YES(1),
    NO(0);
    private long value;
    CleanStatus (long value){
        this. value = value;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
