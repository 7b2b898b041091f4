/*
 * Holds one private-message receipt as an immutable Wire protobuf message that can also travel in
 * an Android Parcel: a receipt type, a 64-bit message id, a 32-bit send time and a sender id. The
 * nested adapter is the single codec. encodedSize and encode handle tags 1 to 4 in order, then any
 * unknown-field bytes, and decode fills a Builder tag by tag before building. newBuilder copies
 * every field plus the unknown fields back into a Builder, so a changed copy can be made. Equality
 * and hashing include the unknown fields, so receipts with equal known values but different extra
 * bytes are unequal.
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

import okio.ByteString;

public final class LvbIM_ReceivePrivateReceipt extends AndroidMessage<LvbIM_ReceivePrivateReceipt, LvbIM_ReceivePrivateReceipt.Builder> {
    /**
     * Shared codec for every instance. The constructors pass it to the superclass, and CREATOR
     * below is built from it, so it must be initialised first, which this declaration order
     * ensures.
     */
    public static final ProtoAdapter<LvbIM_ReceivePrivateReceipt> ADAPTER = new ProtoAdapter_LvbIM_ReceivePrivateReceipt();

    private static final long serialVersionUID = 0L;

    /**
     * Android finds a Parcelable's factory through a static field named CREATOR; this one rebuilds
     * instances from parcels using ADAPTER.
     */
    public static final Parcelable.Creator<LvbIM_ReceivePrivateReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

    /**
     * Nothing in this class substitutes this or the defaults below, so a field absent from the
     * input stays null after decode and callers wanting a default must apply it themselves.
     */
    public static final LvbIM_ReceiptType DEFAULT_RECEIPTTYPE = LvbIM_ReceiptType.Receive;

    public static final Long DEFAULT_MSGID = 0L;

    public static final String DEFAULT_SENDERID = "";

    public static final Integer DEFAULT_SENDDATETIME = 0;

    /**
     * Every field may be null, meaning not set; the adapter writes nothing for a null field, so it
     * takes no bytes on the wire.
     */
    @WireField(
            tag = 1,
            adapter = "com.elveza.android.im.bean.proto.LvbIM_ReceiptType#ADAPTER"
    )
    @Nullable
    public final LvbIM_ReceiptType ReceiptType;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @Nullable
    public final Long MsgID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @Nullable
    public final Integer SendDateTime;

    @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String SenderID;

    /**
     * Builds a message with no unknown fields.
     */
    public LvbIM_ReceivePrivateReceipt(@Nullable LvbIM_ReceiptType ReceiptType, @Nullable Long MsgID, @Nullable Integer SendDateTime, @Nullable String SenderID) {
        this(ReceiptType, MsgID, SendDateTime,SenderID,ByteString.EMPTY);
    }

    /**
     * unknownFields carries tags the adapter did not recognise, so they survive a decode followed
     * by an encode.
     */
    public LvbIM_ReceivePrivateReceipt(@Nullable LvbIM_ReceiptType ReceiptType, @Nullable Long MsgID, @Nullable Integer SendDateTime, @Nullable String SenderID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ReceiptType = ReceiptType;
        this.MsgID = MsgID;
        this.SendDateTime = SendDateTime;
        this.SenderID = SenderID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ReceiptType = ReceiptType;
        builder.MsgID = MsgID;
        builder.SendDateTime = SendDateTime;
        builder.SenderID = SenderID;
        // Carrying unknown fields over keeps unrecognised tags in the rebuilt copy.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ReceivePrivateReceipt)) return false;
        LvbIM_ReceivePrivateReceipt o = (LvbIM_ReceivePrivateReceipt) other;
        // Unknown fields are compared first; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ReceiptType, o.ReceiptType)
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(SendDateTime, o.SendDateTime)
                && Internal.equals(SenderID, o.SenderID) ;
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with zero meaning not yet computed;
        // a message whose hash really is 0 is recomputed on each call and gives the same value,
        // since all fields are final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // For example, with unknown-field hash h and only MsgID set to 5, the result is
            // ((h*37*37+5)*37)*37.
            result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (SendDateTime != null ? SendDateTime.hashCode() : 0);
            result = result * 37 + (SenderID != null ? SenderID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is prefixed with ", ", and the final replace swaps those first two
        // characters for the class name and brace, so only MsgID=7 gives
        // LvbIM_ReceivePrivateReceipt{MsgID=7}. With nothing set the buffer is empty, replace just
        // inserts the prefix, and the result is LvbIM_ReceivePrivateReceipt{}.
        if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (SendDateTime != null) builder.append(", SendDateTime=").append(SendDateTime);
        if (SenderID != null) builder.append(", SenderID=").append(SenderID);
        return builder.replace(0, 2, "LvbIM_ReceivePrivateReceipt{").append('}').toString();
    }


    /**
     * Mutable staging area used by decode and newBuilder; the setters return this for chaining and
     * do no checks, so nulls are accepted.
     */
    public static final class Builder extends Message.Builder<LvbIM_ReceivePrivateReceipt, Builder> {
        public LvbIM_ReceiptType ReceiptType;

        public String SenderID;

        public Long MsgID;

        public Integer SendDateTime;

        public Builder() {
        }

        public Builder ReceiptType(LvbIM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder SendDateTime(Integer SendDateTime) {
            this.SendDateTime = SendDateTime;
            return this;
        }

        public Builder SenderID(String SenderID) {
            this.SenderID = SenderID;
            return this;
        }

        @Override
        public LvbIM_ReceivePrivateReceipt build() {
            // buildUnknownFields gathers what addUnknownField and addUnknownFields collected into
            // the bytes the message keeps.
            return new LvbIM_ReceivePrivateReceipt(ReceiptType, MsgID, SendDateTime,SenderID, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_LvbIM_ReceivePrivateReceipt extends ProtoAdapter<LvbIM_ReceivePrivateReceipt> {
        ProtoAdapter_LvbIM_ReceivePrivateReceipt() {
            // LENGTH_DELIMITED because a message nested in another is written as a length-prefixed
            // block.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ReceivePrivateReceipt.class);
        }

        @Override
        public int encodedSize(LvbIM_ReceivePrivateReceipt value) {
            // Must equal exactly what encode writes, because this size becomes the length prefix
            // when the message is nested; null fields add 0.
            return LvbIM_ReceiptType.ADAPTER.encodedSizeWithTag(1, value.ReceiptType)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.MsgID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.SendDateTime)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4,value.SenderID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_ReceivePrivateReceipt value) throws IOException {
            // Tags are written in ascending order, followed by the preserved unknown bytes as they
            // are.
            LvbIM_ReceiptType.ADAPTER.encodeWithTag(writer, 1, value.ReceiptType);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MsgID);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.SendDateTime);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.SenderID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_ReceivePrivateReceipt decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read so the reader knows where this message
            // ends; nextTag returns -1 there, which ends the loop.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // An enum number with no matching LvbIM_ReceiptType constant does not fail the
                    // decode. It is kept as a VARINT unknown field under tag 1, so ReceiptType
                    // stays null but the number is written back on encode.
                    case 1: try {
                        builder.ReceiptType(LvbIM_ReceiptType.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    } break;
                    // A repeated scalar tag overwrites the earlier value, so the last occurrence
                    // wins.
                    case 2: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.SendDateTime(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.SenderID(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Any other tag is read with the raw adapter for its wire type and stored,
                        // so fields this class has no member for are not lost.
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
        public LvbIM_ReceivePrivateReceipt redact(LvbIM_ReceivePrivateReceipt value) {
            // No field here is marked redacted, so redaction only drops unknown fields and keeps
            // all four known fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
