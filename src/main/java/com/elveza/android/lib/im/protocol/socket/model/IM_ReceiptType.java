/*
 * Maps the wire integers 0 and 1 to the receipt kinds Receive and Read and back through getValue;
 * the nested adapter hands decoding to fromValue.
 */
package com.elveza.android.lib.im.protocol.socket.model;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum IM_ReceiptType implements WireEnum {
    Receive(0),
    Read(1);

    public static final ProtoAdapter<IM_ReceiptType> ADAPTER = new ProtoAdapter_IM_ReceiptType();
    private final int value;

    IM_ReceiptType(int value) {
        this.value = value;
    }

    /**
     * Any value outside 0 to 1, such as 2, gives null rather than an exception, so callers must
     * check the result.
     */
    public static IM_ReceiptType fromValue(int value) {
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
        return this.value;
    }

    private static final class ProtoAdapter_IM_ReceiptType extends EnumAdapter<IM_ReceiptType> {
        ProtoAdapter_IM_ReceiptType() {
            super(IM_ReceiptType.class);
        }

        @Override
        protected IM_ReceiptType fromValue(int value) {
            return IM_ReceiptType.fromValue(value);
        }
    }
}
