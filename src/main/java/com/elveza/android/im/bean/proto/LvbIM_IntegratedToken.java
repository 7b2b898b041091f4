/*
 * Holds one immutable Wire protobuf message of seven required values: six strings and an int32
 * Version. It also converts that message to and from protobuf bytes. Values reach an instance
 * through Builder, either set by hand or filled by the private adapter's decode, and build rejects
 * the result unless all seven are set. The adapter writes tags 1 to 7 in ascending order. It keeps
 * any tag it does not recognise as unknown-field bytes and writes those back after the known
 * fields, so a decode followed by an encode keeps them. newBuilder turns an instance back into an
 * editable Builder, and CREATOR sends instances through an Android Parcel using the same adapter.
 */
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

public final class LvbIM_IntegratedToken extends AndroidMessage<LvbIM_IntegratedToken, LvbIM_IntegratedToken.Builder> {
    /**
     * Single codec for this type, assigned in the static block; class initialisation finishes
     * before any constructor runs, so the value passed to super is never null.
     */
    public static final ProtoAdapter<LvbIM_IntegratedToken> ADAPTER;
    public static final Parcelable.Creator<LvbIM_IntegratedToken> CREATOR;
    /**
     * Empty-string defaults for the string fields; build never falls back to them, so a Builder
     * field left null still makes build throw.
     */
    public static final String DEFAULT_CTOKEN = "";
    public static final String DEFAULT_DEVICE = "";
    public static final String DEFAULT_INTEGRATEDSYSUSERID = "";
    public static final String DEFAULT_PRODUCTTYPE = "";
    public static final String DEFAULT_UNIQUEID = "";
    public static final String DEFAULT_UTOKEN = "";
    /**
     * Assigned 0 in the static block below rather than inline.
     */
    public static final Integer DEFAULT_VERSION;
    private static final long serialVersionUID = 0;
    
