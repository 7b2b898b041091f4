/*
 * Values for the reply's clearstatus short, which decode reads just before totalCount: 0 is NO and
 * 1 is YES.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto;

import com.elveza.android.data.ValueConvertible;

public enum ClearStatus implements ValueConvertible<Short> {
    NO(0),
    YES(1);

    private long value;
    ClearStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue(){
        return (short) value;
    }
}
