/*
 * Holds the strings UserID and Nick under tags 1 and 2 and an int32 CertifiedType under tag 3 as
 * an immutable protobuf message. Callers fill a Builder and call build, and newBuilder copies
 * values back for edits. ADAPTER converts to and from protobuf bytes and backs CREATOR for Parcel
 * transfer. Unrecognised tags survive a decode and encode round trip as unknownFields.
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

public final class IM_UserInfo extends AndroidMessage<IM_UserInfo, IM_UserInfo.Builder> {
    public static final ProtoAdapter<IM_UserInfo> ADAPTER = new ProtoAdapter_IM_UserInfo();

    public static final Parcelable.Creator<IM_UserInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Construction does not apply these defaults, so an unset field stays null.
     */
    public static final String DEFAULT_USERID = "";

    public static final String DEFAULT_NICK = "";

    public static final Integer DEFAULT_CERTIFIEDTYPE = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String UserID;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String Nick;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer CertifiedType;

    public IM_UserInfo(String UserID, String Nick, Integer CertifiedType) {
        this(UserID, Nick, CertifiedType, ByteString.EMPTY);
    }

    /**
     * unknownFields carries the raw bytes of unrecognised decoded fields; the three-argument
     * constructor passes ByteString.EMPTY.
     */
    public IM_UserInfo(String UserID, String Nick, Integer CertifiedType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.UserID = UserID;
        this.Nick = Nick;
        this.CertifiedType = CertifiedType;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.UserID = UserID;
        builder.Nick = Nick;
        builder.CertifiedType = CertifiedType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IM_UserInfo)) return false;
        IM_UserInfo o = (IM_UserInfo) other;
        // Equality covers the retained unknown bytes as well as the three fields, and a null
        // matches only a null.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(UserID, o.UserID)
                && Internal.equals(Nick, o.Nick)
                && Internal.equals(CertifiedType, o.CertifiedType);
    }

    @Override
    public int hashCode() {
        // 0 marks the cache as empty. The hash is unknownFields' hash, and each field then
        // multiplies it by 37 and adds its own hash, or 0 for null.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (UserID != null ? UserID.hashCode() : 0);
            result = result * 37 + (Nick != null ? Nick.hashCode() : 0);
            result = result * 37 + (CertifiedType != null ? CertifiedType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // UserID "u1" and CertifiedType 2 give ", UserID=u1, CertifiedType=2", which the replace
        // turns into "IM_UserInfo{UserID=u1, CertifiedType=2}".
        if (UserID != null) builder.append(", UserID=").append(UserID);
        if (Nick != null) builder.append(", Nick=").append(Nick);
        if (CertifiedType != null) builder.append(", CertifiedType=").append(CertifiedType);
        return builder.replace(0, 2, "IM_UserInfo{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_UserInfo extends ProtoAdapter<IM_UserInfo> {
        public ProtoAdapter_IM_UserInfo() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_UserInfo.class);
        }

        @Override
        public int encodedSize(IM_UserInfo value) {
            // Must equal the bytes encode writes. A CertifiedType of 2 counts 2 bytes, but a
            // negative one counts 11, because int32 negatives use a ten-byte varint after the tag
            // byte. A null field counts 0.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.UserID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Nick)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.CertifiedType)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_UserInfo value) throws IOException {
            // Null fields are skipped, and unknown bytes are appended after the known ones.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.UserID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Nick);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.CertifiedType);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_UserInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the loop, nextTag returns -1 at the end, and a
            // repeated tag overwrites the earlier value.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        builder.UserID(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.Nick(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 3: {
                        // Any int32 is accepted here, since there is no enum check.
                        builder.CertifiedType(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    default: {
                        // Other tags are read raw by wire encoding and kept.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public IM_UserInfo redact(IM_UserInfo value) {
            // Nothing is marked redacted, so only the unknown fields are dropped.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Public fields and chaining setters let values be set in any order before build.
     */
    public static final class Builder extends Message.Builder<IM_UserInfo, Builder> {
        public String UserID;

        public String Nick;

        public Integer CertifiedType;

        public Builder() {
        }

        public Builder UserID(String UserID) {
            this.UserID = UserID;
            return this;
        }

        public Builder Nick(String Nick) {
            this.Nick = Nick;
            return this;
        }

        public Builder CertifiedType(Integer CertifiedType) {
            this.CertifiedType = CertifiedType;
            return this;
        }

        @Override
        public IM_UserInfo build() {
            // Unknown fields come from decode or newBuilder.
            return new IM_UserInfo(UserID, Nick, CertifiedType, super.buildUnknownFields());
        }
    }
}
