/*
 * Flag constants whose wire code is either a character code or a plain number, narrowed to a Short
 * by toValue; a char argument widens to its code, so HK_CHAR_X stores 88.
 */
package com.elveza.android.sdk.net.socket.protocol.p5503.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeTypeFlag implements ValueConvertible<Short> {
    HK_CHAR_X('X'),
    HK_CHAR_M('M'),
    HK_CHAR_D('D'),
    HK_HEX_2A(42),
    HK_HEX_32(32),
    HK_CHAR_Y('Y'),
    HK_CHAR_P('P'),
    HK_CHAR_U('U'),
    /**
     * UK_HEX_32 has the same code as HK_HEX_32, and the M and U constants also repeat across
     * groups, so a code alone does not identify one constant.
     */
    UK_HEX_32(32),
    UK_CHAR_I('I'),
    UK_CHAR_N('N'),
    UK_CHAR_C('C'),
    UK_CHAR_M('M'),
    UK_CHAR_E('E'),
    UK_CHAR_G('G'),
    UK_CHAR_A('A'),
    UK_CHAR_R('R'),
    UK_CHAR_U('U'),
    UK_CHAR_O('O'),
    UK_CHAR_L('L');

    private long value;

    private TradeTypeFlag(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return Short.valueOf((short) this.value);
    }
}
