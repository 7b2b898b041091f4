/*
 * Holds an immutable protobuf message of seven optional fields (two int32, five strings) and
 * converts it to and from protobuf bytes and Android parcels. Instances come from the Builder,
 * either filled by hand or by the nested adapter's decode, which sets builder fields tag by tag
 * and then calls build. ADAPTER does all encoding, and CREATOR, equals, hashCode, toString and
 * newBuilder all cover the same field set plus any unknown fields kept from decoding, so adding a
 * field means updating each of them under a new, unused tag.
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

public final class IM_IntegratedLoginFeedback extends AndroidMessage<IM_IntegratedLoginFeedback, IM_IntegratedLoginFeedback.Builder> {
  /**
   * Declared before CREATOR because static fields initialise in order and newCreator needs this
   * adapter already set; swapping the two lines would hand it null.
   */
  public static final ProtoAdapter<IM_IntegratedLoginFeedback> ADAPTER = new ProtoAdapter_IM_IntegratedLoginFeedback();

  public static final Parcelable.Creator<IM_IntegratedLoginFeedback> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * The DEFAULT_ constants are only declared; neither the constructors nor decode substitute them,
   * so a field missing from the bytes stays null.
   */
  public static final Integer DEFAULT_RESULTCODE = 0;

  public static final String DEFAULT_MESSAGE = "";

  public static final String DEFAULT_USERID = "";

  public static final String DEFAULT_TOKEN = "";

  public static final String DEFAULT_REFRESHTOKEN = "";

  public static final String DEFAULT_APPKEY = "";

  public static final Integer DEFAULT_CERTIFIEDTYPE = 0;

  /**
   * Tag 1, an int32 varint; a null value is neither sized nor written by the adapter.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer ResultCode;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Message;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String UserID;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Token;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String RefreshToken;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Appkey;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer CertifiedType;

  public IM_IntegratedLoginFeedback(Integer ResultCode, String Message, String UserID,
      String Token, String RefreshToken, String Appkey, Integer CertifiedType) {
    // Starts with an empty unknown-field set, so a message built this way encodes only its seven
    // known fields.
    this(ResultCode, Message, UserID, Token, RefreshToken, Appkey, CertifiedType, ByteString.EMPTY);
  }

  public IM_IntegratedLoginFeedback(Integer ResultCode, String Message, String UserID,
      String Token, String RefreshToken, String Appkey, Integer CertifiedType,
      ByteString unknownFields) {
    // Values are stored as given with no null or range checks, so any field may be null.
    super(ADAPTER, unknownFields);
    this.ResultCode = ResultCode;
    this.Message = Message;
    this.UserID = UserID;
    this.Token = Token;
    this.RefreshToken = RefreshToken;
    this.Appkey = Appkey;
    this.CertifiedType = CertifiedType;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ResultCode = ResultCode;
    builder.Message = Message;
    builder.UserID = UserID;
    builder.Token = Token;
    builder.RefreshToken = RefreshToken;
    builder.Appkey = Appkey;
    builder.CertifiedType = CertifiedType;
    // Copies decoded unknown fields into the builder so a message rebuilt from it still encodes
    // them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_IntegratedLoginFeedback)) return false;
    IM_IntegratedLoginFeedback o = (IM_IntegratedLoginFeedback) other;
    // Unknown fields count, so two messages with identical known fields but different extra bytes
    // are not equal; Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && com.squareup.wire.internal.Internal.equals(ResultCode, o.ResultCode)
        && com.squareup.wire.internal.Internal.equals(Message, o.Message)
        && com.squareup.wire.internal.Internal.equals(UserID, o.UserID)
        && com.squareup.wire.internal.Internal.equals(Token, o.Token)
        && com.squareup.wire.internal.Internal.equals(RefreshToken, o.RefreshToken)
        && com.squareup.wire.internal.Internal.equals(Appkey, o.Appkey)
        && com.squareup.wire.internal.Internal.equals(CertifiedType, o.CertifiedType);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
    // message whose hash really is 0 recomputes it on every call; fields are mixed in equals order
    // with factor 37 and null counting as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ResultCode != null ? ResultCode.hashCode() : 0);
      result = result * 37 + (Message != null ? Message.hashCode() : 0);
      result = result * 37 + (UserID != null ? UserID.hashCode() : 0);
      result = result * 37 + (Token != null ? Token.hashCode() : 0);
      result = result * 37 + (RefreshToken != null ? RefreshToken.hashCode() : 0);
      result = result * 37 + (Appkey != null ? Appkey.hashCode() : 0);
      result = result * 37 + (CertifiedType != null ? CertifiedType.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is appended with a leading ", " and the replace swaps the first two
    // characters for the class name and brace: ResultCode=0 and Message="ok" give
    // "IM_IntegratedLoginFeedback{ResultCode=0, Message=ok}". With every field null the buffer is
    // empty, the replace end is clamped to 0, and the result is "IM_IntegratedLoginFeedback{}".
    if (ResultCode != null) builder.append(", ResultCode=").append(ResultCode);
    if (Message != null) builder.append(", Message=").append(Message);
    if (UserID != null) builder.append(", UserID=").append(UserID);
    if (Token != null) builder.append(", Token=").append(Token);
    if (RefreshToken != null) builder.append(", RefreshToken=").append(RefreshToken);
    if (Appkey != null) builder.append(", Appkey=").append(Appkey);
    if (CertifiedType != null) builder.append(", CertifiedType=").append(CertifiedType);
    return builder.replace(0, 2, "IM_IntegratedLoginFeedback{").append('}').toString();
  }

  /**
   * Mutable staging object; setters return this for chaining, while newBuilder assigns the public
   * fields directly.
   */
  public static final class Builder extends Message.Builder<IM_IntegratedLoginFeedback, Builder> {
    public Integer ResultCode;

    public String Message;

    public String UserID;

    public String Token;

    public String RefreshToken;

    public String Appkey;

    public Integer CertifiedType;

    public Builder() {
    }

    public Builder ResultCode(Integer ResultCode) {
      this.ResultCode = ResultCode;
      return this;
    }

    public Builder Message(String Message) {
      this.Message = Message;
      return this;
    }

    public Builder UserID(String UserID) {
      this.UserID = UserID;
      return this;
    }

    public Builder Token(String Token) {
      this.Token = Token;
      return this;
    }

    public Builder RefreshToken(String RefreshToken) {
      this.RefreshToken = RefreshToken;
      return this;
    }

    public Builder Appkey(String Appkey) {
      this.Appkey = Appkey;
      return this;
    }

    public Builder CertifiedType(Integer CertifiedType) {
      this.CertifiedType = CertifiedType;
      return this;
    }

    @Override
    public IM_IntegratedLoginFeedback build() {
      // Snapshots the current values, so later setter calls do not change the built message.
      return new IM_IntegratedLoginFeedback(ResultCode, Message, UserID, Token, RefreshToken, Appkey, CertifiedType, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_IM_IntegratedLoginFeedback extends ProtoAdapter<IM_IntegratedLoginFeedback> {
    public ProtoAdapter_IM_IntegratedLoginFeedback() {
      // LENGTH_DELIMITED makes this message length-prefixed when nested as a field of another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, IM_IntegratedLoginFeedback.class);
    }

    @Override
    public int encodedSize(IM_IntegratedLoginFeedback value) {
      // Null fields add 0. ResultCode=1 costs 2 bytes (one key byte, one varint byte), while any
      // negative ResultCode costs 11 because int32 negatives are sign-extended to a 10-byte
      // varint.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ResultCode)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Message)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.UserID)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Token)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.RefreshToken)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.Appkey)
          + ProtoAdapter.INT32.encodedSizeWithTag(7, value.CertifiedType)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_IntegratedLoginFeedback value) throws IOException {
      // Written in tag order with the kept unknown bytes appended raw last; the byte total must
      // equal encodedSize, so the two methods change together.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ResultCode);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Message);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.UserID);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Token);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.RefreshToken);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.Appkey);
      ProtoAdapter.INT32.encodeWithTag(writer, 7, value.CertifiedType);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_IntegratedLoginFeedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this one message's fields; nextTag returns -1 once its
      // end is reached.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A tag seen twice overwrites the earlier value, so the last occurrence wins.
          case 1: builder.ResultCode(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.Message(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.UserID(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.Token(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.RefreshToken(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.Appkey(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.CertifiedType(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Other tags are read with the raw adapter for their wire type and kept as unknown
            // fields, so extra fields survive a decode and re-encode.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public IM_IntegratedLoginFeedback redact(IM_IntegratedLoginFeedback value) {
      // Only unknown fields are dropped; all seven declared fields are copied unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
