/*
 * Defines an immutable protobuf message for one private message: a sequence number, a receiver id,
 * content, two boolean flags and an integer content type under tags 1 to 6. Values are collected
 * in the nested Builder, and build turns them into a message. The nested ProtoAdapter writes the
 * six tags in order and then any preserved unknown fields, and it reads tags in any order back
 * into a Builder. newBuilder copies an instance, unknown fields included, so an edited copy is
 * made with newBuilder, the setters and build. ADAPTER also backs CREATOR, so parcels hold the
 * same bytes that encode produces.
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
 * 私信
 */
public final class IM_SendPrivateMessage extends AndroidMessage<IM_SendPrivateMessage, IM_SendPrivateMessage.Builder> {
    /**
     * Codec shared by every instance: the constructor passes it to the superclass, and CREATOR
     * uses it to write and read parcels.
     */
    public static final ProtoAdapter<IM_SendPrivateMessage> ADAPTER = new ProtoAdapter_IM_SendPrivateMessage();

    public static final Parcelable.Creator<IM_SendPrivateMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SEQ = 0;

    public static final String DEFAULT_RECEIVERID = "";

    public static final String DEFAULT_CONTENT = "";

    /**
     * The constructors never apply these defaults. An absent Ack or Persist stays null, which
     * callers must handle apart from false.
     */
    public static final Boolean DEFAULT_ACK = false;

    public static final Boolean DEFAULT_PERSIST = false;

    public static final Integer DEFAULT_CONTENTTYPE = 0;

    /**
     * 消息的序列号
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Seq;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ReceiverID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    /**
     * Ack and Persist are boxed, so unset (null, not written) differs from false. A false value
     * that is set is still written as tag 4 or 5 plus a one-byte varint 0, two bytes in all.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean Ack;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean Persist;

    /**
     * ContentType is a plain int32 rather than an enum, so any number decodes without error and is
     * passed through unchanged.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ContentType;

    /**
     * Creates a message with no unknown fields; any argument may be null.
     */
    public IM_SendPrivateMessage(Integer Seq, String ReceiverID, String Content, Boolean Ack, Boolean Persist,
                                 Integer ContentType) {
        this(Seq, ReceiverID, Content, Ack, Persist, ContentType, ByteString.EMPTY);
    }

    /**
     * Builder.build and decode reach this constructor, passing the unknown-field bytes gathered
     * while building or reading.
     */
    public IM_SendPrivateMessage(Integer Seq, String ReceiverID, String Content, Boolean Ack, Boolean Persist,
                                 Integer ContentType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ReceiverID = ReceiverID;
        this.Content = Content;
        this.Ack = Ack;
        this.Persist = Persist;
        this.ContentType = ContentType;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ReceiverID = ReceiverID;
        builder.Content = Content;
        builder.Ack = Ack;
        builder.Persist = Persist;
        builder.ContentType = ContentType;
        // Carries the unknown fields into the builder so that an edited copy still re-encodes
        // them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_SendPrivateMessage)) return false;
        IM_SendPrivateMessage o = (IM_SendPrivateMessage) other;
        // Equality includes the unknown-field bytes. Internal.equals treats two nulls as equal,
        // and null against a value as different.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(Seq, o.Seq)
                && com.squareup.wire.internal.Internal.equals(ReceiverID, o.ReceiverID)
                && com.squareup.wire.internal.Internal.equals(Content, o.Content)
                && com.squareup.wire.internal.Internal.equals(Ack, o.Ack)
                && com.squareup.wire.internal.Internal.equals(Persist, o.Persist)
                && com.squareup.wire.internal.Internal.equals(ContentType, o.ContentType);
    }

    @Override
    public int hashCode() {
        // Cached hash, where 0 means not computed yet, so a real hash of 0 is recomputed on each
        // call. Fields are folded in declaration order with a multiplier of 37, so Ack true with
        // Persist false hashes differently from the reverse, because the Boolean hashes 1231 and
        // 1237 land in different positions.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ReceiverID != null ? ReceiverID.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (Ack != null ? Ack.hashCode() : 0);
            result = result * 37 + (Persist != null ? Persist.hashCode() : 0);
            result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Seq != null) builder.append(", Seq=").append(Seq);
        if (ReceiverID != null) builder.append(", ReceiverID=").append(ReceiverID);
        // Content is printed in full, so this string grows with the message text.
        if (Content != null) builder.append(", Content=").append(Content);
        if (Ack != null) builder.append(", Ack=").append(Ack);
        if (Persist != null) builder.append(", Persist=").append(Persist);
        if (ContentType != null) builder.append(", ContentType=").append(ContentType);
        // Drops the leading ", " of the first present field. With nothing set, the output is
        // IM_SendPrivateMessage{}.
        return builder.replace(0, 2, "IM_SendPrivateMessage{").append('}').toString();
    }

    /**
     * Mutable holder with no validation: nothing checks that ReceiverID or Content is present
     * before build.
     */
    public static final class Builder extends Message.Builder<IM_SendPrivateMessage, Builder> {
        public Integer Seq;

        public String ReceiverID;

        public String Content;

        public Boolean Ack;

        public Boolean Persist;

        public Integer ContentType;

        public Builder() {
        }

        /**
         * 消息的序列号
         */
        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public Builder ReceiverID(String ReceiverID) {
            this.ReceiverID = ReceiverID;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder Ack(Boolean Ack) {
            this.Ack = Ack;
            return this;
        }

        public Builder Persist(Boolean Persist) {
            this.Persist = Persist;
            return this;
        }

        public Builder ContentType(Integer ContentType) {
            this.ContentType = ContentType;
            return this;
        }

        @Override
        public IM_SendPrivateMessage build() {
            // No required-field check happens here. Nulls go straight into the message and are
            // left out when it is encoded.
            return new IM_SendPrivateMessage(Seq, ReceiverID, Content, Ack, Persist, ContentType,
                    super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_IM_SendPrivateMessage extends ProtoAdapter<IM_SendPrivateMessage> {
        public ProtoAdapter_IM_SendPrivateMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_SendPrivateMessage.class);
        }

        @Override
        public int encodedSize(IM_SendPrivateMessage value) {
            // This sum must equal the bytes that encode writes, because an enclosing message's
            // length prefix is taken from it. For example, Seq 1 alone costs 2 bytes (one tag byte
            // and one varint byte) plus the unknown-field size.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ReceiverID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.Content)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.Ack)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.Persist)
                    + ProtoAdapter.INT32.encodedSizeWithTag(6, value.ContentType)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_SendPrivateMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ReceiverID);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Content);
            ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.Ack);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.Persist);
            // A negative ContentType takes ten bytes on the wire, because int32 negatives are
            // sign-extended to 64 bits.
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.ContentType);
            // Unknown fields go last, after tags 1 to 6.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_SendPrivateMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // The loop ends when nextTag returns -1, and a tag seen twice keeps its last value.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.ReceiverID(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.Ack(ProtoAdapter.BOOL.decode(reader)); break;
                    case 5: builder.Persist(ProtoAdapter.BOOL.decode(reader)); break;
                    case 6: builder.ContentType(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        // Unknown tags are read raw by their wire encoding and kept, so fields
                        // added by a newer sender survive a decode and re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            // Closes the scope opened by beginMessage, using its token, so that any enclosing
            // message keeps reading from the right position.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_SendPrivateMessage redact(IM_SendPrivateMessage value) {
            // Only unknown fields are removed; Content and every other known field stay visible in
            // the redacted copy.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
