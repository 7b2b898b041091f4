/*
 * Holds one immutable Wire protobuf message: an int64 MsgID, three int32 values (ChannelID,
 * LightType, LightNum), a boolean IsShowText and a nested LvbIM_UserInfo Sender, all required,
 * plus an optional int64 MsgIndexID. Builder gathers the values, and build rejects any that are
 * missing. The private adapter writes tags 1 to 7 in ascending order, hands Sender to
 * LvbIM_UserInfo.ADAPTER for its size, bytes, decoding and redaction, and keeps unrecognised tags
 * as unknown fields. A null MsgIndexID means the value is absent: it is not written, counts 0
 * toward the hash, and is left out of toString.
 */
package com.elveza.android.im.bean.proto;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class LvbIM_LightMessage extends AndroidMessage<LvbIM_LightMessage, LvbIM_LightMessage.Builder> {
    /**
     * Assigned in the static block before any instance can be created, so constructors always pass
     * a non-null adapter to super.
     */
    public static final ProtoAdapter<LvbIM_LightMessage> ADAPTER;
    public static final Parcelable.Creator<LvbIM_LightMessage> CREATOR;
    /**
     * Zero or false defaults, assigned in the static block; build never uses them to fill a
     * Builder field left null.
     */
    public static final Integer DEFAULT_CHANNELID;
    public static final Boolean DEFAULT_ISSHOWTEXT;
    public static final Integer DEFAULT_LIGHTNUM;
    public static final Integer DEFAULT_LIGHTTYPE;
    public static final Long DEFAULT_MSGID;
    public static final Long DEFAULT_MSGINDEXID;
    private static final long serialVersionUID = 0;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 2)
    public final Integer ChannelID;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.REQUIRED, tag = 5)
    public final Boolean IsShowText;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 4)
    public final Integer LightNum;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 3)
    public final Integer LightType;
    
    /**
     * Written as a varint: a MsgID of 300 takes 3 bytes, 1 for the tag and 2 for the value.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long MsgID;
    
    /**
     * The only optional field. When it is null, tag 7 is left out entirely, but an explicit 0 is
     * still written, as 2 bytes.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 7)
    @Nullable
    public final Long MsgIndexID;
    
    /**
     * A nested message: it is written under tag 6 as a length prefix followed by the bytes
     * LvbIM_UserInfo.ADAPTER produces for it.
     */
    @WireField(adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER", label = WireField.Label.REQUIRED, tag = 6)
    public final LvbIM_UserInfo Sender;
    
    private static final class LightMessageAdapter extends ProtoAdapter<LvbIM_LightMessage> {
        LightMessageAdapter() {
            // LENGTH_DELIMITED means that when this message is nested in another, it is written as
            // a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_LightMessage.class);
        }
        
        public int encodedSize(LvbIM_LightMessage value) {
            // Adds each field's size with its tag. A null MsgIndexID adds 0, IsShowText true adds
            // 2, and Sender's size includes its own length prefix. Unknown-field bytes are added
            // last.
            return ((((((INT64.encodedSizeWithTag(1, value.MsgID) + INT32.encodedSizeWithTag(2, value.ChannelID)) + INT32.encodedSizeWithTag(3, value.LightType)) + INT32.encodedSizeWithTag(4, value.LightNum)) + BOOL.encodedSizeWithTag(5, value.IsShowText)) + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(6, value.Sender)) + INT64.encodedSizeWithTag(7, value.MsgIndexID)) + value.unknownFields().size();
        }
        
        public void encode(ProtoWriter writer, LvbIM_LightMessage value) throws IOException {
            // Writes fields in ascending tag order, skipping MsgIndexID when it is null, and then
            // appends the stored unknown-field bytes.
            INT64.encodeWithTag(writer, 1, value.MsgID);
            INT32.encodeWithTag(writer, 2, value.ChannelID);
            INT32.encodeWithTag(writer, 3, value.LightType);
            INT32.encodeWithTag(writer, 4, value.LightNum);
            BOOL.encodeWithTag(writer, 5, value.IsShowText);
            LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 6, value.Sender);
            INT64.encodeWithTag(writer, 7, value.MsgIndexID);
            writer.writeBytes(value.unknownFields());
        }
        
        public LvbIM_LightMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed to endMessage so the reader can confirm
            // this message's bounds.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                int tag = nextTag;
                // A tag of -1 marks the end of this message's bytes.
                if (nextTag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        builder.MsgID(INT64.decode(reader));
                        break;
                    case 2:
                        builder.ChannelID(INT32.decode(reader));
                        break;
                    case 3:
                        builder.LightType(INT32.decode(reader));
                        break;
                    case 4:
                        builder.LightNum(INT32.decode(reader));
                        break;
                    case 5:
                        builder.IsShowText(BOOL.decode(reader));
                        break;
                    case 6:
                        // If tag 6 appears twice, the second decoded Sender replaces the first in
                        // the builder; the two are not merged.
                        builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader));
                        break;
                    case 7:
                        // When tag 7 never appears, MsgIndexID stays null rather than taking
                        // DEFAULT_MSGINDEXID.
                        builder.MsgIndexID(INT64.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unknown tags are kept with their own encoding so they are written out
                        // again by encode.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            reader.endMessage(token);
            // Throws if any of the six required tags was missing from the input; a missing tag 7
            // is allowed.
            return builder.build();
        }
        
        public LvbIM_LightMessage redact(LvbIM_LightMessage value) {
            Builder builder = value.newBuilder();
            // Sender goes through its own adapter's redact and the unknown fields are dropped; the
            // other values are copied unchanged.
            builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
    
    /**
     * Mutable staging area with public fields and chaining setters; nothing is checked until
     * build.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_LightMessage, Builder> {
        public Integer ChannelID;
        public Boolean IsShowText;
        public Integer LightNum;
        public Integer LightType;
        public Long MsgID;
        public Long MsgIndexID;
        public LvbIM_UserInfo Sender;
        
        public Builder ChannelID(Integer ChannelID) {
            this.ChannelID = ChannelID;
            return this;
        }
        
        public LvbIM_LightMessage build() {
            // Checks the six required fields and leaves MsgIndexID free to be null. The exception
            // names only the fields that are null.
            if (this.MsgID == null || this.ChannelID == null || this.LightType == null || this.LightNum == null || this.IsShowText == null || this.Sender == null) {
                throw Internal.missingRequiredFields(this.MsgID, "MsgID", this.ChannelID, "ChannelID", this.LightType, "LightType", this.LightNum, "LightNum", this.IsShowText, "IsShowText", this.Sender, "Sender");
            }
            // buildUnknownFields gathers whatever addUnknownField or addUnknownFields collected,
            // or an empty value if they collected nothing.
            return new LvbIM_LightMessage(this.MsgID, this.ChannelID, this.LightType, this.LightNum, this.IsShowText, this.Sender, this.MsgIndexID, super.buildUnknownFields());
        }
        
        public Builder LightType(Integer LightType) {
            this.LightType = LightType;
            return this;
        }
        
        public Builder LightNum(Integer LightNum) {
            this.LightNum = LightNum;
            return this;
        }
        
        public Builder IsShowText(Boolean IsShowText) {
            this.IsShowText = IsShowText;
            return this;
        }
        
        public Builder Sender(LvbIM_UserInfo Sender) {
            this.Sender = Sender;
            return this;
        }
        
        public Builder MsgIndexID(Long MsgIndexID) {
            this.MsgIndexID = MsgIndexID;
            return this;
        }
        
        public Builder MsgID(Long MsgID) {
            this.MsgID = MsgID;
            return this;
        }
    }
    
    static {
        ADAPTER = new LightMessageAdapter();
        // Must follow the ADAPTER assignment, because newCreator uses that adapter for Parcel
        // data.
        CREATOR = AndroidMessage.newCreator(ADAPTER);
        DEFAULT_MSGID = Long.valueOf(0);
        DEFAULT_CHANNELID = Integer.valueOf(0);
        DEFAULT_LIGHTTYPE = Integer.valueOf(0);
        DEFAULT_LIGHTNUM = Integer.valueOf(0);
        DEFAULT_ISSHOWTEXT = Boolean.valueOf(false);
        // Even with this default of 0, a decoded message without tag 7 has a null MsgIndexID, so
        // callers must check for null rather than 0.
        DEFAULT_MSGINDEXID = Long.valueOf(0);
    }
    
    public LvbIM_LightMessage(Long MsgID, Integer ChannelID, Integer LightType, Integer LightNum, Boolean IsShowText, LvbIM_UserInfo Sender, @Nullable Long MsgIndexID) {
        // Uses no unknown fields; unlike build, both constructors store the values just as they
        // are passed in.
        this(MsgID, ChannelID, LightType, LightNum, IsShowText, Sender, MsgIndexID, ByteString.EMPTY);
    }
    
    public LvbIM_LightMessage(Long MsgID, Integer ChannelID, Integer LightType, Integer LightNum, Boolean IsShowText, LvbIM_UserInfo Sender, @Nullable Long MsgIndexID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.MsgID = MsgID;
        this.ChannelID = ChannelID;
        this.LightType = LightType;
        this.LightNum = LightNum;
        this.IsShowText = IsShowText;
        this.Sender = Sender;
        this.MsgIndexID = MsgIndexID;
    }
    
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.MsgID = this.MsgID;
        builder.ChannelID = this.ChannelID;
        builder.LightType = this.LightType;
        builder.LightNum = this.LightNum;
        builder.IsShowText = this.IsShowText;
        // Sender is assigned by reference, so the builder and this instance hold the same
        // LvbIM_UserInfo object.
        builder.Sender = this.Sender;
        builder.MsgIndexID = this.MsgIndexID;
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LvbIM_LightMessage)) {
            return false;
        }
        LvbIM_LightMessage o = (LvbIM_LightMessage) other;
        // Required fields are compared with equals, relying on build to keep them non-null, while
        // MsgIndexID goes through Internal.equals, which accepts null. A null MsgIndexID and a
        // value of 0 are not equal.
        if (unknownFields().equals(o.unknownFields()) && this.MsgID.equals(o.MsgID) && this.ChannelID.equals(o.ChannelID) && this.LightType.equals(o.LightType) && this.LightNum.equals(o.LightNum) && this.IsShowText.equals(o.IsShowText) && this.Sender.equals(o.Sender) && Internal.equals(this.MsgIndexID, o.MsgIndexID)) {
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        // The cached hash lives in the inherited hashCode field, where 0 means not yet computed; a
        // hash that really is 0 is worked out again on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2 = ((((((((((((unknownFields().hashCode() * 37) + this.MsgID.hashCode()) * 37) + this.ChannelID.hashCode()) * 37) + this.LightType.hashCode()) * 37) + this.LightNum.hashCode()) * 37) + this.IsShowText.hashCode()) * 37) + this.Sender.hashCode()) * 37;
        // A null MsgIndexID adds 0 after the last multiplication by 37; int overflow throughout
        // simply wraps around.
        int i = this.MsgIndexID != null ? this.MsgIndexID.hashCode() : 0;
        result = result2 + i;
        this.hashCode = result;
        return result;
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", MsgID=").append(this.MsgID);
        builder.append(", ChannelID=").append(this.ChannelID);
        builder.append(", LightType=").append(this.LightType);
        builder.append(", LightNum=").append(this.LightNum);
        builder.append(", IsShowText=").append(this.IsShowText);
        builder.append(", Sender=").append(this.Sender);
        // MsgIndexID is printed only when set, so a message without it ends its text at Sender.
        if (this.MsgIndexID != null) {
            builder.append(", MsgIndexID=").append(this.MsgIndexID);
        }
        // Replaces the leading ", " with the class name and a brace, giving for example
        // "LvbIM_LightMessage{MsgID=1, ChannelID=2, ...}".
        return builder.replace(0, 2, "LvbIM_LightMessage{").append('}').toString();
    }
}
