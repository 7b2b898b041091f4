/*
 * Display attribute coded 0, 1, 2 and -1; the code is kept in a field named offset, and toValue
 * narrows it to a short, so PUSH_RECEIVED is sent as -1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5101.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 展示属性
 */
public enum DisplayAttr implements ValueConvertible<Short> {
    /** 页面上按"更多"才显示的字段 */
    MORE_BUTTON(0),
    /** 页面直接显示的字段 */
    MORE_EXPAND(1),
    /** 页面单独请求时,不需要返回推送字段 */
    REQUEST_NO_PUSH_FIELD_NEEDED(2),
    /** 接收到的推送字段*/
    PUSH_RECEIVED(-1);

    private long offset;

    DisplayAttr(long offset) {
        this.offset = offset;
    }

    @Override
    public Short toValue() {
        return (short) offset;
    }
}
