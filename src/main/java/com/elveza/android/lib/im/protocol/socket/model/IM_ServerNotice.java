/*
 * Holds an IM_NoticeCategory under tag 1 and a string Content under tag 2 as an immutable protobuf
 * message. A Builder gathers the values and build creates the instance. ADAPTER encodes and
 * decodes it and backs CREATOR for Parcel transfer. Tags the decoder does not recognise are kept
 * as unknownFields and written back out on encode.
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

public final class IM_ServerNotice extends AndroidMessage<IM_ServerNotice, IM_ServerNotice.Builder> {
    public static final ProtoAdapter<IM_ServerNotice> ADAPTER = new ProtoAdapter_IM_ServerNotice();

    public static final Parcelable.Creator<IM_ServerNotice> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * build does not apply these defaults, so an unset Category or Content stays null.
     */
    public static final IM_NoticeCategory DEFAULT_CATEGORY = IM_NoticeCategory.Unknown;

    public static final String DEFAULT_CONTENT = "";

    @WireField(
            tag = 1,
            adapter = "IM_NoticeCategory#ADAPTER"
    )
    public final IM_NoticeCategory Category;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Content;

    public IM_ServerNotice(IM_NoticeCategory Category, String Content) {
        this(Category, Content, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the raw bytes of decoded but unrecognised fields; the two-argument
     * constructor passes ByteString.EMPTY.
     */
    public IM_ServerNotice(IM_NoticeCategory Category, String Content, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Category = Category;
        this.Content = Content;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Category = Category;
        builder.Content = Content;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_ServerNotice)) return false;
        IM_ServerNotice o = (IM_ServerNotice) other;
        // Retained unknown bytes count toward equality as well as both known fields, and two nulls
        // compare equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(Category, o.Category)
                && Internal.equals(Content, o.Content);
    }

    @Override
    public int hashCode() {
        // 0 means the hash is not yet cached. The value starts from the unknownFields hash, and
        // each field then multiplies it by 37 and adds its own hash, or 0 for null.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Category != null ? Category.hashCode() : 0);
            result = result * 37 + (Content != null ? Content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With only Content "hi" set, the builder holds ", Content=hi", and the replace turns it
        // into "IM_ServerNotice{Content=hi}".
        if (Category != null) builder.append(", Category=").append(Category);
        if (Content != null) builder.append(", Content=").append(Content);
        return builder.replace(0, 2, "IM_ServerNotice{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_ServerNotice extends ProtoAdapter<IM_ServerNotice> {
        public ProtoAdapter_IM_ServerNotice() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_ServerNotice.class);
        }

        @Override
        public int encodedSize(IM_ServerNotice value) {
            // Has to agree with encode. A Content of "hi" adds 4 bytes (tag, length, two
            // characters), and a null field adds nothing.
            return IM_NoticeCategory.ADAPTER.encodedSizeWithTag(1, value.Category)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_ServerNotice value) throws IOException {
            IM_NoticeCategory.ADAPTER.encodeWithTag(writer, 1, value.Category);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
            // Unknown bytes follow the known fields unchanged.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_ServerNotice decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The beginMessage token is paired with endMessage after nextTag returns -1, and a
            // repeated tag keeps the last value.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        try {
                            builder.Category(IM_NoticeCategory.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // A category number that has no IM_NoticeCategory constant is kept as
                            // an unknown varint under tag 1, so Category stays null but
                            // re-encoding writes the number back.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 2: {
                        builder.Content(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    default: {
                        // Other tags are read raw by their wire encoding and kept.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_ServerNotice redact(IM_ServerNotice value) {
            // Neither field is marked redacted, so only the unknown fields are removed.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Fields are public. Setters return this for chaining, and unset fields stay null.
     */
    public static final class Builder extends Message.Builder<IM_ServerNotice, Builder> {
        public IM_NoticeCategory Category;

        public String Content;

        public Builder() {
        }

        public Builder Category(IM_NoticeCategory Category) {
            this.Category = Category;
            return this;
        }

        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        @Override
        public IM_ServerNotice build() {
            // Unknown fields come from decode or newBuilder.
            return new IM_ServerNotice(Category, Content, super.buildUnknownFields());
        }
    }
}
