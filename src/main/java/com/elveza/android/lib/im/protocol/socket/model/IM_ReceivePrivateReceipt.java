/*
 * Holds a receipt for a private message as an immutable Wire protobuf message: a receipt kind from
 * the IM_ReceiptType enum under tag 1, then a message id, an int32 send time and a sender id.
 * Construction, copying, equality, hashing and text follow the same pattern as
 * IM_ReceivePrivateMessage, with the Builder feeding the full constructor and newBuilder() copying
 * back. The nested adapter encodes the four tags in order and decodes them into a Builder, keeping
 * enum numbers outside IM_ReceiptType as raw varints among the unknown fields.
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

public final class IM_ReceivePrivateReceipt extends AndroidMessage<IM_ReceivePrivateReceipt, IM_ReceivePrivateReceipt.Builder> {
    /**
     * Created before CREATOR for the same static-initialization-order reason; CREATOR parcels
     * instances through this codec.
     */
    public static final ProtoAdapter<IM_ReceivePrivateReceipt> ADAPTER = new IM_ReceivePrivateReceipt.ProtoAdapter_IM_ReceivePrivateReceipt();

    public static final Parcelable.Creator<IM_ReceivePrivateReceipt> CREATOR = newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Schema default for the enum field; build() does not apply it, so a missing tag 1 decodes to
     * a null ReceiptType, not Receive.
     */
    public static final IM_ReceiptType DEFAULT_RECEIPTTYPE = IM_ReceiptType.Receive;

    public static final String DEFAULT_MSGID = "";

    public static final Integer DEFAULT_SENDDATETIME = 0;

    public static final String DEFAULT_SENDERID = "";

    /**
     * Enum field, written through IM_ReceiptType.ADAPTER as a varint of the constant's number.
     */
    @WireField(
            tag = 1,
            adapter = "IM_ReceiptType#ADAPTER"
    )
    public final IM_ReceiptType ReceiptType;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String MsgID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer SendDateTime;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String SenderID;

    public IM_ReceivePrivateReceipt(IM_ReceiptType ReceiptType, String MsgID, Integer SendDateTime, String SenderID) {
        this(ReceiptType, MsgID, SendDateTime, SenderID, ByteString.EMPTY);
    }

    /**
     * The unknownFields bytes may hold an unrecognized enum number captured by decode, which keeps
     * it visible to equals, hashCode and re-encoding.
     */
    public IM_ReceivePrivateReceipt(IM_ReceiptType ReceiptType, String MsgID, Integer SendDateTime, String SenderID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ReceiptType = ReceiptType;
        this.MsgID = MsgID;
        this.SendDateTime = SendDateTime;
        this.SenderID = SenderID;
    }

    @Override
    public IM_ReceivePrivateReceipt.Builder newBuilder() {
        IM_ReceivePrivateReceipt.Builder builder = new IM_ReceivePrivateReceipt.Builder();
        builder.ReceiptType = this.ReceiptType;
        builder.MsgID = this.MsgID;
        builder.SendDateTime = this.SendDateTime;
        builder.SenderID = this.SenderID;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IM_ReceivePrivateReceipt)) {
            return false;
        } else {
            IM_ReceivePrivateReceipt o = (IM_ReceivePrivateReceipt)other;
            // Because unrecognized enum numbers live in the unknown fields, two receipts that both
            // decoded unknown kinds are equal only if those raw numbers match, even though
            // ReceiptType is null in both.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.ReceiptType, o.ReceiptType) && Internal.equals(this.MsgID, o.MsgID) && Internal.equals(this.SendDateTime, o.SendDateTime) && Internal.equals(this.SenderID, o.SenderID);
        }
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Same cached 37-multiplier scheme; a null field adds 0, so a receipt with only MsgID
            // set mixes just the unknown-field hash and the id's hash.
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.ReceiptType != null ? this.ReceiptType.hashCode() : 0);
            result = result * 37 + (this.MsgID != null ? this.MsgID.hashCode() : 0);
            result = result * 37 + (this.SendDateTime != null ? this.SendDateTime.hashCode() : 0);
            result = result * 37 + (this.SenderID != null ? this.SenderID.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.ReceiptType != null) {
            builder.append(", ReceiptType=");
            builder.append(this.ReceiptType);
        }

        if (this.MsgID != null) {
            builder.append(", MsgID=");
            builder.append(this.MsgID);
        }

        if (this.SendDateTime != null) {
            builder.append(", SendDateTime=");
            builder.append(this.SendDateTime);
        }

        if (this.SenderID != null) {
            builder.append(", SenderID=");
            builder.append(this.SenderID);
        }

        // With all four fields null the builder is empty and the result is
        // "IM_ReceivePrivateReceipt{}".
        return builder.replace(0, 2, "IM_ReceivePrivateReceipt{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_ReceivePrivateReceipt extends ProtoAdapter<IM_ReceivePrivateReceipt> {
        public ProtoAdapter_IM_ReceivePrivateReceipt() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_ReceivePrivateReceipt.class);
        }

        @Override
        public int encodedSize(IM_ReceivePrivateReceipt value) {
            // Must match encode() exactly; a null ReceiptType adds 0 bytes, and an unrecognized
            // enum number kept as an unknown field is counted in unknownFields().size() instead.
            return IM_ReceiptType.ADAPTER.encodedSizeWithTag(1, value.ReceiptType) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.MsgID) + ProtoAdapter.INT32.encodedSizeWithTag(3, value.SendDateTime) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.SenderID) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_ReceivePrivateReceipt value) throws IOException {
            IM_ReceiptType.ADAPTER.encodeWithTag(writer, 1, value.ReceiptType);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.MsgID);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.SendDateTime);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.SenderID);
            // The kept bytes go last, so an unrecognized enum number is written back under tag 1
            // after tags 2 to 4 rather than in its first position.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_ReceivePrivateReceipt decode(ProtoReader reader) throws IOException {
            IM_ReceivePrivateReceipt.Builder builder = new IM_ReceivePrivateReceipt.Builder();

            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    // When the number read matches no IM_ReceiptType constant, the adapter throws
                    // after reading the varint, and the catch stores that number under the same
                    // tag with VARINT encoding while ReceiptType stays null.
                    case 1:
                        try {
                            builder.ReceiptType(IM_ReceiptType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Keep enum values this build does not know as unknown fields
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 2:
                        builder.MsgID(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.SendDateTime(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.SenderID(ProtoAdapter.STRING.decode(reader));
                        break;
                    // Any other tag is read with the raw adapter for its wire type and kept, so
                    // encode() writes it out again.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_ReceivePrivateReceipt redact(IM_ReceivePrivateReceipt value) {
            // No field here is marked redacted, so redaction only drops unknown fields, including
            // any unrecognized receipt kind kept there.
            IM_ReceivePrivateReceipt.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging object with chained setters that return this; nothing is checked, and unset
     * fields stay null in the built receipt.
     */
    public static final class Builder extends Message.Builder<IM_ReceivePrivateReceipt, IM_ReceivePrivateReceipt.Builder> {
        public IM_ReceiptType ReceiptType;

        public String MsgID;

        public Integer SendDateTime;

        public String SenderID;

        public Builder() {
        }

        public IM_ReceivePrivateReceipt.Builder ReceiptType(IM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        public IM_ReceivePrivateReceipt.Builder MsgID(String MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public IM_ReceivePrivateReceipt.Builder SendDateTime(Integer SendDateTime) {
            this.SendDateTime = SendDateTime;
            return this;
        }

        public IM_ReceivePrivateReceipt.Builder SenderID(String SenderID) {
            this.SenderID = SenderID;
            return this;
        }

        @Override
        public IM_ReceivePrivateReceipt build() {
            // Passes the collected unknown bytes, ByteString.EMPTY when none were added, so a
            // Builder from newBuilder() keeps an unrecognized receipt kind through a rebuild.
            return new IM_ReceivePrivateReceipt(this.ReceiptType, this.MsgID, this.SendDateTime, this.SenderID, super.buildUnknownFields());
        }
    }
}
