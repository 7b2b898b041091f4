/*
 * Holds one protobuf message with six optional fields, five scalars and a nested IM_UserInfo
 * sender, and converts it to and from the wire format through the Wire library. The private
 * adapter encodes the fields in tag order followed by any unknown fields. It decodes by looping
 * over tags into a Builder, whose build call makes the final instance. Because the class extends
 * AndroidMessage, CREATOR lets it cross Parcel boundaries by serializing through the same adapter.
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

public final class IM_AuditFeedback extends AndroidMessage<IM_AuditFeedback, IM_AuditFeedback.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<IM_AuditFeedback> ADAPTER = new ProtoAdapter_IM_AuditFeedback();

  public static final Parcelable.Creator<IM_AuditFeedback> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * Neither decode nor the builder ever applies the DEFAULT_ values, so a field missing from the
   * input stays null.
   */
  public static final String DEFAULT_MSGID = "";

  public static final String DEFAULT_IMUSERID = "";

  public static final Integer DEFAULT_TYPE = 0;

  public static final String DEFAULT_MSG = "";

  public static final String DEFAULT_CHANNELID = "";

  /**
   * The tag numbers in these annotations are also hard-coded in the adapter below, so changing one
   * means changing both.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String MsgID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ImUserID;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Type;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Msg;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ChannelID;

  @WireField(
      tag = 6,
      adapter = "IM_UserInfo#ADAPTER"
  )
  public final IM_UserInfo Sender;

  public IM_AuditFeedback(String MsgID, String ImUserID, Integer Type, String Msg, String ChannelID, IM_UserInfo Sender) {
    this(MsgID, ImUserID, Type, Msg, ChannelID, Sender, ByteString.EMPTY);
  }

  /**
   * unknownFields keeps the bytes for tags this class does not know, so a message can be
   * re-encoded without losing them.
   */
  public IM_AuditFeedback(String MsgID, String ImUserID, Integer Type, String Msg, String ChannelID, IM_UserInfo Sender, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.MsgID = MsgID;
    this.ImUserID = ImUserID;
    this.Type = Type;
    this.Msg = Msg;
    this.ChannelID = ChannelID;
    this.Sender = Sender;
  }

  /**
   * Copies every field and the unknown fields into a fresh Builder, so edits to the builder leave
   * this instance unchanged.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.MsgID = MsgID;
    builder.ImUserID = ImUserID;
    builder.Type = Type;
    builder.Msg = Msg;
    builder.ChannelID = ChannelID;
    builder.Sender = Sender;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_AuditFeedback)) return false;
    IM_AuditFeedback o = (IM_AuditFeedback) other;
    // Two messages are equal only when all six fields and the unknown-field bytes match, with null
    // counting as equal to null.
    return unknownFields().equals(o.unknownFields())
        && com.squareup.wire.internal.Internal.equals(MsgID, o.MsgID)
        && com.squareup.wire.internal.Internal.equals(ImUserID, o.ImUserID)
        && com.squareup.wire.internal.Internal.equals(Type, o.Type)
        && com.squareup.wire.internal.Internal.equals(Msg, o.Msg)
        && com.squareup.wire.internal.Internal.equals(ChannelID, o.ChannelID)
        && com.squareup.wire.internal.Internal.equals(Sender, o.Sender);
  }

  @Override
  public int hashCode() {
    // hashCode is a cached field inherited from Message, and 0 means not yet computed; a message
    // whose real hash is 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
      result = result * 37 + (ImUserID != null ? ImUserID.hashCode() : 0);
      result = result * 37 + (Type != null ? Type.hashCode() : 0);
      result = result * 37 + (Msg != null ? Msg.hashCode() : 0);
      result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
      result = result * 37 + (Sender != null ? Sender.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (MsgID != null) builder.append(", MsgID=").append(MsgID);
    if (ImUserID != null) builder.append(", ImUserID=").append(ImUserID);
    if (Type != null) builder.append(", Type=").append(Type);
    if (Msg != null) builder.append(", Msg=").append(Msg);
    if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
    if (Sender != null) builder.append(", Sender=").append(Sender);
    // Every part starts with ", ", and replace swaps the first two characters for the class
    // prefix; with all fields null the builder is empty and the result is IM_AuditFeedback{}.
    return builder.replace(0, 2, "IM_AuditFeedback{").append('}').toString();
  }

  private static final class ProtoAdapter_IM_AuditFeedback extends ProtoAdapter<IM_AuditFeedback> {
    public ProtoAdapter_IM_AuditFeedback() {
      super(FieldEncoding.LENGTH_DELIMITED, IM_AuditFeedback.class);
    }

    /**
     * Null fields add 0 to the size and are not written by encode, so this sum equals the number
     * of bytes encode produces.
     */
    @Override
    public int encodedSize(IM_AuditFeedback value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.MsgID)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ImUserID)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Type)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Msg)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.ChannelID)
          + IM_UserInfo.ADAPTER.encodedSizeWithTag(6, value.Sender)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_AuditFeedback value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.MsgID);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ImUserID);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Type);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Msg);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.ChannelID);
      IM_UserInfo.ADAPTER.encodeWithTag(writer, 6, value.Sender);
      // Unknown fields are written last, after the known tags, as the raw bytes captured on
      // decode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_AuditFeedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      int tag;
      // nextTag returns -1 at the end of this message's bytes. When a tag repeats, the later value
      // replaces the earlier one through the builder setter.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: builder.MsgID(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.ImUserID(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.Msg(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.ChannelID(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.Sender(IM_UserInfo.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognized tags are read with the raw adapter for their wire type and stored
            // rather than skipped, so they survive a later encode.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public IM_AuditFeedback redact(IM_AuditFeedback value) {
      // Redaction keeps all scalar fields, redacts the nested sender with its own adapter, and
      // drops the unknown fields.
      Builder builder = value.newBuilder();
      if (builder.Sender != null) builder.Sender = IM_UserInfo.ADAPTER.redact(builder.Sender);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * A mutable counterpart that callers fill through the chained setters or that the adapter's
   * decode fills; it is not tied to any instance after build.
   */
  public static final class Builder extends Message.Builder<IM_AuditFeedback, Builder> {
    public String MsgID;

    public String ImUserID;

    public Integer Type;

    public String Msg;

    public String ChannelID;

    public IM_UserInfo Sender;

    public Builder() {
    }

    public Builder MsgID(String MsgID) {
      this.MsgID = MsgID;
      return this;
    }

    public Builder ImUserID(String ImUserID) {
      this.ImUserID = ImUserID;
      return this;
    }

    public Builder Type(Integer Type) {
      this.Type = Type;
      return this;
    }

    public Builder Msg(String Msg) {
      this.Msg = Msg;
      return this;
    }

    public Builder ChannelID(String ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    public Builder Sender(IM_UserInfo Sender) {
      this.Sender = Sender;
      return this;
    }

    @Override
    public IM_AuditFeedback build() {
      // Fields left unset stay null in the message, and buildUnknownFields supplies whatever was
      // gathered through addUnknownField or addUnknownFields.
      return new IM_AuditFeedback(MsgID, ImUserID, Type, Msg, ChannelID, Sender, super.buildUnknownFields());
    }
  }
}
