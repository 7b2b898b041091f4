package com.elveza.android.im.bean.proto;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Wire message for a red packet sent in a channel (protocol 119); GiftID is the packet id.
 */
public final class LvbIM_MoneyGiftMessage extends AndroidMessage<LvbIM_MoneyGiftMessage, LvbIM_MoneyGiftMessage.Builder> {
    public static final ProtoAdapter<LvbIM_MoneyGiftMessage> ADAPTER = new MoneyGiftMessageAdapter();

    public static final Parcelable.Creator<LvbIM_MoneyGiftMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;

    public static final Long DEFAULT_GIFTID = 0L;

    public static final String DEFAULT_REMARK = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ChannelID;

    @WireField(
            tag = 2,
            adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final LvbIM_UserInfo Sender;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long GiftID;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OPTIONAL
    )
    public final String Remark;

    public LvbIM_MoneyGiftMessage(Integer ChannelID, LvbIM_UserInfo Sender, Long GiftID, String Remark) {
        this(ChannelID, Sender, GiftID, Remark, ByteString.EMPTY);
    }

    public LvbIM_MoneyGiftMessage(Integer ChannelID, LvbIM_UserInfo Sender, Long GiftID, String Remark, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Sender = Sender;
        this.GiftID = GiftID;
        this.Remark = Remark;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Sender = Sender;
        builder.GiftID = GiftID;
        builder.Remark = Remark;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_MoneyGiftMessage)) return false;
        LvbIM_MoneyGiftMessage o = (LvbIM_MoneyGiftMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(GiftID, o.GiftID)
                && Internal.equals(Remark, o.Remark);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (GiftID != null ? GiftID.hashCode() : 0);
            result = result * 37 + (Remark != null ? Remark.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Sender != null) builder.append(", Sender=").append(Sender);
        if (GiftID != null) builder.append(", GiftID=").append(GiftID);
        if (Remark != null) builder.append(", Remark=").append(Remark);
        return builder.replace(0, 2, "LvbIM_MoneyGiftMessage{").append('}').toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_MoneyGiftMessage, Builder> {
        public Integer ChannelID;
        public LvbIM_UserInfo Sender;
        public Long GiftID;
        public String Remark;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Sender(LvbIM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }

        public Builder GiftID(Long GiftID) {
            this.GiftID = GiftID;
            return this;
        }

        public Builder Remark(String Remark) {
            this.Remark = Remark;
            return this;
        }

        @Override
        public LvbIM_MoneyGiftMessage build() {
            if (ChannelID == null || Sender == null || GiftID == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID", Sender, "Sender", GiftID, "GiftID");
            }
            return new LvbIM_MoneyGiftMessage(ChannelID, Sender, GiftID, Remark, super.buildUnknownFields());
        }
    }

    private static final class MoneyGiftMessageAdapter extends ProtoAdapter<LvbIM_MoneyGiftMessage> {
        MoneyGiftMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_MoneyGiftMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_MoneyGiftMessage value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(2, value.Sender)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.GiftID)
                    + (value.Remark != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.Remark) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_MoneyGiftMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 2, value.Sender);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.GiftID);
            if (value.Remark != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Remark);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_MoneyGiftMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.ChannelID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.GiftID(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.Remark(ProtoAdapter.STRING.decode(reader));
                        break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LvbIM_MoneyGiftMessage redact(LvbIM_MoneyGiftMessage value) {
            Builder builder = value.newBuilder();
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
