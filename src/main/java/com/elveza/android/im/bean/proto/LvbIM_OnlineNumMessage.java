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
 * Wire message with the number of viewers now in a channel.
 */
public final class LvbIM_OnlineNumMessage extends AndroidMessage<LvbIM_OnlineNumMessage, LvbIM_OnlineNumMessage.Builder> {
    public static final ProtoAdapter<LvbIM_OnlineNumMessage> ADAPTER = new OnlineNumMessageAdapter();

    public static final Parcelable.Creator<LvbIM_OnlineNumMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;

    public static final Integer DEFAULT_NUM = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ChannelID;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer Num;

    public LvbIM_OnlineNumMessage(Integer ChannelID, Integer Num) {
        this(ChannelID, Num, ByteString.EMPTY);
    }

    public LvbIM_OnlineNumMessage(Integer ChannelID, Integer Num, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Num = Num;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Num = Num;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_OnlineNumMessage)) return false;
        LvbIM_OnlineNumMessage o = (LvbIM_OnlineNumMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Num, o.Num);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Num != null ? Num.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
        if (Num != null) builder.append(", Num=").append(Num);
        return builder.replace(0, 2, "LvbIM_OnlineNumMessage{").append('}').toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_OnlineNumMessage, Builder> {
        public Integer ChannelID;
        public Integer Num;

        public Builder() {
        }

        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }

        public Builder Num(Integer Num) {
            this.Num = Num;
            return this;
        }

        @Override
        public LvbIM_OnlineNumMessage build() {
            if (ChannelID == null || Num == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID", Num, "Num");
            }
            return new LvbIM_OnlineNumMessage(ChannelID, Num, super.buildUnknownFields());
        }
    }

    private static final class OnlineNumMessageAdapter extends ProtoAdapter<LvbIM_OnlineNumMessage> {
        OnlineNumMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_OnlineNumMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_OnlineNumMessage value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.Num)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_OnlineNumMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.Num);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_OnlineNumMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.ChannelID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.Num(ProtoAdapter.INT32.decode(reader));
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
        public LvbIM_OnlineNumMessage redact(LvbIM_OnlineNumMessage value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
