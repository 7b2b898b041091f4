/*
 * Defines an immutable protobuf message, using Wire, that carries a sequence number, channel ID,
 * content type, content string and persist flag. Callers fill a Builder and call build(). The
 * nested adapter turns an instance into bytes and back, and encodedSize and encode walk the same
 * tags so the size it reports matches the bytes it writes. Tags the decoder does not recognise are
 * kept as unknown fields, carried through newBuilder, equals, hashCode and re-encoding, and
 * dropped only by redact.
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

public final class IM_SendChannelMessage extends AndroidMessage<IM_SendChannelMessage, IM_SendChannelMessage.Builder> {
    /**
     * Must stay above CREATOR: static fields initialize in source order, and newCreator reads
     * ADAPTER at that moment, so moving it below would hand the creator null.
     */
    public static final ProtoAdapter<IM_SendChannelMessage> ADAPTER = new ProtoAdapter_IM_SendChannelMessage();

    /**
     * Parcels carry the message as its ADAPTER encoding, so the parceled form and the protobuf
     * form are the same bytes.
     */
    public static final Parcelable.Creator<IM_SendChannelMessage> CREATOR = newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SEQ = 0;

    public static final String DEFAULT_CHANNELID = "";

    public static final Integer DEFAULT_CONTENTTYPE = 0;

    public static final String DEFAULT_CONTENT = "";

    public static final Boolean DEFAULT_PERSIST = false;

    /**
     * Every field is nullable and null means absent; the Wire adapters write nothing for a null
     * value, so an unset field adds no bytes.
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
    public final String ChannelID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ContentType;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean Persist;

    public IM_SendChannelMessage(Integer Seq, String ChannelID, Integer ContentType, String Content, Boolean Persist) {
        // Shorthand for a message with no unknown fields, as when it is built fresh rather than
        // decoded.
        this(Seq, ChannelID, ContentType, Content, Persist, ByteString.EMPTY);
    }

    public IM_SendChannelMessage(Integer Seq, String ChannelID, Integer ContentType, String Content, Boolean Persist, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ChannelID = ChannelID;
        this.ContentType = ContentType;
        this.Content = Content;
        this.Persist = Persist;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ChannelID = ChannelID;
        builder.ContentType = ContentType;
        builder.Content = Content;
        builder.Persist = Persist;
        // Copying the unknown fields keeps tags this class cannot read when a decoded message is
        // edited and re-encoded.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_SendChannelMessage)) return false;
        IM_SendChannelMessage o = (IM_SendChannelMessage) other;
        // Unknown fields take part, so two messages with equal known fields but different unknown
        // bytes are not equal; Internal.equals counts two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(Seq, o.Seq)
                && com.squareup.wire.internal.Internal.equals(ChannelID, o.ChannelID)
                && com.squareup.wire.internal.Internal.equals(ContentType, o.ContentType)
                && com.squareup.wire.internal.Internal.equals(Content, o.Content)
                && com.squareup.wire.internal.Internal.equals(Persist, o.Persist);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field with 0 meaning not yet computed, so a
        // hash that works out to 0 is recomputed on each call. Each step multiplies by 37 and adds
        // the next field's hash, with null counting as 0, so field order changes the result.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (Persist != null ? Persist.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (Seq != null) builder.append(", Seq=").append(Seq);
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (ContentType != null) builder.append(", ContentType=").append(ContentType);
        if (Content != null) builder.append(", Content=").append(Content);
        if (Persist != null) builder.append(", Persist=").append(Persist);
        // Each appended piece starts with ", ", so replacing the first two characters with the
        // class name drops the leading separator: Seq=3 alone gives
        // "IM_SendChannelMessage{Seq=3}". With every field null the buffer is empty, replace still
        // succeeds, and the result is "IM_SendChannelMessage{}".
        return builder.replace(0, 2, "IM_SendChannelMessage{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_SendChannelMessage extends ProtoAdapter<IM_SendChannelMessage> {
        public ProtoAdapter_IM_SendChannelMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_SendChannelMessage.class);
        }

        @Override
        public int encodedSize(IM_SendChannelMessage value) {
            // Must count exactly the bytes encode writes, so a tag added there needs the matching
            // term here; unknown fields count as their raw byte length.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ChannelID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.ContentType)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Content)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.Persist)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_SendChannelMessage value) throws IOException {
            // Known fields go out in ascending tag order, and the saved unknown bytes are appended
            // unchanged after them.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ChannelID);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ContentType);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Content);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.Persist);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_SendChannelMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            // nextTag returns -1 once this message's bytes are used up. A tag seen twice
            // overwrites the earlier value through the builder setter, so the last one wins.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.ChannelID(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.ContentType(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.Persist(ProtoAdapter.BOOL.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read by its wire encoding alone and stored, so
                        // fields this class lacks survive a decode and re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Restores the outer read limit that beginMessage saved, so a caller reading an
            // enclosing message can continue after this one.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_SendChannelMessage redact(IM_SendChannelMessage value) {
            // Only unknown fields are stripped; all five known values pass through unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable and unvalidated: fields may be set directly or through the chained setters, and
     * build accepts any mix of nulls.
     */
    public static final class Builder extends Message.Builder<IM_SendChannelMessage, Builder> {
        public Integer Seq;

        public String ChannelID;

        public Integer ContentType;

        public String Content;

        public Boolean Persist;

        public Builder() {
        }

        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public Builder ChannelID(String ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder ContentType(Integer ContentType) {
            this.ContentType = ContentType;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        public Builder Persist(Boolean Persist) {
            this.Persist = Persist;
            return this;
        }

        @Override
        public IM_SendChannelMessage build() {
            // buildUnknownFields packs what addUnknownField or addUnknownFields collected into the
            // bytes the new message keeps.
            return new IM_SendChannelMessage(Seq, ChannelID, ContentType, Content, Persist, super.buildUnknownFields());
        }
    }
}
