package com.elveza.android.sdk.net.socket.protocol.synonym;

import com.elveza.android.data.ValueConvertible;

/**
 * 复权类型, shared by the kline protocols.
 * The protocols' own enums of the same name (p5096, p5519, p6030, p6060) are reached by constant name
 * through fromSynonym / toSynonym; the codes are theirs (NO 0, HOU 1, QIAN 2).
 */
public enum $FuquanType implements ValueConvertible<Short> {
    NO_FUQUAN(0),
    HOU_FUQUAN(1),
    QIAN_FUQUAN(2);

    private final long value;

    $FuquanType(long value) {
        this.value = value;
    }

    @Override
    public Short toValue() {
        return (short) value;
    }

    /**
     * The constant of the protocol enum with this synonym's name, null when that protocol has
     * none (or synonym is null).
     */
    public static <E extends Enum<E>> E fromSynonym(Class<E> protocolType, $FuquanType synonym) {
        if (synonym == null) {
            return null;
        }
        for (E constant : protocolType.getEnumConstants()) {
            if (constant.name().equals(synonym.name())) {
                return constant;
            }
        }
        return null;
    }

    /** The synonym of a protocol enum constant, by name; null when there is none. */
    public static $FuquanType toSynonym(Enum<?> protocolValue) {
        if (protocolValue == null) {
            return null;
        }
        for ($FuquanType synonym : values()) {
            if (synonym.name().equals(protocolValue.name())) {
                return synonym;
            }
        }
        return null;
    }

    /** The synonym with the code, null when no constant has it. */
    public static $FuquanType toSynonym(int code) {
        for ($FuquanType synonym : values()) {
            if (synonym.value == code) {
                return synonym;
            }
        }
        return null;
    }
}
