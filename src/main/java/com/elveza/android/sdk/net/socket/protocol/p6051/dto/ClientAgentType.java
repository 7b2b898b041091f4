/*
 * Enumerates client agent kinds, each holding a numeric code that toValue narrows to a Short.
 */
package com.elveza.android.sdk.net.socket.protocol.p6051.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 类型
 */
public enum ClientAgentType implements ValueConvertible<Short> {

    PC(1), IOS(2), ANDROID(3), CHOICE(4), UWP(5);

    private long value;

    ClientAgentType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short)value;
    }
}
