/*
 * Holds a protobuf message with two strings, two int32 values and a repeated string list (tags
 * 1–5), and converts it to and from the wire format and Android parcels through ADAPTER. Building
 * a message copies the list into an immutable list, and newBuilder() copies it into a fresh
 * mutable one, so neither a built message nor a builder sees later changes made through the other.
 * Decoding fills a Builder tag by tag, appending each tag-5 string to the list, and keeps
 * unrecognised fields so encode can write them back after the known ones.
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
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class IM_ForbiddenSpeak extends AndroidMessage<IM_ForbiddenSpeak, IM_ForbiddenSpeak.Builder> {
  /**
   * Declared before CREATOR because the creator captures this adapter during static
   * initialisation.
   */
  public static final ProtoAdapter<IM_ForbiddenSpeak> ADAPTER = new ProtoAdapter_IM_ForbiddenSpeak();

  public static final Parcelable.Creator<IM_ForbiddenSpeak> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are never substituted, so absent scalar fields stay null, while an absent list
   * decodes as an empty list.
   */
  public static final String DEFAULT_CHANNELID = "";

  public static final String DEFAULT_USERID = "";

  public static final Integer DEFAULT_TYPE = 0;

  public static final Integer DEFAULT_STATUS = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ChannelID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String UserID;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Type;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Status;

  /**
   * equals, hashCode and toString call methods on this list without a null check, so a built
   * message relies on it being non-null. An empty list means no tag-5 entries were present.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> WhiteListUsers;

  public IM_ForbiddenSpeak(String ChannelID, String UserID, Integer Type, Integer Status,
      List<String> WhiteListUsers) {
    this(ChannelID, UserID, Type, Status, WhiteListUsers, ByteString.EMPTY);
  }

  public IM_ForbiddenSpeak(String ChannelID, String UserID, Integer Type, Integer Status,
      List<String> WhiteListUsers, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ChannelID = ChannelID;
    this.UserID = UserID;
    this.Type = Type;
    this.Status = Status;
    // The copy is immutable, so the caller's list can change afterwards without affecting this
    // message.
    this.WhiteListUsers = Internal.immutableCopyOf("WhiteListUsers", WhiteListUsers);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ChannelID = ChannelID;
    builder.UserID = UserID;
    builder.Type = Type;
    builder.Status = Status;
    // A mutable copy lets the builder append entries without touching this message's immutable
    // list.
    builder.WhiteListUsers = Internal.copyOf("WhiteListUsers", WhiteListUsers);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_ForbiddenSpeak)) return false;
    IM_ForbiddenSpeak o = (IM_ForbiddenSpeak) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(ChannelID, o.ChannelID)
        && Internal.equals(UserID, o.UserID)
        && Internal.equals(Type, o.Type)
        && Internal.equals(Status, o.Status)
        && WhiteListUsers.equals(o.WhiteListUsers);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
      result = result * 37 + (UserID != null ? UserID.hashCode() : 0);
      result = result * 37 + (Type != null ? Type.hashCode() : 0);
      result = result * 37 + (Status != null ? Status.hashCode() : 0);
      // List hashing depends on element order, so ["a","b"] and ["b","a"] give different hashes,
      // matching the order-sensitive list comparison in equals.
      result = result * 37 + WhiteListUsers.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
    if (UserID != null) builder.append(", UserID=").append(UserID);
    if (Type != null) builder.append(", Type=").append(Type);
    if (Status != null) builder.append(", Status=").append(Status);
    // An empty list is left out entirely, the same way null scalar fields are.
    if (!WhiteListUsers.isEmpty()) builder.append(", WhiteListUsers=").append(WhiteListUsers);
    return builder.replace(0, 2, "IM_ForbiddenSpeak{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<IM_ForbiddenSpeak, Builder> {
    public String ChannelID;

    public String UserID;

    public Integer Type;

    public Integer Status;

    public List<String> WhiteListUsers;

    public Builder() {
      // Starting with an empty list is what lets decode call add directly for tag 5.
      WhiteListUsers = Internal.newMutableList();
    }

    public Builder ChannelID(String ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    public Builder UserID(String UserID) {
      this.UserID = UserID;
      return this;
    }

    public Builder Type(Integer Type) {
      this.Type = Type;
      return this;
    }

    public Builder Status(Integer Status) {
      this.Status = Status;
      return this;
    }

    public Builder WhiteListUsers(List<String> WhiteListUsers) {
      // Elements are checked for null here, but the list itself is stored by reference, so the
      // caller's later edits still reach the builder until build copies it.
      Internal.checkElementsNotNull(WhiteListUsers);
      this.WhiteListUsers = WhiteListUsers;
      return this;
    }

    @Override
    public IM_ForbiddenSpeak build() {
      return new IM_ForbiddenSpeak(ChannelID, UserID, Type, Status, WhiteListUsers, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_IM_ForbiddenSpeak extends ProtoAdapter<IM_ForbiddenSpeak> {
    public ProtoAdapter_IM_ForbiddenSpeak() {
      super(FieldEncoding.LENGTH_DELIMITED, IM_ForbiddenSpeak.class);
    }

    @Override
    public int encodedSize(IM_ForbiddenSpeak value) {
      // Absent scalars and an empty list contribute 0 bytes, matching what encode writes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.ChannelID)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.UserID)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Type)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.Status)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.WhiteListUsers)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_ForbiddenSpeak value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ChannelID);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.UserID);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Type);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.Status);
      // Each string becomes its own tag-5 record, so ["a","b"] is written as two records in list
      // order.
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.WhiteListUsers);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_ForbiddenSpeak decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: builder.ChannelID(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.UserID(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.Status(ProtoAdapter.INT32.decode(reader)); break;
          // Each tag-5 record appends one element, so records decoded in the order "a", "b"
          // rebuild ["a","b"]. Unlike the scalar fields, repeats accumulate instead of
          // overwriting.
          case 5: builder.WhiteListUsers.add(ProtoAdapter.STRING.decode(reader)); break;
          // Unrecognised tags are decoded with their raw wire encoding and kept so encode can
          // write them back.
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
    public IM_ForbiddenSpeak redact(IM_ForbiddenSpeak value) {
      // Only unknown fields are removed, and all five known fields, the list included, are carried
      // over unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
