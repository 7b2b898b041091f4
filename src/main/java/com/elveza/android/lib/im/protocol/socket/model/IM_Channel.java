/*
 * Carries a channel reference as a two-field protobuf message, a string ChannelID under tag 1 and
 * an int32 Type under tag 2, and moves it between bytes and objects through a Wire ProtoAdapter.
 * Decoding fills a Builder tag by tag, and build turns it into an instance with final fields.
 * newBuilder goes the other way, so an existing message can be edited.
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

public final class IM_Channel extends AndroidMessage<IM_Channel, IM_Channel.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<IM_Channel> ADAPTER = new ProtoAdapter_IM_Channel();

  public static final Parcelable.Creator<IM_Channel> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * Decode and build never apply these defaults, so an absent field decodes to null, not to an
   * empty string or 0.
   */
  public static final String DEFAULT_CHANNELID = "";

  public static final Integer DEFAULT_TYPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ChannelID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Type;

  public IM_Channel(String ChannelID, Integer Type) {
    this(ChannelID, Type, ByteString.EMPTY);
  }

  /**
   * unknownFields carries the bytes for tags other than 1 and 2 so that encode can write them back
   * unchanged.
   */
  public IM_Channel(String ChannelID, Integer Type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ChannelID = ChannelID;
    this.Type = Type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ChannelID = ChannelID;
    builder.Type = Type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_Channel)) return false;
    IM_Channel o = (IM_Channel) other;
    return unknownFields().equals(o.unknownFields())
        && com.squareup.wire.internal.Internal.equals(ChannelID, o.ChannelID)
        && com.squareup.wire.internal.Internal.equals(Type, o.Type);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field; since 0 marks it unset, a true hash of
    // 0 is recomputed each time.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
      result = result * 37 + (Type != null ? Type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
    if (Type != null) builder.append(", Type=").append(Type);
    // replace strips the leading ", " of the first part, so ChannelID "a" and Type 1 give
    // IM_Channel{ChannelID=a, Type=1}.
    return builder.replace(0, 2, "IM_Channel{").append('}').toString();
  }

  private static final class ProtoAdapter_IM_Channel extends ProtoAdapter<IM_Channel> {
    public ProtoAdapter_IM_Channel() {
      super(FieldEncoding.LENGTH_DELIMITED, IM_Channel.class);
    }

    @Override
    public int encodedSize(IM_Channel value) {
      // For ChannelID "a" and Type 1 this is 3 bytes for tag 1 (key, length, one character) plus 2
      // for tag 2 (key, one-byte varint), 5 in all. A negative Type takes a ten-byte varint, and
      // null fields add nothing.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.ChannelID)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.Type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_Channel value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ChannelID);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.Type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_Channel decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      int tag;
      // The loop ends when nextTag returns -1. A repeated tag overwrites the earlier value, and
      // any other tag is kept as an unknown field.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: builder.ChannelID(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public IM_Channel redact(IM_Channel value) {
      // Both fields are kept as they are; redaction only removes the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<IM_Channel, Builder> {
    public String ChannelID;

    public Integer Type;

    public Builder() {
    }

    public Builder ChannelID(String ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    public Builder Type(Integer Type) {
      this.Type = Type;
      return this;
    }

    @Override
    public IM_Channel build() {
      // Unset fields pass through as null, and the unknown fields come from those collected on
      // this builder.
      return new IM_Channel(ChannelID, Type, super.buildUnknownFields());
    }
  }
}
