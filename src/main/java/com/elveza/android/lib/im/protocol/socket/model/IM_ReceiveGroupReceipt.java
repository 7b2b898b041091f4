/*
 * Immutable Wire protobuf message with five optional fields under tags 1 to 5: three strings, an
 * IM_ReceiptType enum and a 32-bit int. The constructors and Builder create instances, and
 * ProtoAdapter_IM_ReceiveGroupReceipt encodes and decodes them, keeping unrecognised tags and enum
 * numbers it cannot map as unknownFields that encode writes back out. equals and hashCode cover
 * the five fields plus unknownFields, and hashCode caches its result in the inherited hashCode
 * field; toString lists only non-null fields.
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

public final class IM_ReceiveGroupReceipt extends AndroidMessage<IM_ReceiveGroupReceipt, IM_ReceiveGroupReceipt.Builder> {
    /**
     * Codec shared by the constructor, CREATOR and encoding; assigned first in the static
     * initializer.
     */
    public static final ProtoAdapter<IM_ReceiveGroupReceipt> ADAPTER;
    public static final Parcelable.Creator<IM_ReceiveGroupReceipt> CREATOR;
    /**
     * Declared defaults only; nothing here replaces a null field with them, so a decoded receipt
     * without tag 2 has a null ReceiptType, not Receive.
     */
    public static final IM_ReceiptType DEFAULT_RECEIPTTYPE;
    public static final Integer DEFAULT_SENDDATETIME;
    public static final String DEFAULT_GROUPID = "";
    public static final String DEFAULT_MSGID = "";
    public static final String DEFAULT_RECEIVERID = "";
    private static final long serialVersionUID = 0L;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String GroupID;

    /**
     * Enum field encoded as a varint through IM_ReceiptType.ADAPTER; a number with no matching
     * constant is kept as an unknown field instead of being set here.
     */
    @WireField(adapter = "IM_ReceiptType#ADAPTER", tag = 2)
    public final IM_ReceiptType ReceiptType;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String ReceiverID;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String MsgID;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 5)
    public final Integer SendDateTime;

    /**
     * Parameters follow tag order 1 to 5, which differs from the alphabetical order of the Builder
     * fields.
     */
    public IM_ReceiveGroupReceipt(String groupID, IM_ReceiptType receiptType, String receiverID, String msgID, Integer sendDateTime) {
        this(groupID, receiptType, receiverID, msgID, sendDateTime, ByteString.EMPTY);
    }

    public IM_ReceiveGroupReceipt(String groupID, IM_ReceiptType receiptType, String receiverID, String msgID, Integer sendDateTime, ByteString unknownFields) {
        // ADAPTER is already set because class initialisation finishes before any instance is
        // built.
        super(IM_ReceiveGroupReceipt.ADAPTER, unknownFields);
        this.GroupID = groupID;
        this.ReceiptType = receiptType;
        this.ReceiverID = receiverID;
        this.MsgID = msgID;
        this.SendDateTime = sendDateTime;
    }

    @Override
    public Builder newBuilder() {
        // Copies all five fields and the unknown bytes, so an unchanged builder rebuilds an equal
        // receipt; redact relies on this.
        Builder builder = new Builder();
        builder.GroupID = this.GroupID;
        builder.ReceiptType = this.ReceiptType;
        builder.ReceiverID = this.ReceiverID;
        builder.MsgID = this.MsgID;
        builder.SendDateTime = this.SendDateTime;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        }
        if(!(other instanceof IM_ReceiveGroupReceipt)) {
            return false;
        }
        IM_ReceiveGroupReceipt receipt = (IM_ReceiveGroupReceipt)other;
        // Unknown bytes count toward equality, so a receipt that kept an unmapped enum number is
        // not equal to one that did not.
        return (this.unknownFields().equals(receipt.unknownFields()) && Internal.equals(this.GroupID, receipt.GroupID) && Internal.equals(this.ReceiptType, receipt.ReceiptType) && Internal.equals(this.ReceiverID, receipt.ReceiverID) && Internal.equals(this.MsgID, receipt.MsgID) && Internal.equals(this.SendDateTime, receipt.SendDateTime) ? true : false);
    }

    @Override
    public int hashCode() {
        // Zero means "not yet computed"; a real hash of 0 is simply recomputed each call.
        int result = this.hashCode;
        if(result == 0) {
            // Same scheme as the other message type: multiply the running total by 37 and add each
            // field's hash, null adding 0, with the last field, SendDateTime, added without a
            // final multiply.
            int withUnknown = this.unknownFields().hashCode() * 0x25;
            String groupID = this.GroupID;
            int withGroupID = (withUnknown + (groupID == null ? 0 : groupID.hashCode())) * 0x25;
            IM_ReceiptType receiptType = this.ReceiptType;
            int withReceiptType = (withGroupID + (receiptType == null ? 0 : receiptType.hashCode())) * 0x25;
            String receiverID = this.ReceiverID;
            int withReceiverID = (withReceiptType + (receiverID == null ? 0 : receiverID.hashCode())) * 0x25;
            String msgID = this.MsgID;
            int withMsgID = (withReceiverID + (msgID == null ? 0 : msgID.hashCode())) * 0x25;
            Integer sendDateTime = this.SendDateTime;
            result = withMsgID + (sendDateTime == null ? 0 : sendDateTime.hashCode());
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Non-null fields are appended with a leading ", ", which the final replace turns into the
        // class prefix.
        StringBuilder stringBuilder = new StringBuilder();
        if(this.GroupID != null) {
            stringBuilder.append(", GroupID=");
            stringBuilder.append(this.GroupID);
        }
        if(this.ReceiptType != null) {
            stringBuilder.append(", ReceiptType=");
            stringBuilder.append(this.ReceiptType);
        }
        if(this.ReceiverID != null) {
            stringBuilder.append(", ReceiverID=");
            stringBuilder.append(this.ReceiverID);
        }
        if(this.MsgID != null) {
            stringBuilder.append(", MsgID=");
            stringBuilder.append(this.MsgID);
        }
        if(this.SendDateTime != null) {
            stringBuilder.append(", SendDateTime=");
            stringBuilder.append(this.SendDateTime);
        }
        // With only GroupID "g" set, ", GroupID=g" becomes "IM_ReceiveGroupReceipt{GroupID=g}";
        // with no fields set the result is "IM_ReceiveGroupReceipt{}".
        return stringBuilder.replace(0, 2, "IM_ReceiveGroupReceipt{").append('}').toString();
    }

    static {
        ADAPTER = new ProtoAdapter_IM_ReceiveGroupReceipt();
        // Built from ADAPTER, so it must follow the line above.
        CREATOR = AndroidMessage.newCreator(ADAPTER);
        DEFAULT_RECEIPTTYPE = IM_ReceiptType.Receive;
        DEFAULT_SENDDATETIME = 0;
    }

    /**
     * Mutable staging object filled by decode and redact; setters return this for chaining.
     */
    public static final class Builder extends Message.Builder<IM_ReceiveGroupReceipt, Builder> {
        public String GroupID;
        public String MsgID;
        public IM_ReceiptType ReceiptType;
        public String ReceiverID;
        public Integer SendDateTime;

        @Override
        public IM_ReceiveGroupReceipt build() {
            // Snapshots the current fields and collected unknown bytes into a new immutable
            // receipt.
            return new IM_ReceiveGroupReceipt(this.GroupID, this.ReceiptType, this.ReceiverID, this.MsgID, this.SendDateTime, super.buildUnknownFields());
        }

        public Builder GroupID(String value) {
            this.GroupID = value;
            return this;
        }

        public Builder MsgID(String value) {
            this.MsgID = value;
            return this;
        }

        public Builder ReceiptType(IM_ReceiptType value) {
            this.ReceiptType = value;
            return this;
        }

        public Builder ReceiverID(String value) {
            this.ReceiverID = value;
            return this;
        }

        public Builder SendDateTime(Integer value) {
            this.SendDateTime = value;
            return this;
        }
    }

    private static final class ProtoAdapter_IM_ReceiveGroupReceipt extends ProtoAdapter<IM_ReceiveGroupReceipt> {
        public ProtoAdapter_IM_ReceiveGroupReceipt() {
            // LENGTH_DELIMITED means that, when nested, this message is framed by a byte-length
            // prefix.
            super(FieldEncoding.LENGTH_DELIMITED, IM_ReceiveGroupReceipt.class);
        }

        @Override
        public int encodedSize(IM_ReceiveGroupReceipt receipt) {
            // Has to stay in step with encode, since the length prefix for a nested receipt is
            // taken from this total.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, receipt.GroupID) + IM_ReceiptType.ADAPTER.encodedSizeWithTag(2, receipt.ReceiptType) + ProtoAdapter.STRING.encodedSizeWithTag(3, receipt.ReceiverID) + ProtoAdapter.STRING.encodedSizeWithTag(4, receipt.MsgID) + ProtoAdapter.INT32.encodedSizeWithTag(5, receipt.SendDateTime) + receipt.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_ReceiveGroupReceipt receipt) throws IOException {
            // Ascending tag order; Wire's encodeWithTag writes nothing for a null field, including
            // a null ReceiptType.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, receipt.GroupID);
            IM_ReceiptType.ADAPTER.encodeWithTag(writer, 2, receipt.ReceiptType);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, receipt.ReceiverID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, receipt.MsgID);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, receipt.SendDateTime);
            // Unknown bytes, including any kept enum number under tag 2, are written back after
            // the known fields.
            writer.writeBytes(receipt.unknownFields());
        }

        @Override
        public IM_ReceiveGroupReceipt decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // Paired with endMessage below, which checks that this message's bytes were consumed
            // exactly.
            long token = reader.beginMessage();
            while(true) {
                // -1 marks the end of this message; continue in each case goes straight back here
                // for the next tag.
                int tag = reader.nextTag();
                if(tag == -1) {
                    break;
                }
                switch(tag) {
                    case 1: {
                        builder.GroupID(ProtoAdapter.STRING.decode(reader));
                        continue;
                    }
                    case 2: {
                        try {
                            // If the number is unknown, the setter is never called, so ReceiptType
                            // keeps whatever an earlier tag 2 set, otherwise null.
                            builder.ReceiptType(IM_ReceiptType.ADAPTER.decode(reader));
                        }
                        catch(ProtoAdapter.EnumConstantNotFoundException enumNotFound) {
                            // Unknown enum values are kept as unknown varint fields
                            builder.addUnknownField(tag, FieldEncoding.VARINT, ((long)enumNotFound.value));
                        }
                        continue;
                    }
                    case 3: {
                        builder.ReceiverID(ProtoAdapter.STRING.decode(reader));
                        continue;
                    }
                    case 4: {
                        builder.MsgID(ProtoAdapter.STRING.decode(reader));
                        continue;
                    }
                    case 5: {
                        builder.SendDateTime(ProtoAdapter.INT32.decode(reader));
                        continue;
                    }
                    default: {
                        // Unrecognised tags are read with the raw adapter for their wire type and
                        // kept for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        continue;
                    }
                }
            }
            reader.endMessage(token);
            // Repeated tags overwrite earlier values, so the last occurrence wins; missing tags
            // leave fields null.
            return builder.build();
        }

        @Override
        public IM_ReceiveGroupReceipt redact(IM_ReceiveGroupReceipt receipt) {
            // Keeps all five fields as they are and drops only the unknown bytes, since their
            // contents cannot be inspected.
            Builder builder = receipt.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

}
