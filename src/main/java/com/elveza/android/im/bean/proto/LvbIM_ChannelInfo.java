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
 * Wire message naming a channel and its publisher, carried by gifts sent from another channel.
 */
public final class LvbIM_ChannelInfo extends AndroidMessage<LvbIM_ChannelInfo, LvbIM_ChannelInfo.Builder> {
    public static final ProtoAdapter<LvbIM_ChannelInfo> ADAPTER = new ChannelInfoAdapter();

    public static final Parcelable.Creator<LvbIM_ChannelInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ChannelID;

    @WireField(
            tag = 2,
            adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER",
            label = WireField.Label.OPTIONAL
    )
    public final LvbIM_UserInfo Publisher;

    public LvbIM_ChannelInfo(Integer ChannelID, LvbIM_UserInfo Publisher) {
        this(ChannelID, Publisher, ByteString.EMPTY);
    }

    public LvbIM_ChannelInfo(Integer ChannelID, LvbIM_UserInfo Publisher, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Publisher = Publisher;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Publisher = Publisher;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_ChannelInfo)) return false;
        LvbIM_ChannelInfo o = (LvbIM_ChannelInfo) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Publisher, o.Publisher);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Publisher != null ? Publisher.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Publisher != null) builder.append(", Publisher=").append(Publisher);
        return builder.replace(0, 2, "LvbIM_ChannelInfo{").append('}').toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_ChannelInfo, Builder> {
        public Integer ChannelID;
        public LvbIM_UserInfo Publisher;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Publisher(LvbIM_UserInfo Publisher) {
            this.Publisher = Publisher;
            return this;
        }

        @Override
        public LvbIM_ChannelInfo build() {
            if (ChannelID == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID");
            }
            return new LvbIM_ChannelInfo(ChannelID, Publisher, super.buildUnknownFields());
        }
    }

    private static final class ChannelInfoAdapter extends ProtoAdapter<LvbIM_ChannelInfo> {
        ChannelInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ChannelInfo.class);
        }

        @Override
        public int encodedSize(LvbIM_ChannelInfo value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + (value.Publisher != null ? LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(2, value.Publisher) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_ChannelInfo value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            if (value.Publisher != null) LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 2, value.Publisher);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_ChannelInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.ChannelID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.Publisher(LvbIM_UserInfo.ADAPTER.decode(reader));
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
        public LvbIM_ChannelInfo redact(LvbIM_ChannelInfo value) {
            Builder builder = value.newBuilder();
            if (builder.Publisher != null) builder.Publisher = LvbIM_UserInfo.ADAPTER.redact(builder.Publisher);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
