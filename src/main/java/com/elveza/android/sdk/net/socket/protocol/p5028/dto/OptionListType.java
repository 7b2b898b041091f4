/*
 * Option pool filter coded as a short: 0 for all, 1 for calls and 2 for puts; toValue narrows the
 * stored long through int.
 */
package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ValueConvertible;

/*
    请求的期权池类型。
    0 全部
    1 认购
    2 认沽
*/
public enum OptionListType implements ValueConvertible<Short> {
    ALL         (0), //全部
    CALL        (1), //认购
    PUT         (2), //认沽
    ;

    private long value;

    OptionListType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
