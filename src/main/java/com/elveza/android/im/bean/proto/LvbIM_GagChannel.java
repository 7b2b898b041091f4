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
 * Wire message naming one channel in which a user is gagged. ChannelID is required.
 */
public final class LvbIM_GagChannel extends AndroidMessage<LvbIM_GagChannel, LvbIM_GagChannel.Builder> {
    public static final ProtoAdapter<LvbIM_GagChannel> ADAPTER = new GagChannelAdapter();

    public static final Parcelable.Creator<LvbIM_GagChannel> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ChannelID;

    public LvbIM_GagChannel(Integer ChannelID) {
        this(ChannelID, ByteString.EMPTY);
    }

    public LvbIM_GagChannel(Integer ChannelID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_GagChannel)) return false;
        LvbIM_GagChannel o = (LvbIM_GagChannel) other;
        return unknownFields().equals(o.unknownFields())
                && ChannelID.equals(o.ChannelID);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + ChannelID.hashCode();
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", ChannelID=").append(ChannelID);
        return builder.replace(0, 2, "LvbIM_GagChannel{").append('}').toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_GagChannel, Builder> {
        public Integer ChannelID;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        @Override
        public LvbIM_GagChannel build() {
            if (ChannelID == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID");
            }
            return new LvbIM_GagChannel(ChannelID, super.buildUnknownFields());
        }
    }

    private static final class GagChannelAdapter extends ProtoAdapter<LvbIM_GagChannel> {
        GagChannelAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_GagChannel.class);
        }

        @Override
        public int encodedSize(LvbIM_GagChannel value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_GagChannel value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_GagChannel decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.ChannelID(ProtoAdapter.INT32.decode(reader));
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
        public LvbIM_GagChannel redact(LvbIM_GagChannel value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
