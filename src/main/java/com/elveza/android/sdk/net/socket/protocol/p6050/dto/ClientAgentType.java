/*
 * Identifies the client platform sent in the 6050 request header; toValue narrows the stored long
 * to the short code 1 to 5 that ShortCodec2 writes.
 */
package com.elveza.android.sdk.net.socket.protocol.p6050.dto;

import com.elveza.android.data.ValueConvertible;

/***
 * 客户端类型
 */
public enum ClientAgentType implements ValueConvertible<Short> {
    /***
     * PC版
     */
    PC(1),
    /***
     * IOS
     */
    IOS(2),
    /***
     * Android
     */
    ANDROID(3),
    /***
     * Choice
     */
    CHOICE(4),
    /***
     * UWP
     */
    UWP(5);
    private long value;
    ClientAgentType(long value) {
        this.value = value;
    }
    @Override
    public Short toValue() {
        return (short) value;
    }
}
