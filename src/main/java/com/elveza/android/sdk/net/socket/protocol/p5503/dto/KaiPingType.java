/*
 * Maps eight constants to the wire codes 1 through 8 in declaration order; toValue narrows the
 * stored long to a Short, and every code fits in one.
 */
package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.ValueConvertible;

public enum KaiPingType implements ValueConvertible<Short> {
    DUO_PING(1),
    KONG_PING(2),
    DUO_KAI(3),
    KONG_KAI(4),
    DUO_HUAN(5),
    KONG_HUAN(6),
    SHUANG_KAI(7),
    SHUANG_PING(8);

    private long value;

    private KaiPingType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return Short.valueOf((short) this.value);
    }
}
