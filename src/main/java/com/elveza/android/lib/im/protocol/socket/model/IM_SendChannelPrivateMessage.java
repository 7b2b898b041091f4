/*
 * Defines an immutable Wire protobuf message with the same five fields and tags as
 * IM_SendChannelMessage, plus a ReceiverID string at tag 6. A Builder gathers values and build()
 * freezes them into an instance. The private adapter encodes fields in ascending tag order, sizes
 * them with the same tag list, and decodes them in any order. Any tag it cannot read is kept as
 * raw unknown-field bytes, which newBuilder copies, equals and hashCode compare, encode writes
 * back, and redact removes. CREATOR moves instances through Android Parcels by way of that
 * adapter.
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

public final class IM_SendChannelPrivateMessage extends AndroidMessage<IM_SendChannelPrivateMessage, IM_SendChannelPrivateMessage.Builder> {
    /**
     * Declared before CREATOR on purpose: static initializers run top to bottom, and newCreator
     * captures ADAPTER immediately, so reordering would give the creator a null adapter.
     */
    public static final ProtoAdapter<IM_SendChannelPrivateMessage> ADAPTER = new ProtoAdapter_IM_SendChannelPrivateMessage();

    /**
     * A Parcel holds the message as the bytes ADAPTER produces, so parceling follows any change
     * made to the adapter.
     */
    public static final Parcelable.Creator<IM_SendChannelPrivateMessage> CREATOR = newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_SEQ = 0;

    public static final String DEFAULT_CHANNELID = "";

    public static final Integer DEFAULT_CONTENTTYPE = 0;

    public static final String DEFAULT_CONTENT = "";

    public static final Boolean DEFAULT_PERSIST = false;

    public static final String DEFAULT_RECEIVERID = "";

    /**
     * Fields are nullable, with null meaning absent; a null value contributes no bytes to
     * encodedSize or encode.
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

    /**
     * Tag 6 must match the number used in encodedSize, encode and decode; changing it in only some
     * of them would misread or drop the receiver on the far side.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ReceiverID;

    public IM_SendChannelPrivateMessage(Integer Seq, String ChannelID, Integer ContentType, String Content, Boolean Persist, String ReceiverID) {
        // Used when there are no unknown fields to carry, such as a message built fresh in code.
        this(Seq, ChannelID, ContentType, Content, Persist, ReceiverID, ByteString.EMPTY);
    }

    public IM_SendChannelPrivateMessage(Integer Seq, String ChannelID, Integer ContentType, String Content, Boolean Persist, String ReceiverID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ChannelID = ChannelID;
        this.ContentType = ContentType;
        this.Content = Content;
        this.Persist = Persist;
        this.ReceiverID = ReceiverID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ChannelID = ChannelID;
        builder.ContentType = ContentType;
        builder.Content = Content;
        builder.Persist = Persist;
        builder.ReceiverID = ReceiverID;
        // Copying unknown fields means a decoded message edited through the builder re-encodes
        // with every tag it arrived with.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_SendChannelPrivateMessage)) return false;
        IM_SendChannelPrivateMessage o = (IM_SendChannelPrivateMessage) other;
        // Unknown bytes are compared first, so messages that differ only in unrecognised tags are
        // unequal; null fields match only null.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(Seq, o.Seq)
                && com.squareup.wire.internal.Internal.equals(ChannelID, o.ChannelID)
                && com.squareup.wire.internal.Internal.equals(ContentType, o.ContentType)
                && com.squareup.wire.internal.Internal.equals(Content, o.Content)
                && com.squareup.wire.internal.Internal.equals(Persist, o.Persist)
                && com.squareup.wire.internal.Internal.equals(ReceiverID, o.ReceiverID);
    }

    @Override
    public int hashCode() {
        // The hash is computed once and kept in the inherited hashCode field, with 0 standing for
        // not yet computed, so a hash that comes out as 0 is recomputed each time. Each of the six
        // fields, taken in tag order, is folded in as running value times 37 plus its hash, with
        // null counting as 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            result = result * 37 + (Persist != null ? Persist.hashCode() : 0);
            result = result * 37 + (ReceiverID != null ? ReceiverID.hashCode() : 0);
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
        if (ReceiverID != null) builder.append(", ReceiverID=").append(ReceiverID);
        // Each present field adds a ", " prefix, and the first two characters are overwritten by
        // the class name: ReceiverID=u alone yields "IM_SendChannelPrivateMessage{ReceiverID=u}".
        // With all fields null the buffer is empty and the output is
        // "IM_SendChannelPrivateMessage{}".
        return builder.replace(0, 2, "IM_SendChannelPrivateMessage{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_SendChannelPrivateMessage extends ProtoAdapter<IM_SendChannelPrivateMessage> {
        public ProtoAdapter_IM_SendChannelPrivateMessage() {
            // LENGTH_DELIMITED tells the library to frame this message with a length prefix when
            // it is nested inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, IM_SendChannelPrivateMessage.class);
        }

        @Override
        public int encodedSize(IM_SendChannelPrivateMessage value) {
            // Must equal the byte count encode produces: one term per tag in the same list, plus
            // the raw length of the unknown fields. A tag added to encode without a term here
            // would make the reported size wrong.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ChannelID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.ContentType)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Content)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.Persist)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.ReceiverID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_SendChannelPrivateMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ChannelID);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ContentType);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Content);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.Persist);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.ReceiverID);
            // Unknown fields go last, after ReceiverID, as the raw bytes saved during decode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_SendChannelPrivateMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            // The loop ends when nextTag reports -1 at the end of this message. If a tag repeats,
            // the setter overwrites the earlier value, so the last occurrence wins.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.ChannelID(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.ContentType(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.Persist(ProtoAdapter.BOOL.decode(reader)); break;
                    case 6: builder.ReceiverID(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Tags outside 1 to 6 are decoded by their wire encoding only and saved,
                        // so a sender's extra fields are not lost on re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Restores the read limit saved by beginMessage, so reading can resume in any
            // enclosing message.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_SendChannelPrivateMessage redact(IM_SendChannelPrivateMessage value) {
            // Only unknown fields are cleared; all six known values, ReceiverID included, are
            // kept.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Holds mutable, unchecked values: any field may stay null, and setters return the same
     * builder for chaining.
     */
    public static final class Builder extends Message.Builder<IM_SendChannelPrivateMessage, Builder> {
        public Integer Seq;

        public String ChannelID;

        public Integer ContentType;

        public String Content;

        public Boolean Persist;

        public String ReceiverID;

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

        public Builder ReceiverID(String ReceiverID) {
            this.ReceiverID = ReceiverID;
            return this;
        }

        @Override
        public IM_SendChannelPrivateMessage build() {
            // buildUnknownFields turns the unknown fields collected on the builder into the bytes
            // stored in the new message.
            return new IM_SendChannelPrivateMessage(Seq, ChannelID, ContentType, Content, Persist, ReceiverID, super.buildUnknownFields());
        }
    }
}
