/*
 * Defines an immutable protobuf message holding four required values: a user ID string, a token
 * string, a device string and a 32-bit version. It is built on the Wire runtime, and the Builder
 * gathers values and rejects any that are missing. The nested adapter encodes fields in tag order
 * 1 to 4 and decodes them back through the same Builder, so decoding also fails when any tag is
 * absent. Unrecognized tags are kept as unknown fields and written after the known ones, which
 * lets them survive a round trip. CREATOR reuses that adapter for Android parcels.
 */
package com.elveza.android.im.bean.proto;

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

public final class LvbIM_Token extends AndroidMessage<LvbIM_Token, LvbIM_Token.Builder> {
  public static final ProtoAdapter<LvbIM_Token> ADAPTER = new TokenAdapter();

  public static final Parcelable.Creator<LvbIM_Token> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_IMUSERID = "";

  public static final String DEFAULT_IMTOKEN = "";

  public static final String DEFAULT_DEVICE = "";

  public static final Integer DEFAULT_VERSION = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String IMUserID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String IMToken;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String Device;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer Version;

  public LvbIM_Token(String IMUserID, String IMToken, String Device, Integer Version) {
    this(IMUserID, IMToken, Device, Version, ByteString.EMPTY);
  }

  /**
   * Stores the arguments without null checks; only Builder.build() enforces the four required
   * fields.
   */
  public LvbIM_Token(String IMUserID, String IMToken, String Device, Integer Version, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.IMUserID = IMUserID;
    this.IMToken = IMToken;
    this.Device = Device;
    this.Version = Version;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.IMUserID = IMUserID;
    builder.IMToken = IMToken;
    builder.Device = Device;
    builder.Version = Version;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_Token)) return false;
    LvbIM_Token o = (LvbIM_Token) other;
    // Each field is compared with equals directly, which relies on build() having rejected nulls.
    // Unknown fields must match too.
    return unknownFields().equals(o.unknownFields())
        && IMUserID.equals(o.IMUserID)
        && IMToken.equals(o.IMToken)
        && Device.equals(o.Device)
        && Version.equals(o.Version);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + IMUserID.hashCode();
      result = result * 37 + IMToken.hashCode();
      result = result * 37 + Device.hashCode();
      result = result * 37 + Version.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", IMUserID=").append(IMUserID);
    builder.append(", IMToken=").append(IMToken);
    builder.append(", Device=").append(Device);
    builder.append(", Version=").append(Version);
    // All four fields are appended unconditionally because each is required. With IMUserID "u",
    // IMToken "t", Device "d" and Version 2, the result is "LvbIM_Token{IMUserID=u, IMToken=t,
    // Device=d, Version=2}".
    return builder.replace(0, 2, "LvbIM_Token{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LvbIM_Token, Builder> {
    public String IMUserID;

    public String IMToken;

    public String Device;

    public Integer Version;

    public Builder() {
    }

    public Builder IMUserID(String IMUserID) {
      this.IMUserID = IMUserID;
      return this;
    }

    public Builder IMToken(String IMToken) {
      this.IMToken = IMToken;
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

    @Override
    public LvbIM_Token build() {
      // Every field is required, so a Builder with any one left null cannot produce a message. The
      // thrown error names each field that is still null; if IMToken and Version are unset, both
      // are listed.
      if (IMUserID == null
          || IMToken == null
          || Device == null
          || Version == null) {
        throw Internal.missingRequiredFields(IMUserID, "IMUserID",
            IMToken, "IMToken",
            Device, "Device",
            Version, "Version");
      }
      return new LvbIM_Token(IMUserID, IMToken, Device, Version, buildUnknownFields());
    }
  }

  private static final class TokenAdapter extends ProtoAdapter<LvbIM_Token> {
    TokenAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_Token.class);
    }

    @Override
    public int encodedSize(LvbIM_Token value) {
      // The sum must equal what encode writes. Version 3 takes 2 bytes (key plus one varint byte).
      // Version -1 takes 11, because protobuf writes a negative int32 as a 10-byte varint. Each
      // string takes a key byte, its length varint and its UTF-8 bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.IMUserID)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.IMToken)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.Device)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.Version)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_Token value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.IMUserID);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.IMToken);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Device);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.Version);
      // Unknown fields go last, after tags 1 to 4, as raw bytes kept from an earlier decode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_Token decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token must be passed back to endMessage so the reader can close this message's bounds,
      // which matters when it sits inside another message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        // A tag that appears twice overwrites the earlier value, so the last occurrence wins.
        switch (tag) {
          case 1: builder.IMUserID(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.IMToken(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.Device(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.Version(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Fails here unless all four tags were read, because build() checks every required field.
      return builder.build();
    }

    @Override
    public LvbIM_Token redact(LvbIM_Token value) {
      // Only unknown fields are dropped; IMUserID, IMToken, Device and Version come out unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
