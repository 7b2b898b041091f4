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
 * Wire message for a channel state change (e.g. the channel closed); Type tells which. ChannelID is required.
 */
public final class LvbIM_Channel extends AndroidMessage<LvbIM_Channel, LvbIM_Channel.Builder> {
    public static final ProtoAdapter<LvbIM_Channel> ADAPTER = new ChannelAdapter();

    public static final Parcelable.Creator<LvbIM_Channel> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;

    public static final Integer DEFAULT_TYPE = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ChannelID;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.OPTIONAL
    )
    public final Integer Type;

    public LvbIM_Channel(Integer ChannelID, Integer Type) {
        this(ChannelID, Type, ByteString.EMPTY);
    }

    public LvbIM_Channel(Integer ChannelID, Integer Type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Type = Type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Type = Type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_Channel)) return false;
        LvbIM_Channel o = (LvbIM_Channel) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Type, o.Type);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Type != null ? Type.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Type != null) builder.append(", Type=").append(Type);
        return builder.replace(0, 2, "LvbIM_Channel{").append('}').toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_Channel, Builder> {
        public Integer ChannelID;
        public Integer Type;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Type(Integer Type) {
            this.Type = Type;
            return this;
        }

        @Override
        public LvbIM_Channel build() {
            if (ChannelID == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID");
            }
            return new LvbIM_Channel(ChannelID, Type, super.buildUnknownFields());
        }
    }

    private static final class ChannelAdapter extends ProtoAdapter<LvbIM_Channel> {
        ChannelAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_Channel.class);
        }

        @Override
        public int encodedSize(LvbIM_Channel value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + (value.Type != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.Type) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_Channel value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            if (value.Type != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.Type);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_Channel decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.ChannelID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.Type(ProtoAdapter.INT32.decode(reader));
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
        public LvbIM_Channel redact(LvbIM_Channel value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
