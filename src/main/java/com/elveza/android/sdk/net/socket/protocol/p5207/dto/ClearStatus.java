/*
 * Two-state flag sent as the short from toValue, 0 for NO and 1 for YES; TradeRecordProtocol
 * decodes it as clearStatus.
 */
package com.elveza.android.sdk.net.socket.protocol.p5207.dto;

import com.elveza.android.data.ValueConvertible;

public enum ClearStatus implements ValueConvertible<Short> {
    /**
     * 未清仓
     */
    NO(0),
    /**
     * 已清仓
     */
    YES(1)
    ;

    private long value;

    ClearStatus(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
