/*
 * Holds an immutable protobuf message of eight optional fields (six strings, two int32) and moves
 * it between objects, protobuf bytes and Android parcels. Decoding reads tags into a Builder and
 * builds the message; encoding walks the same fields in tag order through ADAPTER, which CREATOR
 * also relies on. equals, hashCode, toString and newBuilder each list all eight fields plus the
 * unknown-field bytes, so a new field has to be added to every one of them, and to the adapter,
 * under its own tag.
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

import java.io.IOException;

import okio.ByteString;

public final class IM_IntegratedLoginToken extends AndroidMessage<IM_IntegratedLoginToken, IM_IntegratedLoginToken.Builder> {
  /**
   * Must stay above CREATOR: static initialisers run top to bottom, and newCreator reads this
   * field.
   */
  public static final ProtoAdapter<IM_IntegratedLoginToken> ADAPTER = new ProtoAdapter_IM_IntegratedLoginToken();

  public static final Parcelable.Creator<IM_IntegratedLoginToken> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Not applied anywhere here; decoding bytes that lack a tag leaves that field null rather than
   * "" or 0.
   */
  public static final String DEFAULT_USERID = "";

  public static final String DEFAULT_CTOKEN = "";

  public static final String DEFAULT_UTOKEN = "";

  public static final String DEFAULT_DEVICE = "";

  public static final Integer DEFAULT_VERSION = 0;

  public static final String DEFAULT_APPKEY = "";

  public static final String DEFAULT_VERIFYKEY = "";

  public static final Integer DEFAULT_SOURCETYPE = 0;

  /**
   * Tag 1, a length-prefixed UTF-8 string; tags 1 to 8 must stay unique and match whatever side
   * decodes these bytes.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String UserID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String CToken;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String UToken;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Device;

  /**
   * Tag 5 is an int32 varint: values below 128 take one byte, 300 takes two (0xAC 0x02), each plus
   * one key byte.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Version;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Appkey;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String VerifyKey;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer SourceType;

  public IM_IntegratedLoginToken(String UserID, String CToken, String UToken, String Device,
      Integer Version, String Appkey, String VerifyKey, Integer SourceType) {
    // Delegates with an empty unknown-field set.
    this(UserID, CToken, UToken, Device, Version, Appkey, VerifyKey, SourceType, ByteString.EMPTY);
  }

  public IM_IntegratedLoginToken(String UserID, String CToken, String UToken, String Device,
      Integer Version, String Appkey, String VerifyKey, Integer SourceType, ByteString unknownFields) {
    // super keeps the adapter and unknown fields for encoding and parcel writing; the eight values
    // are kept as passed, nulls included.
    super(ADAPTER, unknownFields);
    this.UserID = UserID;
    this.CToken = CToken;
    this.UToken = UToken;
    this.Device = Device;
    this.Version = Version;
    this.Appkey = Appkey;
    this.VerifyKey = VerifyKey;
    this.SourceType = SourceType;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.UserID = UserID;
    builder.CToken = CToken;
    builder.UToken = UToken;
    builder.Device = Device;
    builder.Version = Version;
    builder.Appkey = Appkey;
    builder.VerifyKey = VerifyKey;
    builder.SourceType = SourceType;
    // The copy keeps unknown fields too, so changing one field on the builder and rebuilding
    // preserves the rest of the received bytes.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_IntegratedLoginToken)) return false;
    IM_IntegratedLoginToken o = (IM_IntegratedLoginToken) other;
    // Compares unknown fields first, then each of the eight fields null-safely; hashCode mixes the
    // same fields, so equal messages hash alike.
    return unknownFields().equals(o.unknownFields())
        && com.squareup.wire.internal.Internal.equals(UserID, o.UserID)
        && com.squareup.wire.internal.Internal.equals(CToken, o.CToken)
        && com.squareup.wire.internal.Internal.equals(UToken, o.UToken)
        && com.squareup.wire.internal.Internal.equals(Device, o.Device)
        && com.squareup.wire.internal.Internal.equals(Version, o.Version)
        && com.squareup.wire.internal.Internal.equals(Appkey, o.Appkey)
        && com.squareup.wire.internal.Internal.equals(VerifyKey, o.VerifyKey)
        && com.squareup.wire.internal.Internal.equals(SourceType, o.SourceType);
  }

  @Override
  public int hashCode() {
    // Computed once and stored in the inherited cache field; a real hash of 0 cannot be told from
    // "not computed" and is recalculated each call. All fields are final, so the cached value
    // cannot go stale.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (UserID != null ? UserID.hashCode() : 0);
      result = result * 37 + (CToken != null ? CToken.hashCode() : 0);
      result = result * 37 + (UToken != null ? UToken.hashCode() : 0);
      result = result * 37 + (Device != null ? Device.hashCode() : 0);
      result = result * 37 + (Version != null ? Version.hashCode() : 0);
      result = result * 37 + (Appkey != null ? Appkey.hashCode() : 0);
      result = result * 37 + (VerifyKey != null ? VerifyKey.hashCode() : 0);
      result = result * 37 + (SourceType != null ? SourceType.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only non-null fields appear; replace(0, 2, ...) turns the leading ", " into the class name
    // and brace, so Version=3 alone prints "IM_IntegratedLoginToken{Version=3}".
    if (UserID != null) builder.append(", UserID=").append(UserID);
    if (CToken != null) builder.append(", CToken=").append(CToken);
    if (UToken != null) builder.append(", UToken=").append(UToken);
    if (Device != null) builder.append(", Device=").append(Device);
    if (Version != null) builder.append(", Version=").append(Version);
    if (Appkey != null) builder.append(", Appkey=").append(Appkey);
    if (VerifyKey != null) builder.append(", VerifyKey=").append(VerifyKey);
    if (SourceType != null) builder.append(", SourceType=").append(SourceType);
    return builder.replace(0, 2, "IM_IntegratedLoginToken{").append('}').toString();
  }

  /**
   * Not tied to any message, so one builder can produce several messages, each holding the values
   * set at the moment build was called.
   */
  public static final class Builder extends Message.Builder<IM_IntegratedLoginToken, Builder> {
    public String UserID;

    public String CToken;

    public String UToken;

    public String Device;

    public Integer Version;

    public String Appkey;

    public String VerifyKey;

    public Integer SourceType;

    public Builder() {
    }

    public Builder UserID(String UserID) {
      this.UserID = UserID;
      return this;
    }

    public Builder CToken(String CToken) {
      this.CToken = CToken;
      return this;
    }

    public Builder UToken(String UToken) {
      this.UToken = UToken;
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

    public Builder VerifyKey(String VerifyKey) {
      this.VerifyKey = VerifyKey;
      return this;
    }

    public Builder SourceType(Integer SourceType) {
      this.SourceType = SourceType;
      return this;
    }

    @Override
    public IM_IntegratedLoginToken build() {
      // buildUnknownFields returns the bytes gathered through addUnknownField or addUnknownFields,
      // or an empty set if none were added.
      return new IM_IntegratedLoginToken(UserID, CToken, UToken, Device, Version, Appkey, VerifyKey, SourceType, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_IM_IntegratedLoginToken extends ProtoAdapter<IM_IntegratedLoginToken> {
    public ProtoAdapter_IM_IntegratedLoginToken() {
      // LENGTH_DELIMITED is the wire type used when this message appears inside another.
      super(FieldEncoding.LENGTH_DELIMITED, IM_IntegratedLoginToken.class);
    }

    @Override
    public int encodedSize(IM_IntegratedLoginToken value) {
      // Sums each field's key-plus-value size, 0 for null. SourceType=2 alone: key (8 << 3) | 0 =
      // 64 fits in one byte and the value in one, so 2 bytes in all.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.UserID)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.CToken)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.UToken)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Device)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.Version)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.Appkey)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.VerifyKey)
          + ProtoAdapter.INT32.encodedSizeWithTag(8, value.SourceType)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_IntegratedLoginToken value) throws IOException {
      // decode accepts tags in any order, but this order mirrors encodedSize field for field;
      // unknown bytes always go last.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.UserID);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.CToken);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.UToken);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Device);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.Version);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.Appkey);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.VerifyKey);
      ProtoAdapter.INT32.encodeWithTag(writer, 8, value.SourceType);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_IntegratedLoginToken decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The returned token must be handed back to endMessage; the loop ends when nextTag yields -1
      // at this message's boundary.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.UserID(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.CToken(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.UToken(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.Device(ProtoAdapter.STRING.decode(reader)); break;
          // Repeated tags overwrite: if tag 5 arrives twice, the second Version is kept.
          case 5: builder.Version(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.Appkey(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.VerifyKey(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.SourceType(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded by wire type and stored rather than skipped, so they
            // reappear when the message is encoded again.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public IM_IntegratedLoginToken redact(IM_IntegratedLoginToken value) {
      // Returns a copy without unknown fields; UserID, CToken, UToken and the other declared
      // fields keep their values.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
