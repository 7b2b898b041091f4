/*
 * Protobuf message wrapping a repeated field of LvbIM_ChannelMessage entries under tag 1. The
 * instance stores an unmodifiable copy of the list, and newBuilder hands out a mutable copy, so
 * builders never alias a built message. Decoding appends one entry per tag-1 record, and encoding
 * writes each element under tag 1. Unknown tags are preserved, and the list may be empty but holds
 * no nulls.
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
import java.util.List;

import okio.ByteString;

public final class LvbIM_ChannelMessageList extends AndroidMessage<LvbIM_ChannelMessageList, LvbIM_ChannelMessageList.Builder> {
  /**
   * Must precede CREATOR so that newCreator receives an initialised adapter.
   */
  public static final ProtoAdapter<LvbIM_ChannelMessageList> ADAPTER = new ChannelMessageListAdapter();

  public static final Parcelable.Creator<LvbIM_ChannelMessageList> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.elveza.android.im.bean.proto.LvbIM_ChannelMessage#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<LvbIM_ChannelMessage> MessageList;

  public LvbIM_ChannelMessageList(List<LvbIM_ChannelMessage> MessageList) {
    this(MessageList, ByteString.EMPTY);
  }

  public LvbIM_ChannelMessageList(List<LvbIM_ChannelMessage> MessageList, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Copies into an unmodifiable list, so later changes to the caller's list or to a builder's
    // list do not reach this instance.
    this.MessageList = Internal.immutableCopyOf("MessageList", MessageList);
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    // A fresh mutable copy lets the builder add or redact entries without touching this message's
    // list.
    builder.MessageList = Internal.copyOf("MessageList", MessageList);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_ChannelMessageList)) return false;
    LvbIM_ChannelMessageList o = (LvbIM_ChannelMessageList) other;
    return unknownFields().equals(o.unknownFields())
        && MessageList.equals(o.MessageList);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + MessageList.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty list appends nothing, and replace on the empty StringBuilder then yields
    // LvbIM_ChannelMessageList{}.
    if (!MessageList.isEmpty()) builder.append(", MessageList=").append(MessageList);
    return builder.replace(0, 2, "LvbIM_ChannelMessageList{").append('}').toString();
  }

  private static final class ChannelMessageListAdapter extends ProtoAdapter<LvbIM_ChannelMessageList> {
    ChannelMessageListAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ChannelMessageList.class);
    }

    @Override
    public int encodedSize(LvbIM_ChannelMessageList value) {
      // The repeated adapter sums a tag key plus a length prefix and body for every element; an
      // empty list contributes 0.
      return LvbIM_ChannelMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.MessageList)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_ChannelMessageList value) throws IOException {
      LvbIM_ChannelMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.MessageList);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_ChannelMessageList decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each element arrives as its own tag-1 record, so entries accumulate in wire order; a
          // malformed element throws from its adapter and aborts the whole list.
          case 1: builder.MessageList.add(LvbIM_ChannelMessage.ADAPTER.decode(reader)); break;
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
     * Works on the builder's own copy, so each element is redacted in place there while the
     * original message's list stays as it was.
     */
    @Override
    public LvbIM_ChannelMessageList redact(LvbIM_ChannelMessageList value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.MessageList, LvbIM_ChannelMessage.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<LvbIM_ChannelMessageList, Builder> {
    /**
     * Starts as an empty mutable list so decode can add to it directly.
     */
    public List<LvbIM_ChannelMessage> MessageList = Internal.newMutableList();

    public Builder() {
    }

    /**
     * Rejects null elements up front, but keeps the caller's list object itself; build() copies
     * it, so the caller may reuse the list afterwards.
     */
    public Builder MessageList(List<LvbIM_ChannelMessage> MessageList) {
      Internal.checkElementsNotNull(MessageList);
      this.MessageList = MessageList;
      return this;
    }

    @Override
    public LvbIM_ChannelMessageList build() {
      // No required fields here, so build() never throws for missing values; an untouched builder
      // yields an empty list.
      return new LvbIM_ChannelMessageList(MessageList, super.buildUnknownFields());
    }
  }
}
