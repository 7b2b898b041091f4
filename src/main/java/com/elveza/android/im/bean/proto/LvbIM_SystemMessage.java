/*
 * Defines an immutable protobuf message with a required text Content and an optional 64-bit
 * MsgIndexID, built on the Wire runtime. Values come from the Builder or the constructors. The
 * nested adapter writes and reads them, and CREATOR reuses that adapter for Android parcels.
 * Decoding fills a Builder and ends in build(), so a stream without tag 1 fails instead of
 * yielding a message.
 */
package com.elveza.android.im.bean.proto;

import android.os.Parcelable;
import android.support.annotation.Nullable;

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

public final class LvbIM_SystemMessage extends AndroidMessage<LvbIM_SystemMessage, LvbIM_SystemMessage.Builder> {
  public static final ProtoAdapter<LvbIM_SystemMessage> ADAPTER = new SystemMessageAdapter();

  /**
   * Parcel support is derived from ADAPTER, so a parcel carries the same protobuf bytes that
   * encode writes, unknown fields included.
   */
  public static final Parcelable.Creator<LvbIM_SystemMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_CONTENT = "";

  public static final Long DEFAULT_MSGINDEXID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String Content;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @Nullable
  public final Long MsgIndexID;

  public LvbIM_SystemMessage(String Content, @Nullable Long MsgIndexID) {
    this(Content, MsgIndexID, ByteString.EMPTY);
  }

  public LvbIM_SystemMessage(String Content, @Nullable Long MsgIndexID, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.Content = Content;
    this.MsgIndexID = MsgIndexID;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.Content = Content;
    builder.MsgIndexID = MsgIndexID;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_SystemMessage)) return false;
    LvbIM_SystemMessage o = (LvbIM_SystemMessage) other;
    // Unknown fields take part in equality, so equal Content and MsgIndexID with different extra
    // tags still compare unequal. MsgIndexID goes through Internal.equals because either side may
    // be null.
    return unknownFields().equals(o.unknownFields())
        && Content.equals(o.Content)
        && Internal.equals(MsgIndexID, o.MsgIndexID);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, and 0 means not yet computed. A message
    // whose hash really is 0 is recomputed on each call, with the same result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + Content.hashCode();
      result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", Content=").append(Content);
    if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
    // Each part starts with ", ", and replacing the first two characters with the class name turns
    // ", Content=hi" into "LvbIM_SystemMessage{Content=hi}".
    return builder.replace(0, 2, "LvbIM_SystemMessage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LvbIM_SystemMessage, Builder> {
    public String Content;

    public Long MsgIndexID;

    public Builder() {
    }

    public Builder Content(String Content) {
      this.Content = Content;
      return this;
    }

    public Builder MsgIndexID(Long MsgIndexID) {
      this.MsgIndexID = MsgIndexID;
      return this;
    }

    @Override
    public LvbIM_SystemMessage build() {
      if (Content == null) {
        throw Internal.missingRequiredFields(Content, "Content");
      }
      return new LvbIM_SystemMessage(Content, MsgIndexID, buildUnknownFields());
    }
  }

  private static final class SystemMessageAdapter extends ProtoAdapter<LvbIM_SystemMessage> {
    SystemMessageAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_SystemMessage.class);
    }

    @Override
    public int encodedSize(LvbIM_SystemMessage value) {
      // Must match encode byte for byte. For Content "hi" and MsgIndexID 300, tag 1 takes a key
      // byte, a length byte and 2 text bytes, and tag 2 takes a key byte and a 2-byte varint: 7
      // bytes before unknown fields.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.Content)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.MsgIndexID)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_SystemMessage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.Content);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MsgIndexID);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_SystemMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // An unknown tag is consumed by the raw adapter for its wire type, which keeps the
            // loop aligned with the stream. It is then stored so encode can write it back.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public LvbIM_SystemMessage redact(LvbIM_SystemMessage value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
