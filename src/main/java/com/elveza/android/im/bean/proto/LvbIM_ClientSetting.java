/*
 * Protobuf message with a single optional 32-bit Type field under tag 1. The nested Builder
 * produces instances without any required-field check, so every combination, including an absent
 * Type, is valid. The private adapter published as ADAPTER encodes, decodes and redacts it, keeps
 * unrecognised tags as unknown fields, and also backs the Parcelable CREATOR.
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

public final class LvbIM_ClientSetting extends AndroidMessage<LvbIM_ClientSetting, LvbIM_ClientSetting.Builder> {
  /**
   * Initialised before CREATOR, which captures it through newCreator.
   */
  public static final ProtoAdapter<LvbIM_ClientSetting> ADAPTER = new ClientSettingAdapter();

  public static final Parcelable.Creator<LvbIM_ClientSetting> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_TYPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @Nullable
  public final Integer Type;

  /**
   * A null Type means the field is absent and is not written on encode.
   */
  public LvbIM_ClientSetting(@Nullable Integer Type) {
    this(Type, ByteString.EMPTY);
  }

  public LvbIM_ClientSetting(@Nullable Integer Type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.Type = Type;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.Type = Type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_ClientSetting)) return false;
    LvbIM_ClientSetting o = (LvbIM_ClientSetting) other;
    // Internal.equals treats two null Types as equal, so two empty settings compare equal when
    // their unknown fields match.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(Type, o.Type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null Type contributes 0 to the cached hash.
      result = result * 37 + (Type != null ? Type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // With Type null nothing is appended, and replacing the first two characters of the empty
    // builder yields LvbIM_ClientSetting{}.
    if (Type != null) builder.append(", Type=").append(Type);
    return builder.replace(0, 2, "LvbIM_ClientSetting{").append('}').toString();
  }

  private static final class ClientSettingAdapter extends ProtoAdapter<LvbIM_ClientSetting> {
    ClientSettingAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ClientSetting.class);
    }

    @Override
    public int encodedSize(LvbIM_ClientSetting value) {
      // Type 5 costs one key byte (field 1, varint) plus one value byte, so 2; a negative Type is
      // sign-extended and takes 10 value bytes, and null costs 0.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_ClientSetting value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_ClientSetting decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // A later tag 1 overwrites an earlier one, so the last Type value read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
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

    /**
     * Type is kept as is and only unknown fields are dropped.
     */
    @Override
    public LvbIM_ClientSetting redact(LvbIM_ClientSetting value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<LvbIM_ClientSetting, Builder> {
    public Integer Type;

    public Builder() {
    }

    public Builder Type(Integer Type) {
      this.Type = Type;
      return this;
    }

    @Override
    public LvbIM_ClientSetting build() {
      // Never throws, since the single field is optional.
      return new LvbIM_ClientSetting(Type, super.buildUnknownFields());
    }
  }
}
