/*
 * Holds one incoming private chat message as an immutable protobuf message built on the Wire
 * runtime, with eight optional fields under tags 1 to 8, the last a nested IM_UserInfo. Values are
 * gathered in the Builder, whose build() passes them, with any collected unknown-field bytes, to
 * the full constructor; newBuilder() copies them back out for editing. The nested adapter turns
 * instances into bytes and back: encodedSize and encode walk the tags in the same order, and
 * decode fills a Builder tag by tag. ADAPTER is created before CREATOR because CREATOR is derived
 * from it, and the constructor hands ADAPTER to the base class.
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

public final class IM_ReceivePrivateMessage extends AndroidMessage<IM_ReceivePrivateMessage, IM_ReceivePrivateMessage.Builder> {
    /**
     * Single shared codec for this type; static fields initialize in textual order, so it must
     * stay above CREATOR, which would otherwise be built from a null adapter.
     */
    public static final ProtoAdapter<IM_ReceivePrivateMessage> ADAPTER = new IM_ReceivePrivateMessage.ProtoAdapter_IM_ReceivePrivateMessage();

    /**
     * Lets Android parcel an instance by writing its protobuf encoding, so parceling and the wire
     * format share one code path.
     */
    public static final Parcelable.Creator<IM_ReceivePrivateMessage> CREATOR = newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Schema defaults; build() copies Builder fields as they are, so a field absent from the input
     * stays null in the built message rather than taking these values.
     */
    public static final String DEFAULT_MSGID = "";

    public static final String DEFAULT_SENDERID = "";

    public static final String DEFAULT_RECEIVERID = "";

    public static final String DEFAULT_CONTENT = "";

    public static final Boolean DEFAULT_ACK = false;

    public static final Integer DEFAULT_SENDDATETIME = 0;

    public static final Integer DEFAULT_CONTENTTYPE = 0;

    /**
     * Tag numbers are each field's identity on the wire; changing one breaks compatibility with
     * data already encoded, while renaming the Java field does not.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String MsgID;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String SenderID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ReceiverID;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean Ack;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer SendDateTime;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ContentType;

    /**
     * Nested message encoded through IM_UserInfo.ADAPTER as a length-delimited field under tag 8.
     */
    @WireField(
            tag = 8,
            adapter = "IM_UserInfo#ADAPTER"
    )
    public final IM_UserInfo Sender;

    public IM_ReceivePrivateMessage(String MsgID, String SenderID, String ReceiverID, String Content, Boolean Ack, Integer SendDateTime, Integer ContentType, IM_UserInfo Sender) {
        // Form for messages built locally, which carry no unknown fields, so it passes
        // ByteString.EMPTY.
        this(MsgID, SenderID, ReceiverID, Content, Ack, SendDateTime, ContentType, Sender, ByteString.EMPTY);
    }

    public IM_ReceivePrivateMessage(String MsgID, String SenderID, String ReceiverID, String Content, Boolean Ack, Integer SendDateTime, Integer ContentType, IM_UserInfo Sender, ByteString unknownFields) {
        // The base class keeps the adapter and the unknown-field bytes; unknownFields() later
        // returns them for equals, hashCode and re-encoding.
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.SenderID = SenderID;
        this.ReceiverID = ReceiverID;
        this.Content = Content;
        this.Ack = Ack;
        this.SendDateTime = SendDateTime;
        this.ContentType = ContentType;
        this.Sender = Sender;
    }

    @Override
    public IM_ReceivePrivateMessage.Builder newBuilder() {
        // Copies every field plus the unknown bytes into a fresh Builder; edits there produce a
        // new message through build() and leave this instance unchanged, since its fields are
        // final.
        IM_ReceivePrivateMessage.Builder builder = new IM_ReceivePrivateMessage.Builder();
        builder.MsgID = this.MsgID;
        builder.SenderID = this.SenderID;
        builder.ReceiverID = this.ReceiverID;
        builder.Content = this.Content;
        builder.Ack = this.Ack;
        builder.SendDateTime = this.SendDateTime;
        builder.ContentType = this.ContentType;
        builder.Sender = this.Sender;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IM_ReceivePrivateMessage)) {
            return false;
        } else {
            IM_ReceivePrivateMessage o = (IM_ReceivePrivateMessage)other;
            // Unknown fields take part in equality, so two messages with the same known values but
            // different extra bytes from decoding are not equal; Internal.equals treats two nulls
            // as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.MsgID, o.MsgID) && Internal.equals(this.SenderID, o.SenderID) && Internal.equals(this.ReceiverID, o.ReceiverID) && Internal.equals(this.Content, o.Content) && Internal.equals(this.Ack, o.Ack) && Internal.equals(this.SendDateTime, o.SendDateTime) && Internal.equals(this.ContentType, o.ContentType) && Internal.equals(this.Sender, o.Sender);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed;
        // each step multiplies by 37 and adds the next field's hash, a null adding 0, so a running
        // value of 5 followed by a null field becomes 5 * 37 + 0 = 185.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.MsgID != null ? this.MsgID.hashCode() : 0);
            result = result * 37 + (this.SenderID != null ? this.SenderID.hashCode() : 0);
            result = result * 37 + (this.ReceiverID != null ? this.ReceiverID.hashCode() : 0);
            result = result * 37 + (this.Content != null ? this.Content.hashCode() : 0);
            result = result * 37 + (this.Ack != null ? this.Ack.hashCode() : 0);
            result = result * 37 + (this.SendDateTime != null ? this.SendDateTime.hashCode() : 0);
            result = result * 37 + (this.ContentType != null ? this.ContentType.hashCode() : 0);
            result = result * 37 + (this.Sender != null ? this.Sender.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is appended with a leading comma and space; null fields are left out
        // entirely.
        if (this.MsgID != null) {
            builder.append(", MsgID=");
            builder.append(this.MsgID);
        }

        if (this.SenderID != null) {
            builder.append(", SenderID=");
            builder.append(this.SenderID);
        }

        if (this.ReceiverID != null) {
            builder.append(", ReceiverID=");
            builder.append(this.ReceiverID);
        }

        if (this.Content != null) {
            builder.append(", Content=");
            builder.append(this.Content);
        }

        if (this.Ack != null) {
            builder.append(", Ack=");
            builder.append(this.Ack);
        }

        if (this.SendDateTime != null) {
            builder.append(", SendDateTime=");
            builder.append(this.SendDateTime);
        }

        if (this.ContentType != null) {
            builder.append(", ContentType=");
            builder.append(this.ContentType);
        }

        if (this.Sender != null) {
            builder.append(", Sender=");
            builder.append(this.Sender);
        }

        // replace(0, 2, ...) swaps the first comma and space for the class name, so ", MsgID=a,
        // Ack=true" becomes "IM_ReceivePrivateMessage{MsgID=a, Ack=true}"; with every field null
        // the builder is empty, the end index is clamped to 0, and the result is
        // "IM_ReceivePrivateMessage{}".
        return builder.replace(0, 2, "IM_ReceivePrivateMessage{").append('}').toString();
    }

    /**
     * Codec for this type; LENGTH_DELIMITED means that when this message is nested in another it
     * is written as a byte length followed by its bytes.
     */
    private static final class ProtoAdapter_IM_ReceivePrivateMessage extends ProtoAdapter<IM_ReceivePrivateMessage> {
        public ProtoAdapter_IM_ReceivePrivateMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_ReceivePrivateMessage.class);
        }

        @Override
        public int encodedSize(IM_ReceivePrivateMessage value) {
            // Must agree byte for byte with encode(): Wire's tag helpers return 0 for a null
            // value, so absent fields cost nothing, and the unknown bytes are counted as they are
            // appended; a field added to encode() must be added here too.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.MsgID) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.SenderID) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.ReceiverID) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Content) + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.Ack) + ProtoAdapter.INT32.encodedSizeWithTag(6, value.SendDateTime) + ProtoAdapter.INT32.encodedSizeWithTag(7, value.ContentType) + IM_UserInfo.ADAPTER.encodedSizeWithTag(8, value.Sender) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_ReceivePrivateMessage value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.SenderID);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.ReceiverID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Content);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.Ack);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.SendDateTime);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.ContentType);
            IM_UserInfo.ADAPTER.encodeWithTag(writer, 8, value.Sender);
            // Unknown fields are written last, after the known tags, so data decoded from a newer
            // schema survives a decode and re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_ReceivePrivateMessage decode(ProtoReader reader) throws IOException {
            IM_ReceivePrivateMessage.Builder builder = new IM_ReceivePrivateMessage.Builder();

            // beginMessage and endMessage bracket this message's bytes; the token ties the two
            // calls together so that reading ends at this message's boundary even when it is
            // nested.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // nextTag() returns -1 once this message's bytes are used up; fields may arrive in
                // any order, and a repeated tag overwrites the Builder value, so the last
                // occurrence wins.
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1: {
                        builder.MsgID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.SenderID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 3: {
                        builder.ReceiverID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 4: {
                        builder.Content(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 5: {
                        builder.Ack(ProtoAdapter.BOOL.decode(reader));
                        break;
                    }
                    case 6: {
                        builder.SendDateTime(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 7: {
                        builder.ContentType(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    // Decodes the nested user info with its own adapter, which brackets its own
                    // bytes inside this message.
                    case 8: {
                        builder.Sender(IM_UserInfo.ADAPTER.decode(reader));
                        break;
                    }
                    default: {
                        // Tags this class does not know are read with the raw adapter for their
                        // wire type and kept as unknown fields rather than skipped, so encode()
                        // writes them out again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                    }

                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_ReceivePrivateMessage redact(IM_ReceivePrivateMessage value) {
            // Starts from a full copy; none of this message's own fields is marked redacted, so
            // all are kept, while a present Sender is passed through its own adapter's redact and
            // unknown fields are dropped.
            IM_ReceivePrivateMessage.Builder builder = value.newBuilder();
            if (builder.Sender != null) {
                builder.Sender = IM_UserInfo.ADAPTER.redact(builder.Sender);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging object: fields may be set directly or through the chained setters, each
     * returning this; nothing is validated, and any field left unset is null in the built message.
     */
    public static final class Builder extends Message.Builder<IM_ReceivePrivateMessage, IM_ReceivePrivateMessage.Builder> {
        public String MsgID;

        public String SenderID;

        public String ReceiverID;

        public String Content;

        public Boolean Ack;

        public Integer SendDateTime;

        public Integer ContentType;

        public IM_UserInfo Sender;

        public Builder() {
        }

        public IM_ReceivePrivateMessage.Builder MsgID(String MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public IM_ReceivePrivateMessage.Builder SenderID(String SenderID) {
            this.SenderID = SenderID;
            return this;
        }

        public IM_ReceivePrivateMessage.Builder ReceiverID(String ReceiverID) {
            this.ReceiverID = ReceiverID;
            return this;
        }

        public IM_ReceivePrivateMessage.Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public IM_ReceivePrivateMessage.Builder Ack(Boolean Ack) {
            this.Ack = Ack;
            return this;
        }

        public IM_ReceivePrivateMessage.Builder SendDateTime(Integer SendDateTime) {
            this.SendDateTime = SendDateTime;
            return this;
        }

        public IM_ReceivePrivateMessage.Builder ContentType(Integer ContentType) {
            this.ContentType = ContentType;
            return this;
        }

        public IM_ReceivePrivateMessage.Builder Sender(IM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }

        @Override
        public IM_ReceivePrivateMessage build() {
            // buildUnknownFields() gathers the bytes added through addUnknownField or
            // addUnknownFields, giving ByteString.EMPTY when there are none.
            return new IM_ReceivePrivateMessage(this.MsgID, this.SenderID, this.ReceiverID, this.Content, this.Ack, this.SendDateTime, this.ContentType, this.Sender, super.buildUnknownFields());
        }
    }
}
