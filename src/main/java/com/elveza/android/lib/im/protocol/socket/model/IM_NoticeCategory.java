/*
 * Maps the wire integers 0 and 1 to the notice categories Unknown and Offline and back through
 * getValue, with a nested adapter that lets Wire read and write the enum as its int value.
 */
package com.elveza.android.lib.im.protocol.socket.model;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum IM_NoticeCategory implements WireEnum {
    Unknown(0),
    Offline(1);

    public static final ProtoAdapter<IM_NoticeCategory> ADAPTER = new ProtoAdapter_IM_NoticeCategory();
    private final int value;

    IM_NoticeCategory(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number other than 0 or 1, for example 2, instead of throwing, so
     * callers of this method must handle a null result.
     */
    public static IM_NoticeCategory fromValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Offline;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class ProtoAdapter_IM_NoticeCategory extends EnumAdapter<IM_NoticeCategory> {

        ProtoAdapter_IM_NoticeCategory() {
            super(IM_NoticeCategory.class);
        }

        @Override
        protected IM_NoticeCategory fromValue(int value) {
            return IM_NoticeCategory.fromValue(value);
        }
    }
}
