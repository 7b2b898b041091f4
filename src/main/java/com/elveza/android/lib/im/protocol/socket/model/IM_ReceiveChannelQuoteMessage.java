/*
 * Defines an immutable Wire protocol-buffer message for a channel message that quotes another
 * message. It carries seven scalar fields (tags 1 to 7), a nested IM_UserInfo (tag 8) and a nested
 * IM_ReceiveChannelMessage (tag 9). Decoding reads tags into a mutable Builder and then calls
 * build(). Encoding writes the fields in tag order and then appends any unknown bytes kept from
 * decoding, so fields this class does not know survive a round trip. newBuilder() copies an
 * instance back into a Builder. The shared ADAPTER also backs Android Parcelable support through
 * CREATOR.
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

import java.io.IOException;

import okio.ByteString;

/**
 * 引用消息
 */
public final class IM_ReceiveChannelQuoteMessage extends AndroidMessage<IM_ReceiveChannelQuoteMessage, IM_ReceiveChannelQuoteMessage.Builder> {
    /**
     * Single adapter instance used by the constructors, CREATOR, and the size, encode and decode
     * calls; it must be initialised before CREATOR, which reads it.
     */
    public static final ProtoAdapter<IM_ReceiveChannelQuoteMessage> ADAPTER = new ProtoAdapter_IM_ReceiveChannelQuoteMessage();

    /**
     * Parcels this message by writing its protobuf bytes through ADAPTER, so a Parcel round trip
     * keeps the same fields and unknown fields as a wire round trip.
     */
    public static final Parcelable.Creator<IM_ReceiveChannelQuoteMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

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
     * 消息索引ID
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MsgIndexID;

    /**
     * 消息发送者ID
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String SenderID;

    /**
     * 通道ID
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
     * 发送者用户信息
     */
    @WireField(
            tag = 8,
            adapter = "IM_UserInfo#ADAPTER"
    )
    public final IM_UserInfo Sender;

    /**
     * 被引用的消息
     */
    @WireField(
            tag = 9,
            adapter = "IM_ReceiveChannelMessage#ADAPTER"
    )
    public final IM_ReceiveChannelMessage QuoteMessage;

    /**
     * Convenience constructor for messages built in code, which have no unknown fields to keep.
     */
    public IM_ReceiveChannelQuoteMessage(String MsgID, Long MsgIndexID, String SenderID, String ChannelID, String Content, Integer SendDateTime, Integer ContentType, IM_UserInfo Sender, IM_ReceiveChannelMessage QuoteMessage) {
        this(MsgID, MsgIndexID, SenderID, ChannelID, Content, SendDateTime, ContentType, Sender, QuoteMessage, ByteString.EMPTY);
    }

    /**
     * Main constructor; the base class stores unknownFields, and any of the nine values may be
     * null to mean the field was not set.
     */
    public IM_ReceiveChannelQuoteMessage(String MsgID, Long MsgIndexID, String SenderID, String ChannelID, String Content, Integer SendDateTime, Integer ContentType, IM_UserInfo Sender, IM_ReceiveChannelMessage QuoteMessage, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.MsgIndexID = MsgIndexID;
        this.SenderID = SenderID;
        this.ChannelID = ChannelID;
        this.Content = Content;
        this.SendDateTime = SendDateTime;
        this.ContentType = ContentType;
        this.Sender = Sender;
        this.QuoteMessage = QuoteMessage;
    }

