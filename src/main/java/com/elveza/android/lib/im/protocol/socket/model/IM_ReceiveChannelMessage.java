/*
 * An immutable protobuf message built on the Wire library, carrying one channel message as eight
 * optional fields (tags 1 to 8), with the sender's details nested as an IM_UserInfo. Bytes go
 * through the nested adapter: decode reads tags into a Builder and calls build(), and encode
 * writes the fields back in tag order. Tags the adapter does not recognize are kept as raw unknown
 * fields and written out again, so a decode followed by an encode keeps them. The same adapter
 * also backs the Android Parcelable CREATOR.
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

/**
 * 服务器发送频道消息
 */
public final class IM_ReceiveChannelMessage extends AndroidMessage<IM_ReceiveChannelMessage, IM_ReceiveChannelMessage.Builder> {
    /**
     * Shared by encode, decode, redact and the Parcel CREATOR. Static fields initialize in textual
     * order, so this must stay above CREATOR; otherwise newCreator would receive null.
     */
    public static final ProtoAdapter<IM_ReceiveChannelMessage> ADAPTER = new ProtoAdapter_IM_ReceiveChannelMessage();

    /**
     * Parcel support from AndroidMessage, which moves the message through a Parcel as the protobuf
     * bytes produced by ADAPTER.
     */
    public static final Parcelable.Creator<IM_ReceiveChannelMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * decode() and build() never substitute these defaults: a field missing from the wire stays
     * null on the message.
     */
    public static final String DEFAULT_MSGID = "";

    public static final Long DEFAULT_MSGINDEXID = 0L;

    public static final String DEFAULT_SENDERID = "";

    public static final String DEFAULT_CHANNELID = "";

    public static final String DEFAULT_CONTENT = "";

    public static final Integer DEFAULT_SENDDATETIME = 0;

    public static final Integer DEFAULT_CONTENTTYPE = 0;

    /**
     * 消息ID
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String MsgID;

    /**
     * 消息主键索引
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    /**
     * 发送人id
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String SenderID;

    /**
     * 频道ID
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ChannelID;

    /**
     * 消息内容
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    /**
     * 消息发送时间
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer SendDateTime;

    /**
     * 内容类型
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ContentType;

    /**
     * 发送人信息
     */
    @WireField(
            tag = 8,
            adapter = "IM_UserInfo#ADAPTER"
    )
    public final IM_UserInfo Sender;

    /**
     * Starts with ByteString.EMPTY as unknown fields, so equals and hashCode treat the instance as
     * having no extra tags.
     */
    public IM_ReceiveChannelMessage(String MsgID, Long MsgIndexID, String SenderID, String ChannelID, String Content,
                                    Integer SendDateTime, Integer ContentType, IM_UserInfo Sender) {
        this(MsgID, MsgIndexID, SenderID, ChannelID, Content, SendDateTime, ContentType, Sender, ByteString.EMPTY);
    }

    public IM_ReceiveChannelMessage(String MsgID, Long MsgIndexID, String SenderID, String ChannelID, String Content,
                                    Integer SendDateTime, Integer ContentType, IM_UserInfo Sender, ByteString unknownFields) {
        // The adapter and unknown bytes are stored by the superclass and read back through
        // unknownFields() during encode, equals and hashCode.
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.MsgIndexID = MsgIndexID;
        this.SenderID = SenderID;
        this.ChannelID = ChannelID;
        this.Content = Content;
        this.SendDateTime = SendDateTime;
        this.ContentType = ContentType;
        this.Sender = Sender;
    }

