/*
 * Defines an immutable protobuf message holding a sequence number, a receipt type, a message id
 * and a group id under tags 1 to 4. Values are collected in the nested Builder, and build turns
 * them into a message. The nested ProtoAdapter writes the four tags in order and then any unknown
 * fields kept from decoding; its decode fills a Builder tag by tag and calls build. newBuilder
 * copies an instance back into a Builder, so an edited copy is made with newBuilder, the setters
 * and build. ADAPTER also backs CREATOR, so parcels carry the same protobuf bytes.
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
 * 已读未读回执
 */
public final class IM_SendGroupReceipt extends AndroidMessage<IM_SendGroupReceipt, IM_SendGroupReceipt.Builder> {
    /**
     * Shared codec: the constructor hands it to the superclass, CREATOR uses it for parcels, and
     * callers use it to encode and decode.
     */
    public static final ProtoAdapter<IM_SendGroupReceipt> ADAPTER = new ProtoAdapter_IM_SendGroupReceipt();

    public static final Parcelable.Creator<IM_SendGroupReceipt> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * The constructors store their arguments as given, so a field that is never set stays null and
     * does not take these defaults.
     */
    public static final Integer DEFAULT_SEQ = 0;

    public static final IM_ReceiptType DEFAULT_RECEIPTTYPE = IM_ReceiptType.Receive;

    public static final String DEFAULT_MSGID = "";

    public static final String DEFAULT_GROUPID = "";

    /**
     * 消息的序列号
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer Seq;

    /**
     * If decode meets a number that IM_ReceiptType does not know, this field stays null and the
     * raw number is kept among the unknown fields.
     */
    @WireField(
            tag = 2,
            adapter = "IM_ReceiptType#ADAPTER"
    )
    public final IM_ReceiptType ReceiptType;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String MsgID;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String GroupID;

    /**
     * Creates a new message with no unknown fields attached.
     */
    public IM_SendGroupReceipt(Integer Seq, IM_ReceiptType ReceiptType, String MsgID, String GroupID) {
        this(Seq, ReceiptType, MsgID, GroupID, ByteString.EMPTY);
    }

    /**
     * Every shown path that creates an instance ends here, including Builder.build and decode.
     * unknownFields holds the bytes of tags this class does not know, so they survive a decode and
     * re-encode.
     */
    public IM_SendGroupReceipt(Integer Seq, IM_ReceiptType ReceiptType, String MsgID, String GroupID,
                               ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.Seq = Seq;
        this.ReceiptType = ReceiptType;
        this.MsgID = MsgID;
        this.GroupID = GroupID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Seq = Seq;
        builder.ReceiptType = ReceiptType;
        builder.MsgID = MsgID;
        builder.GroupID = GroupID;
        // Copying the unknown fields means a rebuilt message still writes them back, alongside
        // whatever the builder changed.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_SendGroupReceipt)) return false;
        IM_SendGroupReceipt o = (IM_SendGroupReceipt) other;
        // Unknown fields take part in equality, so two messages with the same four fields differ
        // if one was decoded with extra tags. A null field equals only null.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(Seq, o.Seq)
                && com.squareup.wire.internal.Internal.equals(ReceiptType, o.ReceiptType)
                && com.squareup.wire.internal.Internal.equals(MsgID, o.MsgID)
                && com.squareup.wire.internal.Internal.equals(GroupID, o.GroupID);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, where 0 means not yet computed, so a hash
        // that works out to 0 is recomputed on every call. Each step multiplies by 37 and adds the
        // next field: with unknown-field hash h and Seq 5, the second step gives h*37+5.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
            result = result * 37 + (ReceiptType != null ? ReceiptType.hashCode() : 0);
            result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
            result = result * 37 + (GroupID != null ? GroupID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is written with a leading ", ", and the replace below swaps those
        // first two characters for the class name and brace. With all fields null the buffer is
        // empty and the result is IM_SendGroupReceipt{}.
        if (Seq != null) builder.append(", Seq=").append(Seq);
        if (ReceiptType != null) builder.append(", ReceiptType=").append(ReceiptType);
        if (MsgID != null) builder.append(", MsgID=").append(MsgID);
        if (GroupID != null) builder.append(", GroupID=").append(GroupID);
        return builder.replace(0, 2, "IM_SendGroupReceipt{").append('}').toString();
    }

    /**
     * Mutable holder whose setters accept null and return the builder for chaining. A null field
     * is left out of the encoding.
     */
    public static final class Builder extends Message.Builder<IM_SendGroupReceipt, Builder> {
        public Integer Seq;

        public IM_ReceiptType ReceiptType;

        public String MsgID;

        public String GroupID;

        public Builder() {
        }

        /**
         * 消息的序列号
         */
        public Builder Seq(Integer Seq) {
            this.Seq = Seq;
            return this;
        }

        public Builder ReceiptType(IM_ReceiptType ReceiptType) {
            this.ReceiptType = ReceiptType;
            return this;
        }

        public Builder MsgID(String MsgID) {
            this.MsgID = MsgID;
            return this;
        }

        public Builder GroupID(String GroupID) {
            this.GroupID = GroupID;
            return this;
        }

        @Override
        public IM_SendGroupReceipt build() {
            // No field is required here; unset fields pass through as null.
            return new IM_SendGroupReceipt(Seq, ReceiptType, MsgID, GroupID, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_IM_SendGroupReceipt extends ProtoAdapter<IM_SendGroupReceipt> {
        public ProtoAdapter_IM_SendGroupReceipt() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_SendGroupReceipt.class);
        }

        @Override
        public int encodedSize(IM_SendGroupReceipt value) {
            // This sum must equal the bytes that encode writes, because the length prefix of an
            // enclosing message is taken from it. A null field adds 0.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
                    + IM_ReceiptType.ADAPTER.encodedSizeWithTag(2, value.ReceiptType)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.MsgID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.GroupID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_SendGroupReceipt value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
            IM_ReceiptType.ADAPTER.encodeWithTag(writer, 2, value.ReceiptType);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.MsgID);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.GroupID);
            // Unknown fields are written after the known tags, whatever their position in the
            // original input.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_SendGroupReceipt decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1 at the end of this message. Tags may come in any
            // order, and a repeated tag overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
                    case 2:
                        try {
                            builder.ReceiptType(IM_ReceiptType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // An unrecognised enum number, say 9, is stored as unknown field tag 2
                            // with varint value 9, so encode writes it back unchanged while
                            // ReceiptType stays unset.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3: builder.MsgID(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.GroupID(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Any other tag is read raw by its wire encoding and kept, so fields added
                        // by a newer sender do not break this reader.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            // Passing the token from beginMessage leaves the reader positioned just after this
            // message.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_SendGroupReceipt redact(IM_SendGroupReceipt value) {
            // Redaction here only drops unknown fields; all four known fields are kept as they
            // are.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
