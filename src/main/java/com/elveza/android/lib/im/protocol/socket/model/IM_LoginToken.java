/*
 * Holds an immutable protobuf message made of four optional strings and one int32 version,
 * together with the Wire adapter that encodes and decodes it. Data comes in through the
 * constructors, the Builder, or the adapter's decode, which loops over tags 1 to 5 and stores any
 * other tag as an unknown field. encode writes the fields back in tag order, followed by those
 * unknown bytes. IM_LoginAndJoinChannel nests this message as its tag 1 and sizes, writes, reads
 * and redacts it through this class's ADAPTER. Any field may be null, meaning unset.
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

public final class IM_LoginToken extends AndroidMessage<IM_LoginToken, IM_LoginToken.Builder> {
    public static final ProtoAdapter<IM_LoginToken> ADAPTER = new ProtoAdapter_IM_LoginToken();
    public static final Parcelable.Creator<IM_LoginToken> CREATOR = newCreator(ADAPTER);
    /**
     * The defaults are the zero values, empty strings and 0; neither the constructors nor decode
     * apply them, so an absent field stays null rather than taking these values.
     */
    public static final String DEFAULT_USERID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_DEVICE = "";
    public static final Integer DEFAULT_VERSION = 0;
    public static final String DEFAULT_APPKEY = "";
    private static final long serialVersionUID = 0;
    /**
     * Tags 1 to 5 fix the wire layout; changing a tag number breaks compatibility with bytes
     * already encoded under the old number.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String UserID;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String Token;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String Device;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 4
    )
    public final Integer Version;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 5
    )
    public final String Appkey;

    public IM_LoginToken(String UserID, String Token, String Device, Integer Version, String Appkey) {
        this(UserID, Token, Device, Version, Appkey, ByteString.EMPTY);
    }

    public IM_LoginToken(String UserID, String Token, String Device, Integer Version, String Appkey, ByteString unknownFields) {
        // Passing ADAPTER to the base class makes the inherited encoding and Parcelable paths use
        // this class's layout.
        super(ADAPTER, unknownFields);
        this.UserID = UserID;
        this.Token = Token;
        this.Device = Device;
        this.Version = Version;
        this.Appkey = Appkey;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.UserID = this.UserID;
        builder.Token = this.Token;
        builder.Device = this.Device;
        builder.Version = this.Version;
        builder.Appkey = this.Appkey;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IM_LoginToken)) {
            return false;
        } else {
            IM_LoginToken o = (IM_LoginToken) other;
            // Checks unknown fields first, then each field in tag order with the null-aware
            // Internal.equals, so two unset fields compare as equal.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.UserID, o.UserID) ? false : (!Internal.equals(this.Token, o.Token) ? false : (!Internal.equals(this.Device, o.Device) ? false : (!Internal.equals(this.Version, o.Version) ? false : Internal.equals(this.Appkey, o.Appkey)))));
        }
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 37 and adds the next field's hash, or 0 for null; with every
        // field null the result is unknownFields().hashCode() times 37^5 (69343957), wrapping on
        // int overflow.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.UserID != null ? this.UserID.hashCode() : 0);
            result = result * 37 + (this.Token != null ? this.Token.hashCode() : 0);
            result = result * 37 + (this.Device != null ? this.Device.hashCode() : 0);
            result = result * 37 + (this.Version != null ? this.Version.hashCode() : 0);
            result = result * 37 + (this.Appkey != null ? this.Appkey.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.UserID != null) {
            builder.append(", UserID=");
            builder.append(this.UserID);
        }

        if (this.Token != null) {
            builder.append(", Token=").append(this.Token);
        }

        if (this.Device != null) {
            builder.append(", Device=").append(this.Device);
        }

        if (this.Version != null) {
            builder.append(", Version=").append(this.Version);
        }

        if (this.Appkey != null) {
            builder.append(", Appkey=").append(this.Appkey);
        }

        // Uses the same separator swap as other messages, so a message with only Version 3 set
        // prints as "IM_LoginToken{Version=3}".
        return builder.replace(0, 2, "IM_LoginToken{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_LoginToken extends ProtoAdapter<IM_LoginToken> {
        public ProtoAdapter_IM_LoginToken() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_LoginToken.class);
        }

        @Override
        public int encodedSize(IM_LoginToken value) {
            // Must match encode byte for byte, because the enclosing message's size for its tag 1
            // is built from this value; unset fields add 0.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.UserID) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Token) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.Device) + ProtoAdapter.INT32.encodedSizeWithTag(4, value.Version) + ProtoAdapter.STRING.encodedSizeWithTag(5, value.Appkey) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_LoginToken value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.UserID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Token);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Device);
            // INT32 writes a varint, so a negative Version takes ten bytes while small positive
            // values take one.
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.Version);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.Appkey);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_LoginToken decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        // Like every case here, a repeated tag overwrites the previous value, so
                        // the last occurrence wins.
                        builder.UserID(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.Token(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.Device(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.Version(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.Appkey(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are kept raw with their wire encoding, so re-encoding
                        // the decoded message writes them again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        @Override
        public IM_LoginToken redact(IM_LoginToken value) {
            // Only the unknown fields are cleared; all five declared fields keep their values in
            // the returned copy.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * The fields are public and mutable, and the setters return this for chaining without checking
     * anything, so build accepts any mix of nulls.
     */
    public static final class Builder extends Message.Builder<IM_LoginToken, Builder> {
        public String UserID;
        public String Token;
        public String Device;
        public Integer Version;
        public String Appkey;

        public Builder() {
        }

        public Builder UserID(String UserID) {
            this.UserID = UserID;
            return this;
        }

        public Builder Token(String Token) {
            this.Token = Token;
            return this;
        }

        public Builder Device(String Device) {
            this.Device = Device;
            return this;
        }

        public Builder Version(Integer Version) {
            this.Version = Version;
            return this;
        }

        public Builder Appkey(String Appkey) {
            this.Appkey = Appkey;
            return this;
        }

        @Override
        public IM_LoginToken build() {
            // buildUnknownFields gathers whatever addUnknownField or addUnknownFields collected
            // during decode or newBuilder.
            return new IM_LoginToken(this.UserID, this.Token, this.Device, this.Version, this.Appkey, super.buildUnknownFields());
        }
    }
}
