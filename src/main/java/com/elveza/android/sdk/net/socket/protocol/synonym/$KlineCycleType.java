package com.elveza.android.sdk.net.socket.protocol.synonym;

import com.elveza.android.data.ValueConvertible;

/**
 * K线周期, shared by the kline protocols.
 * The protocols' own enums of the same name (p5096, p6030, p6060, p6101..p6123; TICK is 0 as in p5521 MinuteCycleType) are reached by constant name
 * through fromSynonym / toSynonym; the codes are theirs (MIN1 1 to YEAR 12, TICK 0).
 */
public enum $KlineCycleType implements ValueConvertible<Short> {
    TICK(0),
    MIN1(1),
    MIN5(2),
    MIN15(3),
    MIN30(4),
    MIN60(5),
    MIN120(6),
    DAY(7),
    WEEK(8),
    MONTH(9),
    SEASON(10),
    HALFYEAR(11),
    YEAR(12);

    private final long value;

    $KlineCycleType(long value) {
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
    public static <E extends Enum<E>> E fromSynonym(Class<E> protocolType, $KlineCycleType synonym) {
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
    public static $KlineCycleType toSynonym(Enum<?> protocolValue) {
        if (protocolValue == null) {
            return null;
        }
        for ($KlineCycleType synonym : values()) {
            if (synonym.name().equals(protocolValue.name())) {
                return synonym;
            }
        }
        return null;
    }

    /** The synonym with the code, null when no constant has it. */
    public static $KlineCycleType toSynonym(int code) {
        for ($KlineCycleType synonym : values()) {
            if (synonym.value == code) {
                return synonym;
            }
        }
        return null;
    }
}