    /**
     * The tag numbers, not the order of declaration, fix the byte layout: CToken (tag 1) is
     * written first and Device (tag 5) fifth, even though they are declared in a different order
     * here.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    public final String CToken;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 5)
    public final String Device;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 4)
    public final String IntegratedSysUserID;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 6)
    public final String ProductType;
    
    /**
     * Written as a varint: Version 0 still takes two bytes (tag plus one value byte), because a
     * required field is written whenever it is set, while a negative value takes eleven bytes with
     * its tag.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 7)
    public final Integer Version;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 3)
    public final String UniqueID;
    
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    public final String UToken;
    
    private static final class IntegratedTokenAdapter extends ProtoAdapter<LvbIM_IntegratedToken> {
        IntegratedTokenAdapter() {
            // LENGTH_DELIMITED means that when this message is nested inside another, it is
            // written as a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_IntegratedToken.class);
        }
        
        public int encodedSize(LvbIM_IntegratedToken value) {
            // Sums the bytes each field will take, then adds the raw unknown-field bytes. Example:
            // CToken "ab" counts 1 tag byte, 1 length byte and 2 content bytes, 4 in all, and
            // Version 0 adds 2.
            return ((((((STRING.encodedSizeWithTag(1, value.CToken) + STRING.encodedSizeWithTag(2, value.UToken)) + STRING.encodedSizeWithTag(3, value.UniqueID)) + STRING.encodedSizeWithTag(4, value.IntegratedSysUserID)) + STRING.encodedSizeWithTag(5, value.Device)) + STRING.encodedSizeWithTag(6, value.ProductType)) + INT32.encodedSizeWithTag(7, value.Version)) + value.unknownFields().size();
        }
        
        public void encode(ProtoWriter writer, LvbIM_IntegratedToken value) throws IOException {
            // Fields go out in ascending tag order; the unknown-field bytes come last, exactly as
            // they were decoded.
            STRING.encodeWithTag(writer, 1, value.CToken);
            STRING.encodeWithTag(writer, 2, value.UToken);
            STRING.encodeWithTag(writer, 3, value.UniqueID);
            STRING.encodeWithTag(writer, 4, value.IntegratedSysUserID);
            STRING.encodeWithTag(writer, 5, value.Device);
            STRING.encodeWithTag(writer, 6, value.ProductType);
            INT32.encodeWithTag(writer, 7, value.Version);
            writer.writeBytes(value.unknownFields());
        }
        
        public LvbIM_IntegratedToken decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed to endMessage so the reader can confirm
            // it finished this message's bounds.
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
                        // A repeated tag overwrites the value from the earlier one, so the last
                        // occurrence on the wire wins.
                        builder.CToken(STRING.decode(reader));
                        break;
                    case 2:
                        builder.UToken(STRING.decode(reader));
                        break;
                    case 3:
                        builder.UniqueID(STRING.decode(reader));
                        break;
                    case 4:
                        builder.IntegratedSysUserID(STRING.decode(reader));
                        break;
                    case 5:
                        builder.Device(STRING.decode(reader));
                        break;
                    case 6:
                        builder.ProductType(STRING.decode(reader));
                        break;
                    case 7:
                        builder.Version(INT32.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Tags this class does not know are stored with their own encoding so they
                        // survive a later encode unchanged.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            reader.endMessage(token);
            // Throws if the input lacked any of the seven tags, so a partial message never comes
            // back as an instance.
            return builder.build();
        }
        
        /**
         * Removes only the unknown fields: no field here is marked for redaction, so all seven
         * values are kept as they are.
         */
        public LvbIM_IntegratedToken redact(LvbIM_IntegratedToken value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
    
    /**
     * Mutable staging area with public fields and chaining setters; nothing is checked until
     * build.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<LvbIM_IntegratedToken, Builder> {
        public String CToken;
        public String Device;
        public String IntegratedSysUserID;
        public String ProductType;
        public String UToken;
        public String UniqueID;
        public Integer Version;
        
        public Builder Device(String Device) {
            this.Device = Device;
            return this;
        }
        
        public LvbIM_IntegratedToken build() {
            // All seven fields are required. If only Version is null, the thrown exception names
            // just Version.
            if (this.CToken == null || this.UToken == null || this.UniqueID == null || this.IntegratedSysUserID == null || this.Device == null || this.ProductType == null || this.Version == null) {
                throw Internal.missingRequiredFields(this.CToken, "CToken", this.UToken, "UToken", this.UniqueID, "UniqueID", this.IntegratedSysUserID, "IntegratedSysUserID", this.Device, "Device", this.ProductType, "ProductType", this.Version, "Version");
            }
            // buildUnknownFields gathers whatever addUnknownField or addUnknownFields collected,
            // or an empty value if they collected nothing.
            return new LvbIM_IntegratedToken(this.CToken, this.UToken, this.UniqueID, this.IntegratedSysUserID, this.Device, this.ProductType, this.Version, super.buildUnknownFields());
        }
        
        public Builder CToken(String CToken) {
            this.CToken = CToken;
            return this;
        }
        
        public Builder IntegratedSysUserID(String IntegratedSysUserID) {
            this.IntegratedSysUserID = IntegratedSysUserID;
            return this;
        }
        
        public Builder ProductType(String ProductType) {
            this.ProductType = ProductType;
            return this;
        }
        
        public Builder UToken(String UToken) {
            this.UToken = UToken;
            return this;
        }
        
        public Builder UniqueID(String UniqueID) {
            this.UniqueID = UniqueID;
            return this;
        }
        
        public Builder Version(Integer Version) {
            this.Version = Version;
            return this;
        }
    }
    
    static {
        ADAPTER = new IntegratedTokenAdapter();
        // Must follow the ADAPTER assignment, because newCreator is given the adapter to read and
        // write Parcel data.
        CREATOR = AndroidMessage.newCreator(ADAPTER);
        DEFAULT_VERSION = Integer.valueOf(0);
    }
    
    public LvbIM_IntegratedToken(String CToken, String UToken, String UniqueID, String IntegratedSysUserID, String Device, String ProductType, Integer Version) {
        // Uses no unknown fields; unlike build, both constructors store the values just as they
        // are passed in.
        this(CToken, UToken, UniqueID, IntegratedSysUserID, Device, ProductType, Version, ByteString.EMPTY);
    }
    
    public LvbIM_IntegratedToken(String CToken, String UToken, String UniqueID, String IntegratedSysUserID, String Device, String ProductType, Integer Version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.CToken = CToken;
        this.UToken = UToken;
        this.UniqueID = UniqueID;
        this.IntegratedSysUserID = IntegratedSysUserID;
        this.Device = Device;
        this.ProductType = ProductType;
        this.Version = Version;
    }
    
    /**
     * Copies every value and the unknown fields, so calling build on the result without changes
     * gives an instance equal to this one.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.CToken = this.CToken;
        builder.UToken = this.UToken;
        builder.UniqueID = this.UniqueID;
        builder.IntegratedSysUserID = this.IntegratedSysUserID;
        builder.Device = this.Device;
        builder.ProductType = this.ProductType;
        builder.Version = this.Version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LvbIM_IntegratedToken)) {
            return false;
        }
        LvbIM_IntegratedToken o = (LvbIM_IntegratedToken) other;
        // Compares the unknown fields first, then each field with equals. This relies on the
        // fields being non-null, as build guarantees.
        if (unknownFields().equals(o.unknownFields()) && this.CToken.equals(o.CToken) && this.UToken.equals(o.UToken) && this.UniqueID.equals(o.UniqueID) && this.IntegratedSysUserID.equals(o.IntegratedSysUserID) && this.Device.equals(o.Device) && this.ProductType.equals(o.ProductType) && this.Version.equals(o.Version)) {
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        // The cached hash lives in the inherited hashCode field, where 0 means not yet computed; a
        // hash that really comes out as 0 is therefore worked out again on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        result = unknownFields().hashCode();
        // Folds each field in by multiplying the running total by 37 and adding the field's hash;
        // int overflow simply wraps around.
        result = (((((((((((((result * 37) + this.CToken.hashCode()) * 37) + this.UToken.hashCode()) * 37) + this.UniqueID.hashCode()) * 37) + this.IntegratedSysUserID.hashCode()) * 37) + this.Device.hashCode()) * 37) + this.ProductType.hashCode()) * 37) + this.Version.hashCode();
        this.hashCode = result;
        return result;
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", CToken=").append(this.CToken);
        builder.append(", UToken=").append(this.UToken);
        builder.append(", UniqueID=").append(this.UniqueID);
        builder.append(", IntegratedSysUserID=").append(this.IntegratedSysUserID);
        builder.append(", Device=").append(this.Device);
        builder.append(", ProductType=").append(this.ProductType);
        builder.append(", Version=").append(this.Version);
        // Each field is added with a leading ", ". Replacing the first two characters turns the
        // text into, for example, "LvbIM_IntegratedToken{CToken=a, UToken=b, ...}".
        return builder.replace(0, 2, "LvbIM_IntegratedToken{").append('}').toString();
    }
}
