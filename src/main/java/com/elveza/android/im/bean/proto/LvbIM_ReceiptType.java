package com.elveza.android.im.bean.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum for the kind of a private-message receipt: delivered (Receive) or read (Read).
 */
public enum LvbIM_ReceiptType implements WireEnum {
    Receive(0),

    Read(1);

    public static final ProtoAdapter<LvbIM_ReceiptType> ADAPTER = ProtoAdapter.newEnumAdapter(LvbIM_ReceiptType.class);

    private final int value;

    LvbIM_ReceiptType(int value) {
        this.value = value;
    }

    /**
     * Returns null for a value that no constant has, so the enum adapter keeps it as unknown.
     */
    public static LvbIM_ReceiptType fromValue(int value) {
        switch (value) {
            case 0:
                return Receive;
            case 1:
                return Read;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
