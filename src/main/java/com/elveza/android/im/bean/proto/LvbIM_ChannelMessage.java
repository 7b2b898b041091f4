/*
 * Immutable protobuf message holding a 64-bit message id, a 32-bit channel id, a text content, a
 * nested LvbIM_UserInfo sender and an optional 64-bit index id. Instances come from the nested
 * Builder, which rejects a build when any of the four required fields is null. The private adapter
 * published as ADAPTER sizes, writes, reads and redacts the message, and CREATOR reuses it so
 * parceling goes through protobuf bytes. Tags the adapter does not recognise survive a decode as
 * unknown fields and are written back out on encode.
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

public final class LvbIM_ChannelMessage extends AndroidMessage<LvbIM_ChannelMessage, LvbIM_ChannelMessage.Builder> {
  /**
   * Declared before CREATOR because static initialisers run in textual order, so newCreator
   * receives a non-null adapter.
   */
  public static final ProtoAdapter<LvbIM_ChannelMessage> ADAPTER = new ChannelMessageAdapter();

  /**
   * Parcel writes and reads reuse ADAPTER, so a parceled copy equals the original, unknown fields
   * included.
   */
  public static final Parcelable.Creator<LvbIM_ChannelMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_MSGID = 0L;

  public static final Integer DEFAULT_CHANNELID = 0;

  public static final String DEFAULT_CONTENT = "";

  public static final Long DEFAULT_MSGINDEXID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long MsgID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer ChannelID;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String Content;

  @WireField(
      tag = 4,
      adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final LvbIM_UserInfo Sender;

  /**
   * The only optional field: it may be null, and equals, hashCode, toString and the adapter all
   * treat null as absent.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @Nullable
  public final Long MsgIndexID;

  public LvbIM_ChannelMessage(Long MsgID, Integer ChannelID, String Content, LvbIM_UserInfo Sender, @Nullable Long MsgIndexID) {
    this(MsgID, ChannelID, Content, Sender, MsgIndexID, ByteString.EMPTY);
  }

  /**
   * Unknown fields travel with the instance, so a message decoded with unrecognised tags
   * re-encodes them unchanged.
   */
  public LvbIM_ChannelMessage(Long MsgID, Integer ChannelID, String Content, LvbIM_UserInfo Sender, @Nullable Long MsgIndexID, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.MsgID = MsgID;
    this.ChannelID = ChannelID;
    this.Content = Content;
    this.Sender = Sender;
    this.MsgIndexID = MsgIndexID;
  }

  /**
   * Returns a builder preloaded with this instance's values and unknown fields; changing it leaves
   * this immutable instance untouched.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.MsgID = MsgID;
    builder.ChannelID = ChannelID;
    builder.Content = Content;
    builder.Sender = Sender;
    builder.MsgIndexID = MsgIndexID;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_ChannelMessage)) return false;
    LvbIM_ChannelMessage o = (LvbIM_ChannelMessage) other;
    // The four required fields are dereferenced directly because build() never lets them be null;
    // only MsgIndexID needs the null-safe Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && MsgID.equals(o.MsgID)
        && ChannelID.equals(o.ChannelID)
        && Content.equals(o.Content)
        && Sender.equals(o.Sender)
        && Internal.equals(MsgIndexID, o.MsgIndexID);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // real hash of 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + MsgID.hashCode();
      result = result * 37 + ChannelID.hashCode();
      result = result * 37 + Content.hashCode();
      result = result * 37 + Sender.hashCode();
      result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", MsgID=").append(MsgID);
    builder.append(", ChannelID=").append(ChannelID);
    builder.append(", Content=").append(Content);
    builder.append(", Sender=").append(Sender);
    if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
    // Every field is appended behind a ", " prefix, and replace(0, 2, ...) swaps the first prefix
    // for the class name, giving for example LvbIM_ChannelMessage{MsgID=1, ChannelID=2, ...}.
    return builder.replace(0, 2, "LvbIM_ChannelMessage{").append('}').toString();
  }

  private static final class ChannelMessageAdapter extends ProtoAdapter<LvbIM_ChannelMessage> {
    ChannelMessageAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ChannelMessage.class);
    }

    @Override
    public int encodedSize(LvbIM_ChannelMessage value) {
      // Each term counts tag key plus value bytes, and a null MsgIndexID adds 0; for example MsgID
      // 300 costs one key byte plus two varint bytes, so 3.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.ChannelID)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.Content)
          + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(4, value.Sender)
          + ProtoAdapter.INT64.encodedSizeWithTag(5, value.MsgIndexID)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_ChannelMessage value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ChannelID);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Content);
      LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 4, value.Sender);
      // Wire writes nothing for a null value, so an absent MsgIndexID leaves no tag 5 in the
      // output.
      ProtoAdapter.INT64.encodeWithTag(writer, 5, value.MsgIndexID);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_ChannelMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bounded region, and a repeated tag
      // overwrites the earlier value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
          case 5: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
          // Unrecognised tags are read with the raw adapter for their wire type and kept, rather
          // than skipped, so they can be written back out.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() throws if tag 1, 2, 3 or 4 never appeared in the input, so a truncated message
      // fails here and not later.
      return builder.build();
    }

    @Override
    public LvbIM_ChannelMessage redact(LvbIM_ChannelMessage value) {
      Builder builder = value.newBuilder();
      // Only the nested sender is passed through its own redaction, while id and content values
      // are kept as they are.
      builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<LvbIM_ChannelMessage, Builder> {
    public Long MsgID;

    public Integer ChannelID;

    public String Content;

    public LvbIM_UserInfo Sender;

    public Long MsgIndexID;

    public Builder() {
    }

    public Builder MsgID(Long MsgID) {
      this.MsgID = MsgID;
      return this;
    }

    public Builder ChannelID(Integer ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    public Builder Content(String Content) {
      this.Content = Content;
      return this;
    }

    public Builder Sender(LvbIM_UserInfo Sender) {
      this.Sender = Sender;
      return this;
    }

    public Builder MsgIndexID(Long MsgIndexID) {
      this.MsgIndexID = MsgIndexID;
      return this;
    }

    @Override
    public LvbIM_ChannelMessage build() {
      // MsgIndexID is left out of this check, so it may stay null.
      if (MsgID == null
          || ChannelID == null
          || Content == null
          || Sender == null) {
        // The helper names every field that is null, so the exception message lists each missing
        // required field.
        throw Internal.missingRequiredFields(MsgID, "MsgID",
            ChannelID, "ChannelID",
            Content, "Content",
            Sender, "Sender");
      }
      return new LvbIM_ChannelMessage(MsgID, ChannelID, Content, Sender, MsgIndexID, super.buildUnknownFields());
    }
  }
}
