/*
 * Holds an int32 Seq, an IM_ReceiptType and the strings MsgID and ReceiverID as an immutable
 * protobuf message under tags 1 to 4. Callers fill a Builder and call build, and newBuilder copies
 * an instance back into a Builder for edits. ADAPTER converts instances to protobuf bytes and
 * back, and also backs CREATOR, so Parcel transfer uses the same encoding. Tags the decoder does
 * not recognise are kept as unknownFields and written out again on encode.
 */
package com.elveza.android.lib.im.protocol.socket.model;

import android.os.Parcelable;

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

public final class IM_SendPrivateReceipt extends AndroidMessage<IM_SendPrivateReceipt, IM_SendPrivateReceipt.Builder> {
    public static final ProtoAdapter<IM_SendPrivateReceipt> ADAPTER = new ProtoAdapter_IM_SendPrivateReceipt();

    public static final Parcelable.Creator<IM_SendPrivateReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Neither the constructors nor build apply these DEFAULT_ values, so any field left unset
     * stays null in the built message.
     */
    public static final Integer DEFAULT_SEQ = 0;

    public static final IM_ReceiptType DEFAULT_RECEIPTTYPE = IM_ReceiptType.Receive;

    public static final String DEFAULT_MSGID = "";

    public static final String DEFAULT_RECEIVERID = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Seq;

    /**
     * 消息回执类型
     */
    @WireField(
            tag = 2,
            adapter = "IM_ReceiptType#ADAPTER"
    )
    public final IM_ReceiptType ReceiptType;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String MsgID;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ReceiverID;

    public IM_SendPrivateReceipt(Integer Seq, IM_ReceiptType ReceiptType, String MsgID, String ReceiverID) {
        this(Seq, ReceiptType, MsgID, ReceiverID, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the raw bytes of fields that were decoded but not recognised; the
     * shorter constructor passes ByteString.EMPTY for none.
     */
    public IM_SendPrivateReceipt(Integer Seq, IM_ReceiptType ReceiptType, String MsgID, String ReceiverID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ReceiptType = ReceiptType;
        this.MsgID = MsgID;
        this.ReceiverID = ReceiverID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ReceiptType = ReceiptType;
        builder.MsgID = MsgID;
        builder.ReceiverID = ReceiverID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_SendPrivateReceipt)) return false;
        IM_SendPrivateReceipt o = (IM_SendPrivateReceipt) other;
        // Retained unknown bytes count toward equality, so equal known fields with different
        // unknown bytes compare unequal; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(Seq, o.Seq)
                && Internal.equals(ReceiptType, o.ReceiptType)
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(ReceiverID, o.ReceiverID);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
        // message whose hash really is 0 recomputes it on every call, with the same result.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (ReceiverID != null ? ReceiverID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is prefixed with ", " and the replace below swaps the first separator
        // for the class name: Seq=5 and MsgID="a" give "IM_SendPrivateReceipt{Seq=5, MsgID=a}",
        // and all-null fields give "IM_SendPrivateReceipt{}".
        if (Seq != null) builder.append(", Seq=").append(Seq);
        if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (ReceiverID != null) builder.append(", ReceiverID=").append(ReceiverID);
        return builder.replace(0, 2, "IM_SendPrivateReceipt{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_SendPrivateReceipt extends ProtoAdapter<IM_SendPrivateReceipt> {
        public ProtoAdapter_IM_SendPrivateReceipt() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_SendPrivateReceipt.class);
        }

        @Override
        public int encodedSize(IM_SendPrivateReceipt value) {
            // Must match what encode writes, byte for byte. Wire counts a null field as 0; a Seq
            // of 5 counts 2 bytes (tag plus one varint byte), and a MsgID of "ab" counts 4 (tag,
            // length, two bytes).
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + IM_ReceiptType.ADAPTER.encodedSizeWithTag(2, value.ReceiptType)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.MsgID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.ReceiverID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_SendPrivateReceipt value) throws IOException {
            // Wire writes nothing for null fields; known fields go out in tag order, followed by
            // the retained unknown bytes unchanged.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            IM_ReceiptType.ADAPTER.encodeWithTag(writer, 2, value.ReceiptType);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.MsgID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ReceiverID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_SendPrivateReceipt decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed to endMessage once nextTag returns -1 at
            // the end of this message. A repeated tag overwrites the earlier value through the
            // Builder setter.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        builder.Seq(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 2: {
                        try {
                            builder.ReceiptType(IM_ReceiptType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // A number with no IM_ReceiptType constant is kept as an unknown
                            // varint under tag 2 rather than failing the decode. ReceiptType stays
                            // null, but re-encoding writes the number back.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 3: {
                        builder.MsgID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 4: {
                        builder.ReceiverID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    default: {
                        // Any other tag is read as a raw value of its wire encoding and kept.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_SendPrivateReceipt redact(IM_SendPrivateReceipt value) {
            // No field is marked redacted, so redaction only drops the retained unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Fields are public and can also be set directly. Setters return this so that calls chain.
     */
    public static final class Builder extends Message.Builder<IM_SendPrivateReceipt, Builder> {
        public Integer Seq;

        public IM_ReceiptType ReceiptType;

        public String MsgID;

        public String ReceiverID;

        public Builder() {
        }

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public Builder ReceiptType(IM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        public Builder MsgID(String MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder ReceiverID(String ReceiverID) {
            this.ReceiverID = ReceiverID;
            return this;
        }

        @Override
        public IM_SendPrivateReceipt build() {
            // buildUnknownFields collects whatever decode or newBuilder recorded.
            return new IM_SendPrivateReceipt(Seq, ReceiptType, MsgID, ReceiverID, super.buildUnknownFields());
        }
    }
}
