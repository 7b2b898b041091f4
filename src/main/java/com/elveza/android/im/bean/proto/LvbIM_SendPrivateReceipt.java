/*
 * Holds a receipt covering several messages as an immutable Wire protobuf message that can also
 * pass through an Android Parcel: a sequence number, a receipt type and a list of 64-bit message
 * ids. The nested adapter encodes tags 1 to 3 in order, writing one tag-3 entry per id, then any
 * unknown bytes. decode rebuilds the message through a Builder, appending each tag-3 value to the
 * builder's list. newBuilder turns a message back into a Builder with its own mutable list of ids.
 * equals, hashCode and toString call the id list directly, treating it as always present, while
 * the two scalars may be null.
 */
package com.elveza.android.im.bean.proto;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class LvbIM_SendPrivateReceipt extends AndroidMessage<LvbIM_SendPrivateReceipt, LvbIM_SendPrivateReceipt.Builder> {
    /**
     * Shared codec; CREATOR below depends on it, so it must be initialised first, which this
     * declaration order ensures.
     */
    public static final ProtoAdapter<LvbIM_SendPrivateReceipt> ADAPTER = new ProtoAdapter_LvbIM_SendPrivateReceipt();

    private static final long serialVersionUID = 0L;

    public static final Parcelable.Creator<LvbIM_SendPrivateReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

    /**
     * The class never substitutes these defaults, so absent scalars stay null after decode.
     */
    public static final Integer DEFAULT_SEQ = 0;

    public static final LvbIM_ReceiptType DEFAULT_RECEIPTTYPE = LvbIM_ReceiptType.Receive;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer Seq;

    @WireField(
            tag = 2,
            adapter = "com.elveza.android.im.bean.proto.LvbIM_ReceiptType#ADAPTER"
    )
    @Nullable
    public final LvbIM_ReceiptType ReceiptType;

    /**
     * Labelled REPEATED rather than packed, so each id goes out as its own tag-3 varint; for
     * example, ids [4, 9] encode as two separate tag-3 fields.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REPEATED
    )
    public final List<Long> MsgID;

    public LvbIM_SendPrivateReceipt(@Nullable Integer Seq, @Nullable LvbIM_ReceiptType ReceiptType, List<Long> MsgID) {
        this(Seq, ReceiptType, MsgID, ByteString.EMPTY);
    }

    public LvbIM_SendPrivateReceipt(@Nullable Integer Seq, @Nullable LvbIM_ReceiptType ReceiptType, List<Long> MsgID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ReceiptType = ReceiptType;
        // Stored through Internal.immutableCopyOf, so the message's list cannot be modified
        // through this field.
        this.MsgID = Internal.immutableCopyOf("MsgID", MsgID);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ReceiptType = ReceiptType;
        // Gives the builder a mutable list, so add calls or edits on the builder do not change
        // this message.
        builder.MsgID = Internal.copyOf("MsgID", MsgID);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_SendPrivateReceipt)) return false;
        LvbIM_SendPrivateReceipt o = (LvbIM_SendPrivateReceipt) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(Seq, o.Seq)
                && Internal.equals(ReceiptType, o.ReceiptType)
                && MsgID.equals(o.MsgID);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, with zero meaning not yet computed. An empty id
        // list still adds its List hash of 1 to the running result.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
            result = result * 37 + MsgID.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Seq != null) builder.append(", Seq=").append(Seq);
        if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
        // Empty lists are left out. With nothing set the result is LvbIM_SendPrivateReceipt{},
        // because replace on an empty buffer just inserts the prefix.
        if (!MsgID.isEmpty()) builder.append(", MsgID=").append(MsgID);
        return builder.replace(0, 2, "LvbIM_SendPrivateReceipt{").append('}').toString();
    }


    public static final class Builder extends Message.Builder<LvbIM_SendPrivateReceipt, Builder> {
        public Integer Seq;

        public LvbIM_ReceiptType ReceiptType;

        public List<Long> MsgID;

        public Builder() {
            // Starts with an empty mutable list so decode can append ids one at a time without a
            // null check.
            this.MsgID =  Internal.newMutableList();
        }

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public Builder ReceiptType(LvbIM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        /**
         * Null elements are rejected, but the caller's list object itself is kept. Changes made to
         * it before build() therefore show up in the built message.
         */
        public Builder MsgID(List<Long> MsgID) {
            Internal.checkElementsNotNull(MsgID);
            this.MsgID = MsgID;
            return this;
        }

        @Override
        public LvbIM_SendPrivateReceipt build() {
            return new LvbIM_SendPrivateReceipt(Seq, ReceiptType, MsgID, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_LvbIM_SendPrivateReceipt extends ProtoAdapter<LvbIM_SendPrivateReceipt> {
        ProtoAdapter_LvbIM_SendPrivateReceipt() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SendPrivateReceipt.class);
        }

        @Override
        public int encodedSize(LvbIM_SendPrivateReceipt value) {
            // Must match encode byte for byte: the repeated adapter sums each id's tag and varint
            // size, and null scalars add nothing.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + LvbIM_ReceiptType.ADAPTER.encodedSizeWithTag(2, value.ReceiptType)
                    + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(3, value.MsgID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_SendPrivateReceipt value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            LvbIM_ReceiptType.ADAPTER.encodeWithTag(writer, 2, value.ReceiptType);
            // asRepeated writes every element with its own tag 3; an empty list writes nothing.
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 3, value.MsgID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_SendPrivateReceipt decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
                    // An enum number with no LvbIM_ReceiptType constant is kept as a VARINT
                    // unknown field under tag 2, leaving ReceiptType null but preserving the
                    // number on re-encode.
                    case 2: try {
                        builder.ReceiptType(LvbIM_ReceiptType.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    } break;
                    // Each tag-3 occurrence appends one id, so wire order becomes list order and
                    // duplicates are kept.
                    case 3: builder.MsgID.add(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        // Unrecognised tags are read with the raw adapter for their wire type and
                        // kept as unknown fields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_SendPrivateReceipt redact(LvbIM_SendPrivateReceipt value) {
            // Nothing is marked redacted, so only unknown fields are dropped; the list copy from
            // newBuilder leaves the original message untouched.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