    /**
     * Returns a fresh Builder with every field and the unknown fields copied, so building it
     * unchanged yields an equal message.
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
        builder.QuoteMessage = QuoteMessage;
        // Without this copy, a message rebuilt from the builder would lose the tags that the
        // decoder could not name.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two messages are equal only if their unknown fields also match, so a decoded message with
     * extra tags does not equal one built in code with the same known fields.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_ReceiveChannelQuoteMessage)) return false;
        IM_ReceiveChannelQuoteMessage o = (IM_ReceiveChannelQuoteMessage) other;
        // Internal.equals treats two nulls as equal, and the nested messages are compared through
        // their own equals.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(MsgID, o.MsgID)
                && com.squareup.wire.internal.Internal.equals(MsgIndexID, o.MsgIndexID)
                && com.squareup.wire.internal.Internal.equals(SenderID, o.SenderID)
                && com.squareup.wire.internal.Internal.equals(ChannelID, o.ChannelID)
                && com.squareup.wire.internal.Internal.equals(Content, o.Content)
                && com.squareup.wire.internal.Internal.equals(SendDateTime, o.SendDateTime)
                && com.squareup.wire.internal.Internal.equals(ContentType, o.ContentType)
                && com.squareup.wire.internal.Internal.equals(Sender, o.Sender)
                && com.squareup.wire.internal.Internal.equals(QuoteMessage, o.QuoteMessage);
    }

    /**
     * Computes the hash once and keeps it in the inherited hashCode field; a result that happens
     * to be 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // For example, a running value of 2 followed by a null MsgID gives 2*37+0 = 74.
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
            result = result * 37 + (SenderID != null ? SenderID.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (SendDateTime != null ? SendDateTime.hashCode() : 0);
            result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (QuoteMessage != null ? QuoteMessage.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Lists only non-null fields, so unset fields leave no trace in the output.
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
        if (QuoteMessage != null) builder.append(", QuoteMessage=").append(QuoteMessage);
        // Each entry starts with ", ", so replacing the first two characters puts the type name in
        // place of the leading separator. With only MsgID "a" set, ", MsgID=a" becomes
        // "IM_ReceiveChannelQuoteMessage{MsgID=a}". With nothing set, the empty builder gives
        // "IM_ReceiveChannelQuoteMessage{}".
        return builder.replace(0, 2, "IM_ReceiveChannelQuoteMessage{").append('}').toString();
    }

    /**
     * Serialises this message as a length-delimited protobuf record, so it can also be nested
     * inside other messages.
     */
    private static final class ProtoAdapter_IM_ReceiveChannelQuoteMessage extends ProtoAdapter<IM_ReceiveChannelQuoteMessage> {
        public ProtoAdapter_IM_ReceiveChannelQuoteMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_ReceiveChannelQuoteMessage.class);
        }

        /**
         * Must add up to the exact byte count that encode writes, since writers use it for length
         * prefixes. Wire sizes a null field as 0 bytes, and the raw unknown bytes count in full.
         */
        @Override
        public int encodedSize(IM_ReceiveChannelQuoteMessage value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.MsgIndexID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.SenderID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.ChannelID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.Content)
                    + ProtoAdapter.INT32.encodedSizeWithTag(6, value.SendDateTime)
                    + ProtoAdapter.INT32.encodedSizeWithTag(7, value.ContentType)
                    + IM_UserInfo.ADAPTER.encodedSizeWithTag(8, value.Sender)
                    + IM_ReceiveChannelMessage.ADAPTER.encodedSizeWithTag(9, value.QuoteMessage)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_ReceiveChannelQuoteMessage value) throws IOException {
            // Fields are written in tag order, and Wire writes nothing for a null value, so unset
            // fields take no space.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MsgIndexID);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.SenderID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ChannelID);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.Content);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.SendDateTime);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.ContentType);
            IM_UserInfo.ADAPTER.encodeWithTag(writer, 8, value.Sender);
            IM_ReceiveChannelMessage.ADAPTER.encodeWithTag(writer, 9, value.QuoteMessage);
            // Unknown fields kept from decoding are written back unchanged after the known ones.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_ReceiveChannelQuoteMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token marks the bounds of this message, so nextTag returns -1 at its end rather
            // than at the end of the whole stream.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // If a tag appears more than once, the setter overwrites the field, so the
                    // last value read wins, including for the nested messages at tags 8 and 9.
                    case 1: builder.MsgID(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.SenderID(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.ChannelID(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.SendDateTime(ProtoAdapter.INT32.decode(reader)); break;
                    case 7: builder.ContentType(ProtoAdapter.INT32.decode(reader)); break;
                    case 8: builder.Sender(IM_UserInfo.ADAPTER.decode(reader)); break;
                    case 9: builder.QuoteMessage(IM_ReceiveChannelMessage.ADAPTER.decode(reader)); break;
                    // Any tag other than 1 to 9 is read with its raw encoding and stored in the
                    // builder, so it is preserved and written back out by encode.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            // Closes the bounds opened by beginMessage before the message is built.
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Builds a copy for logging: both nested messages are redacted through their own adapters
         * and the unknown fields are dropped. The seven scalar fields pass through unchanged,
         * because none of them is marked as redacted here.
         */
        @Override
        public IM_ReceiveChannelQuoteMessage redact(IM_ReceiveChannelQuoteMessage value) {
            Builder builder = value.newBuilder();
            if (builder.Sender != null) builder.Sender = IM_UserInfo.ADAPTER.redact(builder.Sender);
            if (builder.QuoteMessage != null) builder.QuoteMessage = IM_ReceiveChannelMessage.ADAPTER.redact(builder.QuoteMessage);
            // Unknown fields are dropped because their contents cannot be checked for anything
            // that should be redacted.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable counterpart used by decode, newBuilder and redact; its fields are public so the
     * adapter can read and replace them directly.
     */
    public static final class Builder extends Message.Builder<IM_ReceiveChannelQuoteMessage, Builder> {
        public String MsgID;

        public Long MsgIndexID;

        public String SenderID;

        public String ChannelID;

        public String Content;

        public Integer SendDateTime;

        public Integer ContentType;

        public IM_UserInfo Sender;

        public IM_ReceiveChannelMessage QuoteMessage;

        public Builder() {
        }

        /**
         * Each setter stores its value as given, with null allowed, and returns this so calls can
         * be chained.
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

        public Builder Sender(IM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }

        public Builder QuoteMessage(IM_ReceiveChannelMessage QuoteMessage) {
            this.QuoteMessage = QuoteMessage;
            return this;
        }

        /**
         * Creates the immutable message with the current values and any unknown fields added to
         * this builder; no field is required, so a new builder builds a message with every field
         * null.
         */
        @Override
        public IM_ReceiveChannelQuoteMessage build() {
            return new IM_ReceiveChannelQuoteMessage(MsgID, MsgIndexID, SenderID, ChannelID, Content, SendDateTime, ContentType, Sender, QuoteMessage, super.buildUnknownFields());
        }
    }
}