    /**
     * Copies every field plus the unknown bytes, so build() on an untouched builder gives an equal
     * message; redact() depends on this copy.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.MsgIndexID = MsgIndexID;
        builder.SenderID = SenderID;
        builder.ChannelID = ChannelID;
        builder.Content = Content;
        builder.SendDateTime = SendDateTime;
        builder.ContentType = ContentType;
        builder.Sender = Sender;
        // Without this line, a modified copy would silently lose tags that this class does not
        // know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_ReceiveChannelMessage)) return false;
        IM_ReceiveChannelMessage o = (IM_ReceiveChannelMessage) other;
        // Unknown bytes count toward equality: two messages with identical fields but different
        // unrecognized tags are unequal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(MsgID, o.MsgID)
                && Internal.equals(MsgIndexID, o.MsgIndexID)
                && Internal.equals(SenderID, o.SenderID)
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Content, o.Content)
                && Internal.equals(SendDateTime, o.SendDateTime)
                && Internal.equals(ContentType, o.ContentType)
                && Internal.equals(Sender, o.Sender);
    }

    @Override
    public int hashCode() {
        // The hashCode field caches the result, with 0 meaning "not yet computed". That is valid
        // only because every field is final. A hash that really comes out as 0 is simply
        // recomputed on each call. Each step multiplies by 37 and adds the field hash, with null
        // adding 0; int overflow wraps silently.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            result = result * 37 + (SenderID != null ? SenderID.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (SendDateTime != null ? SendDateTime.hashCode() : 0);
            result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Only non-null fields are printed, each with a leading ", ". Content and the nested Sender
     * are printed in full.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
        if (SenderID != null) builder.append(", SenderID=").append(SenderID);
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Content != null) builder.append(", Content=").append(Content);
        if (SendDateTime != null) builder.append(", SendDateTime=").append(SendDateTime);
        if (ContentType != null) builder.append(", ContentType=").append(ContentType);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        // Swaps the first ", " for the class prefix. For example, with only MsgID "m1", ",
        // MsgID=m1" becomes "IM_ReceiveChannelMessage{MsgID=m1}". If every field is null, replace
        // clips the range on the empty builder and the result is "IM_ReceiveChannelMessage{}".
        return builder.replace(0, 2, "IM_ReceiveChannelMessage{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_ReceiveChannelMessage extends ProtoAdapter<IM_ReceiveChannelMessage> {
        public ProtoAdapter_IM_ReceiveChannelMessage() {
            // LENGTH_DELIMITED because, when nested inside another message, this one is written as
            // a length-prefixed byte block.
            super(FieldEncoding.LENGTH_DELIMITED, IM_ReceiveChannelMessage.class);
        }

        @Override
        public int encodedSize(IM_ReceiveChannelMessage value) {
            // Must agree byte for byte with encode(), since writers use it for length prefixes. A
            // null field adds 0. For example, MsgID "abc" costs 1 tag byte, 1 length byte and 3
            // data bytes, so 5 in total.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.MsgIndexID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.SenderID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.ChannelID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.Content)
                    + ProtoAdapter.INT32.encodedSizeWithTag(6, value.SendDateTime)
                    + ProtoAdapter.INT32.encodedSizeWithTag(7, value.ContentType)
                    + IM_UserInfo.ADAPTER.encodedSizeWithTag(8, value.Sender)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_ReceiveChannelMessage value) throws IOException {
            // encodeWithTag writes nothing for a null value. The raw unknown bytes go last, after
            // the known tags.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MsgIndexID);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.SenderID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ChannelID);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.Content);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.SendDateTime);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.ContentType);
            IM_UserInfo.ADAPTER.encodeWithTag(writer, 8, value.Sender);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_ReceiveChannelMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed to endMessage once the loop finishes.
            // nextTag returns -1 when this message's bytes are used up.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1: {
                        // If a tag appears more than once, the later value overwrites the earlier
                        // one through the builder setter.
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
                        builder.ChannelID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 5: {
                        builder.Content(ProtoAdapter.STRING.decode(reader));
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
                    case 8: {
                        // The nested sender is decoded recursively by its own adapter within the
                        // current message bounds.
                        builder.Sender(IM_UserInfo.ADAPTER.decode(reader));
                        break;
                    }
                    default: {
                        // Any other tag is kept together with its wire encoding, so re-encoding
                        // writes it back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                    }
                }
            }
            // Ends this message's scope in the reader so that an enclosing decode can continue
            // after it.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_ReceiveChannelMessage redact(IM_ReceiveChannelMessage value) {
            Builder builder = value.newBuilder();
            if (builder.Sender != null) builder.Sender = IM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * A mutable staging area with public fields. Decode fills it one tag at a time, and it is not
     * synchronized. Each build() call creates a new message.
     */
    public static final class Builder extends Message.Builder<IM_ReceiveChannelMessage, Builder> {
        /**
         * Null means the field is absent and will not be encoded.
         */
        public String MsgID;

        public Long MsgIndexID;

        public String SenderID;

        public String ChannelID;

        public String Content;

        public Integer SendDateTime;

        public Integer ContentType;

        public IM_UserInfo Sender;

        /**
         * Each setter stores its value as given, including null, and returns this so calls can be
         * chained.
         */
        public Builder MsgID(String MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }

        public Builder SenderID(String SenderID) {
            this.SenderID = SenderID;
            return this;
        }

        public Builder ChannelID(String ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder SendDateTime(Integer SendDateTime) {
            this.SendDateTime = SendDateTime;
            return this;
        }

        public Builder ContentType(Integer ContentType) {
            this.ContentType = ContentType;
            return this;
        }

        /**
         * The object is stored by reference, with no copy made.
         */
        public Builder Sender(IM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }

        @Override
        public IM_ReceiveChannelMessage build() {
            // No field is required or validated. buildUnknownFields() gathers the bytes added
            // through addUnknownField or addUnknownFields.
            return new IM_ReceiveChannelMessage(MsgID, MsgIndexID, SenderID, ChannelID, Content, SendDateTime, ContentType, Sender, super.buildUnknownFields());
        }
    }
}
