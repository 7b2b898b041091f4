/*
 * Immutable Wire protobuf message with nine optional fields under tags 1 to 9: four strings, a
 * 64-bit index, a flag, two 32-bit ints and a nested IM_UserInfo Sender. Instances come from the
 * constructors or from Builder, and ProtoAdapter_IM_ReceiveGroupMessage turns them to and from
 * bytes. Tags it does not recognise are kept as unknownFields and written back out by encode, so a
 * decode-then-encode round trip keeps them. equals, hashCode and toString all cover the same nine
 * fields, and equals and hashCode also cover unknownFields; hashCode caches its result in the
 * hashCode field inherited from the Wire base class.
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

public final class IM_ReceiveGroupMessage extends AndroidMessage<IM_ReceiveGroupMessage, IM_ReceiveGroupMessage.Builder> {
    /**
     * Shared codec for this type; the constructor hands it to the base class, and CREATOR is built
     * from it, so it must be assigned before either is used.
     */
    public static final ProtoAdapter<IM_ReceiveGroupMessage> ADAPTER;
    public static final Parcelable.Creator<IM_ReceiveGroupMessage> CREATOR;
    /**
     * Declared defaults only: nothing in this class puts them in place of null, so a field that is
     * absent after decode or build stays null rather than taking these values.
     */
    public static final String DEFAULT_CONTENT = "";
    public static final Integer DEFAULT_CONTENTTYPE;
    public static final String DEFAULT_GROUPID = "";
    public static final String DEFAULT_MSGID = "";
    public static final Long DEFAULT_MSGINDEXID;
    public static final String DEFAULT_SENDERID = "";
    public static final Integer DEFAULT_SENDDATETIME;
    public static final Boolean DEFAULT_ACK;
    private static final long serialVersionUID = 0L;
    /**
     * Each field is nullable and null means absent; the tag in the annotation, not the field name,
     * identifies the value on the wire, so changing a tag number stops bytes written under the old
     * number from decoding into this field.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 6)
    public final Boolean Ack;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String Content;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 8)
    public final Integer ContentType;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String GroupID;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String MsgID;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 2)
    public final Long MsgIndexID;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String SenderID;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 7)
    public final Integer SendDateTime;

    /**
     * Nested message handled by IM_UserInfo.ADAPTER for size, encode, decode and redact.
     */
    @WireField(adapter = "IM_UserInfo#ADAPTER", tag = 9)
    public final IM_UserInfo Sender;

    /**
     * Parameters follow tag order 1 to 9, not the declaration order of the fields above; passing
     * them in the wrong order silently swaps same-typed strings.
     */
    public IM_ReceiveGroupMessage(String msgID, Long msgIndexID, String senderID, String groupID, String content, Boolean ack, Integer sendDateTime, Integer contentType, IM_UserInfo sender) {
        this(msgID, msgIndexID, senderID, groupID, content, ack, sendDateTime, contentType, sender, ByteString.EMPTY);
    }

    /**
     * Stores each argument as given, with no null checks and no defaults; Builder.build calls this
     * form with the unknown bytes it collected.
     */
    public IM_ReceiveGroupMessage(String msgID, Long msgIndexID, String senderID, String groupID, String content, Boolean ack, Integer sendDateTime, Integer contentType, IM_UserInfo sender, ByteString unknownFields) {
        // ADAPTER is already set here because the static initializer runs before any instance can
        // exist.
        super(IM_ReceiveGroupMessage.ADAPTER, unknownFields);
        this.MsgID = msgID;
        this.MsgIndexID = msgIndexID;
        this.SenderID = senderID;
        this.GroupID = groupID;
        this.Content = content;
        this.Ack = ack;
        this.SendDateTime = sendDateTime;
        this.ContentType = contentType;
        this.Sender = sender;
    }

    @Override
    public Builder newBuilder() {
        // Copies all nine fields and the unknown bytes, so building an unchanged builder yields a
        // message equal to this one; redact depends on this full copy.
        Builder builder = new Builder();
        builder.MsgID = this.MsgID;
        builder.MsgIndexID = this.MsgIndexID;
        builder.SenderID = this.SenderID;
        builder.GroupID = this.GroupID;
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
        if(other == this) {
            return true;
        }
        if(!(other instanceof IM_ReceiveGroupMessage)) {
            return false;
        }
        IM_ReceiveGroupMessage message = (IM_ReceiveGroupMessage)other;
        // Unknown bytes take part in equality, so two messages with the same nine known fields but
        // different unrecognised tags are not equal; Internal.equals treats two nulls as equal.
        return (this.unknownFields().equals(message.unknownFields()) && Internal.equals(this.MsgID, message.MsgID) && Internal.equals(this.MsgIndexID, message.MsgIndexID) && Internal.equals(this.SenderID, message.SenderID) && Internal.equals(this.GroupID, message.GroupID) && Internal.equals(this.Content, message.Content) && Internal.equals(this.Ack, message.Ack) && Internal.equals(this.SendDateTime, message.SendDateTime) && Internal.equals(this.ContentType, message.ContentType) && Internal.equals(this.Sender, message.Sender) ? true : false);
    }

    @Override
    public int hashCode() {
        IM_UserInfo sender;
        // Zero marks "not yet computed"; a message whose real hash comes out as 0 is recomputed on
        // every call, which gives the same answer, only more slowly.
        int result = this.hashCode;
        if(result == 0) {
            int unknownHash = this.unknownFields().hashCode();
            int senderHash = 0;
            // Running total is multiplied by 37 (0x25) before each field is added, so for two
            // fields a then b the result is (u*37 + a)*37 + b; a null field adds 0.
            int withUnknown = unknownHash * 0x25;
            String msgID = this.MsgID;
            int withMsgID = (withUnknown + (msgID == null ? 0 : msgID.hashCode())) * 0x25;
            Long msgIndexID = this.MsgIndexID;
            int withMsgIndexID = (withMsgID + (msgIndexID == null ? 0 : msgIndexID.hashCode())) * 0x25;
            String senderID = this.SenderID;
            int withSenderID = (withMsgIndexID + (senderID == null ? 0 : senderID.hashCode())) * 0x25;
            String groupID = this.GroupID;
            int withGroupID = (withSenderID + (groupID == null ? 0 : groupID.hashCode())) * 0x25;
            String content = this.Content;
            int withContent = (withGroupID + (content == null ? 0 : content.hashCode())) * 0x25;
            Boolean ack = this.Ack;
            int withAck = (withContent + (ack == null ? 0 : ack.hashCode())) * 0x25;
            Integer sendDateTime = this.SendDateTime;
            int withSendDateTime = (withAck + (sendDateTime == null ? 0 : sendDateTime.hashCode())) * 0x25;
            Integer contentType = this.ContentType;
            int withContentType = (withSendDateTime + (contentType == null ? 0 : contentType.hashCode())) * 0x25;
            sender = this.Sender;
            // Sender is the last term and is added without a further multiply, so the result stays
            // consistent with the order used by equals.
            if(sender != null) {
                senderHash = sender.hashCode();
            }
            result = withContentType + senderHash;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each non-null field is appended with a leading ", "; null fields are left out entirely.
        StringBuilder stringBuilder = new StringBuilder();
        if(this.MsgID != null) {
            stringBuilder.append(", MsgID=");
            stringBuilder.append(this.MsgID);
        }
        if(this.MsgIndexID != null) {
            stringBuilder.append(", MsgIndexID=");
            stringBuilder.append(this.MsgIndexID);
        }
        if(this.SenderID != null) {
            stringBuilder.append(", SenderID=");
            stringBuilder.append(this.SenderID);
        }
        if(this.GroupID != null) {
            stringBuilder.append(", GroupID=");
            stringBuilder.append(this.GroupID);
        }
        if(this.Content != null) {
            stringBuilder.append(", Content=");
            stringBuilder.append(this.Content);
        }
        if(this.Ack != null) {
            stringBuilder.append(", Ack=");
            stringBuilder.append(this.Ack);
        }
        if(this.SendDateTime != null) {
            stringBuilder.append(", SendDateTime=");
            stringBuilder.append(this.SendDateTime);
        }
        if(this.ContentType != null) {
            stringBuilder.append(", ContentType=");
            stringBuilder.append(this.ContentType);
        }
        if(this.Sender != null) {
            stringBuilder.append(", Sender=");
            stringBuilder.append(this.Sender);
        }
        // Replacing the first two characters swaps the leading ", " for the class prefix: with
        // only MsgID "a" set, ", MsgID=a" becomes "IM_ReceiveGroupMessage{MsgID=a}"; with every
        // field null the empty buffer gives "IM_ReceiveGroupMessage{}".
        return stringBuilder.replace(0, 2, "IM_ReceiveGroupMessage{").append('}').toString();
    }

    static {
        // Must precede CREATOR, which is built from ADAPTER.
        ADAPTER = new ProtoAdapter_IM_ReceiveGroupMessage();
        // Parcelling goes through ADAPTER, so it uses the same protobuf encoding as the socket
        // path.
        CREATOR = AndroidMessage.newCreator(ADAPTER);
        DEFAULT_MSGINDEXID = 0L;
        DEFAULT_ACK = false;
        DEFAULT_SENDDATETIME = 0;
        DEFAULT_CONTENTTYPE = 0;
    }

    /**
     * Mutable staging object that decode and redact fill; each setter returns this for chaining,
     * and fields can also be assigned directly, as newBuilder and redact do.
     */
    public static final class Builder extends Message.Builder<IM_ReceiveGroupMessage, Builder> {
        public Boolean Ack;
        public String Content;
        public Integer ContentType;
        public String GroupID;
        public String MsgID;
        public Long MsgIndexID;
        public Integer SendDateTime;
        public IM_UserInfo Sender;
        public String SenderID;

        @Override
        public IM_ReceiveGroupMessage build() {
            // Snapshots the current values plus any unknown fields gathered through
            // addUnknownField; later changes to the builder do not affect the returned message.
            return new IM_ReceiveGroupMessage(this.MsgID, this.MsgIndexID, this.SenderID, this.GroupID, this.Content, this.Ack, this.SendDateTime, this.ContentType, this.Sender, super.buildUnknownFields());
        }

        public Builder Ack(Boolean value) {
            this.Ack = value;
            return this;
        }

        public Builder Content(String value) {
            this.Content = value;
            return this;
        }

        public Builder ContentType(Integer value) {
            this.ContentType = value;
            return this;
        }

        public Builder GroupID(String value) {
            this.GroupID = value;
            return this;
        }

        public Builder MsgID(String value) {
            this.MsgID = value;
            return this;
        }

        public Builder MsgIndexID(Long value) {
            this.MsgIndexID = value;
            return this;
        }

        public Builder SenderID(String value) {
            this.SenderID = value;
            return this;
        }

        public Builder SendDateTime(Integer value) {
            this.SendDateTime = value;
            return this;
        }

        public Builder Sender(IM_UserInfo value) {
            this.Sender = value;
            return this;
        }
    }

    private static final class ProtoAdapter_IM_ReceiveGroupMessage extends ProtoAdapter<IM_ReceiveGroupMessage> {
        public ProtoAdapter_IM_ReceiveGroupMessage() {
            // LENGTH_DELIMITED tells Wire that, when nested, this message is written as a length
            // prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, IM_ReceiveGroupMessage.class);
        }

        @Override
        public int encodedSize(IM_ReceiveGroupMessage message) {
            // Must count exactly what encode writes, field by field plus unknown bytes, because
            // the length prefix written for a nested message comes from this sum; Wire's
            // encodedSizeWithTag gives 0 for a null field.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, message.MsgID) + ProtoAdapter.INT64.encodedSizeWithTag(2, message.MsgIndexID) + ProtoAdapter.STRING.encodedSizeWithTag(3, message.SenderID) + ProtoAdapter.STRING.encodedSizeWithTag(4, message.GroupID) + ProtoAdapter.STRING.encodedSizeWithTag(5, message.Content) + ProtoAdapter.BOOL.encodedSizeWithTag(6, message.Ack) + ProtoAdapter.INT32.encodedSizeWithTag(7, message.SendDateTime) + ProtoAdapter.INT32.encodedSizeWithTag(8, message.ContentType) + IM_UserInfo.ADAPTER.encodedSizeWithTag(9, message.Sender) + message.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_ReceiveGroupMessage message) throws IOException {
            // Fields go out in ascending tag order, and Wire's encodeWithTag writes nothing for a
            // null value, so absent fields cost no bytes.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, message.MsgID);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, message.MsgIndexID);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, message.SenderID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, message.GroupID);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, message.Content);
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, message.Ack);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, message.SendDateTime);
            ProtoAdapter.INT32.encodeWithTag(writer, 8, message.ContentType);
            IM_UserInfo.ADAPTER.encodeWithTag(writer, 9, message.Sender);
            // Unknown bytes are appended raw after the known fields, already carrying their own
            // tags.
            writer.writeBytes(message.unknownFields());
        }

        @Override
        public IM_ReceiveGroupMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage so the reader can check
            // that it consumed exactly this message's bytes.
            long token = reader.beginMessage();
            while(true) {
                // -1 signals the end of this message's bytes; tags may arrive in any order.
                int tag = reader.nextTag();
                if(tag == -1) {
                    break;
                }
                switch(tag) {
                    case 1: {
                        // A tag seen more than once overwrites the earlier value through the
                        // setter, so the last occurrence wins.
                        builder.MsgID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.MsgIndexID(ProtoAdapter.INT64.decode(reader));
                        break;
                    }
                    case 3: {
                        builder.SenderID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 4: {
                        builder.GroupID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 5: {
                        builder.Content(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 6: {
                        builder.Ack(ProtoAdapter.BOOL.decode(reader));
                        break;
                    }
                    case 7: {
                        builder.SendDateTime(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 8: {
                        builder.ContentType(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 9: {
                        builder.Sender(IM_UserInfo.ADAPTER.decode(reader));
                        break;
                    }
                    default: {
                        // Any unrecognised tag is read with the raw adapter for its wire type and
                        // kept, so it can be re-encoded unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // Fields whose tags never appeared stay null in the built message.
            return builder.build();
        }

        @Override
        public IM_ReceiveGroupMessage redact(IM_ReceiveGroupMessage message) {
            // Starts from a full copy, so every plain field keeps its value; only the nested
            // Sender and the unknown bytes change.
            Builder builder = message.newBuilder();
            if(builder.Sender != null) {
                // Delegates redaction of the nested sender to its own adapter; a null Sender is
                // left null.
                builder.Sender = IM_UserInfo.ADAPTER.redact(builder.Sender);
            }
            // Unknown bytes are dropped because their contents cannot be inspected.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

}
