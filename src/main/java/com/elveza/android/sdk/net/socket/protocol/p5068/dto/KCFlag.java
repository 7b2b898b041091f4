/*
 * Holds the single flag value 1, which marks the science and technology innovation board; toValue
 * narrows it to a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 是否为科创板.
 */
public enum KCFlag implements ValueConvertible<Short> {

    /**
     * 科创板.
     */
    KC(1),
    ;

    private long value;

    private KCFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
