/*
 * Represents a single user message as an immutable protobuf message on the Wire runtime, with ID,
 * text content and a numeric type required, and sender and receiver IDs optional. Callers assemble
 * it through the Builder, whose build() rejects a missing required field; the private adapter
 * decodes bytes into that same Builder, so parsed input passes the same check. Unknown tags are
 * kept as raw bytes and written back out on encode. Parcelable support goes through the same
 * adapter.
 */
package com.elveza.android.im.bean.proto;

import android.os.Parcelable;
import android.support.annotation.Nullable;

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

public final class LvbIM_UserMessage extends AndroidMessage<LvbIM_UserMessage, LvbIM_UserMessage.Builder> {
    public static final ProtoAdapter<LvbIM_UserMessage> ADAPTER = new UserMessageAdapter();

    public static final Parcelable.Creator<LvbIM_UserMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * The decoder and Builder do not substitute these values; a missing MsgID, Content or Type
     * makes build() throw instead.
     */
    public static final Long DEFAULT_MSGID = 0L;

    public static final String DEFAULT_CONTENT = "";

    public static final Integer DEFAULT_TYPE = 0;

    public static final String DEFAULT_SENDERID = "";

    public static final String DEFAULT_RECEIVERID = "";

    
    /**
     * 消息ID
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED,
        tag = 1
    )
    public final Long MsgID;

    /**
     * 消息内容
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        tag = 2
    )
    public final String Content;

    /**
     * 消息类型
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        tag = 3
    )
    public final Integer Type;

    /**
     * 发送者ID
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 4
    )
    @Nullable
    public final String SenderID;

    /**
     * 接收者ID
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 5
    )
    @Nullable
    public final String ReceiverID;

    public LvbIM_UserMessage(Long MsgID, String Content, Integer Type, @Nullable String SenderID, @Nullable String ReceiverID) {
        // Convenience form with no unknown fields; it skips the checks in build(), so the caller
        // must supply non-null MsgID, Content and Type.
        this(MsgID, Content, Type, SenderID, ReceiverID, ByteString.EMPTY);
    }

    public LvbIM_UserMessage(Long MsgID, String Content, Integer Type, @Nullable String SenderID, @Nullable String ReceiverID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.Content = Content;
        this.Type = Type;
        this.SenderID = SenderID;
        this.ReceiverID = ReceiverID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = MsgID;
        builder.Content = Content;
        builder.Type = Type;
        builder.SenderID = SenderID;
        builder.ReceiverID = ReceiverID;
        // Copies unknown fields too, so a message rebuilt from this builder still encodes the tags
        // this class could not read.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_UserMessage)) return false;
        LvbIM_UserMessage o = (LvbIM_UserMessage) other;
        // Unknown fields count toward equality; SenderID and ReceiverID go through Internal.equals
        // because they may be null, while the three required fields are compared directly.
        return unknownFields().equals(o.unknownFields())
                && MsgID.equals(o.MsgID)
                && Content.equals(o.Content)
                && Type.equals(o.Type)
                && Internal.equals(SenderID, o.SenderID)
                && Internal.equals(ReceiverID, o.ReceiverID);
    }

    @Override
    public int hashCode() {
        // The cached value lives in the inherited hashCode field, with 0 meaning not yet computed;
        // a null optional field adds 0 after the multiply by 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + MsgID.hashCode();
            result = result * 37 + Content.hashCode();
            result = result * 37 + Type.hashCode();
            result = result * 37 + (SenderID != null ? SenderID.hashCode() : 0);
            result = result * 37 + (ReceiverID != null ? ReceiverID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Every part begins with ", " and the final replace turns the first two characters into
        // the prefix, e.g. MsgID 7, Content "hi", Type 1 gives "LvbIM_UserMessage{MsgID=7,
        // Content=hi, Type=1}"; null optional IDs are omitted.
        StringBuilder builder = new StringBuilder();
        builder.append(", MsgID=").append(MsgID);
        builder.append(", Content=").append(Content);
        builder.append(", Type=").append(Type);
        if (SenderID != null) builder.append(", SenderID=").append(SenderID);
        if (ReceiverID != null) builder.append(", ReceiverID=").append(ReceiverID);
        return builder.replace(0, 2, "LvbIM_UserMessage{").append('}').toString();
    }

    /**
     * Plain mutable holder; the setters accept null and nothing is checked until build().
     */
    public static final class Builder extends Message.Builder<LvbIM_UserMessage, Builder> {
        public Long MsgID;

        public String Content;

        public Integer Type;

        public String SenderID;

        public String ReceiverID;

        public Builder() {
        }

        /**
         * 消息ID
         */
        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        /**
         * 消息内容
         */
        public Builder Content(String Content) {
            this.Content = Content;
            return this;
        }

        /**
         * 消息类型
         */
        public Builder Type(Integer Type) {
            this.Type = Type;
            return this;
        }

        /**
         * 发送者ID
         */
        public Builder SenderID(String SenderID) {
            this.SenderID = SenderID;
            return this;
        }

        /**
         * 接收者ID
         */
        public Builder ReceiverID(String ReceiverID) {
            this.ReceiverID = ReceiverID;
            return this;
        }

        @Override
        public LvbIM_UserMessage build() {
            // Only MsgID, Content and Type are required; null sender and receiver IDs pass.
            // missingRequiredFields throws and names every required field still null.
            if (MsgID == null
                    || Content == null
                    || Type == null) {
                throw Internal.missingRequiredFields(MsgID, "MsgID",
                        Content, "Content",
                        Type, "Type");
            }
            return new LvbIM_UserMessage(MsgID, Content, Type, SenderID, ReceiverID, super.buildUnknownFields());
        }
    }

    private static final class UserMessageAdapter extends ProtoAdapter<LvbIM_UserMessage> {
        UserMessageAdapter() {
            // Length-delimited, so when nested the message is written as a size prefix followed by
            // its fields.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_UserMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_UserMessage value) {
            // Must equal the byte count encode() produces; a null SenderID or ReceiverID
            // contributes 0, and the unknown-field bytes are counted as they are.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.SenderID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.ReceiverID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_UserMessage value) throws IOException {
            // Fields go out in tag order 1 to 5, with null optional IDs skipped, then the
            // preserved unknown-field bytes.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Type);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.SenderID);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.ReceiverID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_UserMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Loops until nextTag() reports -1 at the end of this message; a repeated tag
            // overwrites the earlier value, so the last one read is kept.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.SenderID(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.ReceiverID(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Unrecognized tags are decoded with their own wire encoding and stored,
                        // not dropped, so encode() can write them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws if the input lacked tag 1, 2 or 3, since build() performs the required-field
            // check.
            return builder.build();
        }

        @Override
        public LvbIM_UserMessage redact(LvbIM_UserMessage value) {
            // No field is marked redacted, so all five values are kept and only the unknown fields
            // are removed.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
