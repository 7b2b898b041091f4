/*
 * Request mode coded 0 to 3 in declaration order; codes 2 and 3 are the no-push forms of 0 and 1,
 * and toValue sends the code as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5101.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 单品数据请求类型
 */
public enum P5101RequestType implements ValueConvertible<Short> {
    /** 默认请求,返回正常显示字段+推送字段*/
    REQ_DEFAULT(0),
    /** 完整请求,返回所有展示字段+推送字段*/
    REQ_WHOLE(1),
    /** 默认请求,返回正常显示字段*/
    REQ_DEFAULT_NO_PUSH(2),
    /** 完整请求,返回所有展示字段*/
    REQ_WHOLE_NO_PUSH(3);

    private long value;

    P5101RequestType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }
}
