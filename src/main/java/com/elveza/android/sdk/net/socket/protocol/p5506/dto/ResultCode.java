/*
 * Result codes returned as Shorts by toValue: 0 is success, and 1 and 2 report errors in the
 * client ID and in the client data respectively.
 */
package com.elveza.android.sdk.net.socket.protocol.p5506.dto;

import com.elveza.android.data.ValueConvertible;

public enum ResultCode implements ValueConvertible<Short> {
    OK(0),
    ERROR_CLIENT_ID(1),
    ERROR_CLIENT_DATA(2);

    private long value;

    private ResultCode(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return Short.valueOf((short) this.value);
    }
}
