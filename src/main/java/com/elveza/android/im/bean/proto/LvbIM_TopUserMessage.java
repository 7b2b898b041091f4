/*
 * Defines an immutable protobuf message carrying two required integers (ChannelID, OnlineNum), a
 * list of LvbIM_UserInfo entries and an optional 64-bit MsgIndexID, built on the Wire runtime. The
 * Builder collects values and build() hands them to the constructor, which freezes the list. The
 * nested adapter writes the fields in tag order and delegates each list entry to
 * LvbIM_UserInfo.ADAPTER. Decoding appends one entry per tag-3 record and keeps unrecognized tags
 * as unknown fields for re-encoding. CREATOR reuses the adapter for Android parcels, so a parcel
 * holds the same bytes encode writes.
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
import java.util.List;

import okio.ByteString;

public final class LvbIM_TopUserMessage extends AndroidMessage<LvbIM_TopUserMessage, LvbIM_TopUserMessage.Builder> {
  public static final ProtoAdapter<LvbIM_TopUserMessage> ADAPTER = new TopUserMessageAdapter();

  public static final Parcelable.Creator<LvbIM_TopUserMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_CHANNELID = 0;

  public static final Integer DEFAULT_ONLINENUM = 0;

  public static final Long DEFAULT_MSGINDEXID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer ChannelID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer OnlineNum;

  @WireField(
      tag = 3,
      adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<LvbIM_UserInfo> List;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @Nullable
  public final Long MsgIndexID;

  public LvbIM_TopUserMessage(Integer ChannelID, Integer OnlineNum, List<LvbIM_UserInfo> List,
      @Nullable Long MsgIndexID) {
    this(ChannelID, OnlineNum, List, MsgIndexID, ByteString.EMPTY);
  }

  public LvbIM_TopUserMessage(Integer ChannelID, Integer OnlineNum, List<LvbIM_UserInfo> List,
      @Nullable Long MsgIndexID, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ChannelID = ChannelID;
    this.OnlineNum = OnlineNum;
    // Internal.immutableCopyOf gives the message its own read-only list, so later changes to the
    // caller's list cannot alter it.
    this.List = Internal.immutableCopyOf("List", List);
    this.MsgIndexID = MsgIndexID;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ChannelID = ChannelID;
    builder.OnlineNum = OnlineNum;
    // Internal.copyOf hands the builder a separate mutable list, so edits made through the builder
    // do not reach this message.
    builder.List = Internal.copyOf("List", List);
    builder.MsgIndexID = MsgIndexID;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_TopUserMessage)) return false;
    LvbIM_TopUserMessage o = (LvbIM_TopUserMessage) other;
    // List.equals compares element by element in order, so the same users in a different order
    // make the messages unequal.
    return unknownFields().equals(o.unknownFields())
        && ChannelID.equals(o.ChannelID)
        && OnlineNum.equals(o.OnlineNum)
        && List.equals(o.List)
        && Internal.equals(MsgIndexID, o.MsgIndexID);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + ChannelID.hashCode();
      result = result * 37 + OnlineNum.hashCode();
      result = result * 37 + List.hashCode();
      result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", ChannelID=").append(ChannelID);
    builder.append(", OnlineNum=").append(OnlineNum);
    // An empty list is left out, so a message with no users prints only the IDs, the count and any
    // MsgIndexID.
    if (!List.isEmpty()) builder.append(", List=").append(List);
    if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
    return builder.replace(0, 2, "LvbIM_TopUserMessage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LvbIM_TopUserMessage, Builder> {
    public Integer ChannelID;

    public Integer OnlineNum;

    public List<LvbIM_UserInfo> List;

    public Long MsgIndexID;

    public Builder() {
      // Starting with an empty mutable list lets decode append entries without a null check. It
      // also means build() yields an empty list when List was never set.
      List = Internal.newMutableList();
    }

    public Builder ChannelID(Integer ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    public Builder OnlineNum(Integer OnlineNum) {
      this.OnlineNum = OnlineNum;
      return this;
    }

    public Builder List(List<LvbIM_UserInfo> List) {
      // Rejects lists with null elements. The list is stored as passed, not copied, and is copied
      // only when build() runs the constructor.
      Internal.checkElementsNotNull(List);
      this.List = List;
      return this;
    }

    public Builder MsgIndexID(Long MsgIndexID) {
      this.MsgIndexID = MsgIndexID;
      return this;
    }

    @Override
    public LvbIM_TopUserMessage build() {
      // Only ChannelID and OnlineNum are required, so a message with no users and no MsgIndexID is
      // valid.
      if (ChannelID == null
          || OnlineNum == null) {
        throw Internal.missingRequiredFields(ChannelID, "ChannelID",
            OnlineNum, "OnlineNum");
      }
      return new LvbIM_TopUserMessage(ChannelID, OnlineNum, List, MsgIndexID, buildUnknownFields());
    }
  }

  private static final class TopUserMessageAdapter extends ProtoAdapter<LvbIM_TopUserMessage> {
    TopUserMessageAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_TopUserMessage.class);
    }

    @Override
    public int encodedSize(LvbIM_TopUserMessage value) {
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.OnlineNum)
          + LvbIM_UserInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.List)
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.MsgIndexID)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_TopUserMessage value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.OnlineNum);
      LvbIM_UserInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.List);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.MsgIndexID);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_TopUserMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.OnlineNum(ProtoAdapter.INT32.decode(reader)); break;
          // Each tag-3 record adds exactly one entry, so repeated records accumulate instead of
          // replacing each other, unlike the scalar tags.
          case 3: builder.List.add(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
          case 4: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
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

    @Override
    public LvbIM_TopUserMessage redact(LvbIM_TopUserMessage value) {
      Builder builder = value.newBuilder();
      // Each list entry is passed through LvbIM_UserInfo.ADAPTER's redact and replaced in the
      // builder's list. Then unknown fields are dropped, and ChannelID, OnlineNum and MsgIndexID
      // stay as they were.
      Internal.redactElements(builder.List, LvbIM_UserInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
