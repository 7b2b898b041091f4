package com.elveza.android.sdk.net.socket.protocol.synonym;

import com.elveza.android.data.ValueConvertible;

/**
 * 基金走势周期, shared by the fund history protocols.
 * The protocols' own enums of the same name (p6130, p6131) are reached by constant name
 * through fromSynonym / toSynonym; the codes are theirs (MONTH 1 to TOTAL 8).
 */
public enum $FundCycleType implements ValueConvertible<Short> {
    MONTH(1),
    SEASON(2),
    HALFYEAR(3),
    ONEYEAR(4),
    THREEYEARS(5),
    FIVEYEARS(6),
    THISYEAR(7),
    TOTAL(8);

    private final long value;

    $FundCycleType(long value) {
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
    public static <E extends Enum<E>> E fromSynonym(Class<E> protocolType, $FundCycleType synonym) {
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
    public static $FundCycleType toSynonym(Enum<?> protocolValue) {
        if (protocolValue == null) {
            return null;
        }
        for ($FundCycleType synonym : values()) {
            if (synonym.name().equals(protocolValue.name())) {
                return synonym;
            }
        }
        return null;
    }

    /** The synonym with the code, null when no constant has it. */
    public static $FundCycleType toSynonym(int code) {
        for ($FundCycleType synonym : values()) {
            if (synonym.value == code) {
                return synonym;
            }
        }
        return null;
    }
}
