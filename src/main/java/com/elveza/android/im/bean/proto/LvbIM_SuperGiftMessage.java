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
 * Wire message for a super gift (protocol 104), shown in every channel; FromChannel names the channel it was sent in.
 */
public final class LvbIM_SuperGiftMessage extends AndroidMessage<LvbIM_SuperGiftMessage, LvbIM_SuperGiftMessage.Builder> {
    public static final ProtoAdapter<LvbIM_SuperGiftMessage> ADAPTER = new SuperGiftMessageAdapter();

    public static final Parcelable.Creator<LvbIM_SuperGiftMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;

    public static final Integer DEFAULT_GIFTID = 0;

    public static final Integer DEFAULT_GIFTNUM = 0;

    public static final Integer DEFAULT_CLICKCOUNT = 0;

    public static final Boolean DEFAULT_ISCONTINUITY = false;

    public static final Integer DEFAULT_BUSTSID = 0;

    public static final Integer DEFAULT_TICKETS = 0;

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
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer GiftID;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer GiftNum;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer ClickCount;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED
    )
    public final Boolean IsContinuity;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer BustsID;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.OPTIONAL
    )
    public final Integer Tickets;

    @WireField(
            tag = 9,
            adapter = "com.elveza.android.im.bean.proto.LvbIM_ChannelInfo#ADAPTER",
            label = WireField.Label.OPTIONAL
    )
    public final LvbIM_ChannelInfo FromChannel;

    public LvbIM_SuperGiftMessage(Integer ChannelID, LvbIM_UserInfo Sender, Integer GiftID, Integer GiftNum, Integer ClickCount, Boolean IsContinuity, Integer BustsID, Integer Tickets, LvbIM_ChannelInfo FromChannel) {
        this(ChannelID, Sender, GiftID, GiftNum, ClickCount, IsContinuity, BustsID, Tickets, FromChannel, ByteString.EMPTY);
    }

    public LvbIM_SuperGiftMessage(Integer ChannelID, LvbIM_UserInfo Sender, Integer GiftID, Integer GiftNum, Integer ClickCount, Boolean IsContinuity, Integer BustsID, Integer Tickets, LvbIM_ChannelInfo FromChannel, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ChannelID = ChannelID;
        this.Sender = Sender;
        this.GiftID = GiftID;
        this.GiftNum = GiftNum;
        this.ClickCount = ClickCount;
        this.IsContinuity = IsContinuity;
        this.BustsID = BustsID;
        this.Tickets = Tickets;
        this.FromChannel = FromChannel;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ChannelID = ChannelID;
        builder.Sender = Sender;
        builder.GiftID = GiftID;
        builder.GiftNum = GiftNum;
        builder.ClickCount = ClickCount;
        builder.IsContinuity = IsContinuity;
        builder.BustsID = BustsID;
        builder.Tickets = Tickets;
        builder.FromChannel = FromChannel;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_SuperGiftMessage)) return false;
        LvbIM_SuperGiftMessage o = (LvbIM_SuperGiftMessage) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(ChannelID, o.ChannelID)
                && Internal.equals(Sender, o.Sender)
                && Internal.equals(GiftID, o.GiftID)
                && Internal.equals(GiftNum, o.GiftNum)
                && Internal.equals(ClickCount, o.ClickCount)
                && Internal.equals(IsContinuity, o.IsContinuity)
                && Internal.equals(BustsID, o.BustsID)
                && Internal.equals(Tickets, o.Tickets)
                && Internal.equals(FromChannel, o.FromChannel);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
            result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
            result = result * 37 + (GiftID != null ? GiftID.hashCode() : 0);
            result = result * 37 + (GiftNum != null ? GiftNum.hashCode() : 0);
            result = result * 37 + (ClickCount != null ? ClickCount.hashCode() : 0);
            result = result * 37 + (IsContinuity != null ? IsContinuity.hashCode() : 0);
            result = result * 37 + (BustsID != null ? BustsID.hashCode() : 0);
            result = result * 37 + (Tickets != null ? Tickets.hashCode() : 0);
            result = result * 37 + (FromChannel != null ? FromChannel.hashCode() : 0);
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
        if (GiftNum != null) builder.append(", GiftNum=").append(GiftNum);
        if (ClickCount != null) builder.append(", ClickCount=").append(ClickCount);
        if (IsContinuity != null) builder.append(", IsContinuity=").append(IsContinuity);
        if (BustsID != null) builder.append(", BustsID=").append(BustsID);
        if (Tickets != null) builder.append(", Tickets=").append(Tickets);
        if (FromChannel != null) builder.append(", FromChannel=").append(FromChannel);
        return builder.replace(0, 2, "LvbIM_SuperGiftMessage{").append('}').toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_SuperGiftMessage, Builder> {
        public Integer ChannelID;
        public LvbIM_UserInfo Sender;
        public Integer GiftID;
        public Integer GiftNum;
        public Integer ClickCount;
        public Boolean IsContinuity;
        public Integer BustsID;
        public Integer Tickets;
        public LvbIM_ChannelInfo FromChannel;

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

        public Builder GiftID(Integer GiftID) {
            this.GiftID = GiftID;
            return this;
        }

        public Builder GiftNum(Integer GiftNum) {
            this.GiftNum = GiftNum;
            return this;
        }

        public Builder ClickCount(Integer ClickCount) {
            this.ClickCount = ClickCount;
            return this;
        }

        public Builder IsContinuity(Boolean IsContinuity) {
            this.IsContinuity = IsContinuity;
            return this;
        }

        public Builder BustsID(Integer BustsID) {
            this.BustsID = BustsID;
            return this;
        }

        public Builder Tickets(Integer Tickets) {
            this.Tickets = Tickets;
            return this;
        }

        public Builder FromChannel(LvbIM_ChannelInfo FromChannel) {
            this.FromChannel = FromChannel;
            return this;
        }

        @Override
        public LvbIM_SuperGiftMessage build() {
            if (ChannelID == null || Sender == null || GiftID == null || GiftNum == null || ClickCount == null || IsContinuity == null || BustsID == null) {
                throw Internal.missingRequiredFields(ChannelID, "ChannelID", Sender, "Sender", GiftID, "GiftID", GiftNum, "GiftNum", ClickCount, "ClickCount", IsContinuity, "IsContinuity", BustsID, "BustsID");
            }
            return new LvbIM_SuperGiftMessage(ChannelID, Sender, GiftID, GiftNum, ClickCount, IsContinuity, BustsID, Tickets, FromChannel, super.buildUnknownFields());
        }
    }

    private static final class SuperGiftMessageAdapter extends ProtoAdapter<LvbIM_SuperGiftMessage> {
        SuperGiftMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SuperGiftMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_SuperGiftMessage value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
                    + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(2, value.Sender)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.GiftID)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.GiftNum)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.ClickCount)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.IsContinuity)
                    + ProtoAdapter.INT32.encodedSizeWithTag(7, value.BustsID)
                    + (value.Tickets != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.Tickets) : 0)
                    + (value.FromChannel != null ? LvbIM_ChannelInfo.ADAPTER.encodedSizeWithTag(9, value.FromChannel) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_SuperGiftMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 2, value.Sender);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.GiftID);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.GiftNum);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.ClickCount);
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.IsContinuity);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.BustsID);
            if (value.Tickets != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.Tickets);
            if (value.FromChannel != null) LvbIM_ChannelInfo.ADAPTER.encodeWithTag(writer, 9, value.FromChannel);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_SuperGiftMessage decode(ProtoReader reader) throws IOException {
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
                        builder.GiftID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.GiftNum(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.ClickCount(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 6:
                        builder.IsContinuity(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 7:
                        builder.BustsID(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 8:
                        builder.Tickets(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 9:
                        builder.FromChannel(LvbIM_ChannelInfo.ADAPTER.decode(reader));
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
        public LvbIM_SuperGiftMessage redact(LvbIM_SuperGiftMessage value) {
            Builder builder = value.newBuilder();
            if (builder.Sender != null) builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            if (builder.FromChannel != null) builder.FromChannel = LvbIM_ChannelInfo.ADAPTER.redact(builder.FromChannel);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
