/*
 * Immutable protobuf message, built on the Wire library, with six optional scalar fields on tags 1
 * to 6 and no nested messages. It is created through the constructors, through Builder, or by the
 * adapter's decode, which fills a Builder from the wire and builds at the end. encode and
 * encodedSize walk the same fields in tag order and append any unknown fields that decoding kept.
 * Parceling goes through the same ADAPTER, and redaction only strips unknown fields.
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

import okio.ByteString;

public final class IM_SendGroupMessage extends AndroidMessage<IM_SendGroupMessage, IM_SendGroupMessage.Builder> {
  /**
   * Must come before CREATOR, which is initialized from it in textual order; the constructors also
   * pass it to the superclass.
   */
  public static final ProtoAdapter<IM_SendGroupMessage> ADAPTER = new ProtoAdapter_IM_SendGroupMessage();

  private static final long serialVersionUID = 0L;

  /**
   * AndroidMessage's creator uses ADAPTER, so parceling writes and reads the protobuf encoding of
   * the message.
   */
  public static final Parcelable.Creator<IM_SendGroupMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * None of these defaults is applied by the shown constructors, builder or decode, so an unset or
   * missing field remains null.
   */
  public static final Integer DEFAULT_SEQ = 0;

  public static final String DEFAULT_GROUPID = "";

  public static final String DEFAULT_CONTENT = "";

  public static final Boolean DEFAULT_ACK = false;

  public static final Boolean DEFAULT_PERSIST = false;

  public static final Integer DEFAULT_CONTENTTYPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Seq;

  /**
   * 群组ID
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String GroupID;

  /**
   * 消息内容
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Content;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean Ack;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean Persist;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer ContentType;

  public IM_SendGroupMessage(Integer Seq, String GroupID, String Content, Boolean Ack,
      Boolean Persist, Integer ContentType) {
    // Delegates with an empty unknown-field set, the usual case when a message is built locally
    // rather than decoded.
    this(Seq, GroupID, Content, Ack, Persist, ContentType, ByteString.EMPTY);
  }

  public IM_SendGroupMessage(Integer Seq, String GroupID, String Content, Boolean Ack,
      Boolean Persist, Integer ContentType, ByteString unknownFields) {
    // Values are stored unchecked, so null is a valid state for every field and the other methods
    // all test for it.
    super(ADAPTER, unknownFields);
    this.Seq = Seq;
    this.GroupID = GroupID;
    this.Content = Content;
    this.Ack = Ack;
    this.Persist = Persist;
    this.ContentType = ContentType;
  }

  @Override
  public Builder newBuilder() {
    // Copies all six fields and the unknown fields, so an unchanged builder rebuilds an equal
    // message.
    Builder builder = new Builder();
    builder.Seq = Seq;
    builder.GroupID = GroupID;
    builder.Content = Content;
    builder.Ack = Ack;
    builder.Persist = Persist;
    builder.ContentType = ContentType;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_SendGroupMessage)) return false;
    IM_SendGroupMessage o = (IM_SendGroupMessage) other;
    // Unknown fields take part in equality, so two messages with the same six fields but different
    // extra tags are not equal; Internal.equals counts two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(Seq, o.Seq)
        && Internal.equals(GroupID, o.GroupID)
        && Internal.equals(Content, o.Content)
        && Internal.equals(Ack, o.Ack)
        && Internal.equals(Persist, o.Persist)
        && Internal.equals(ContentType, o.ContentType);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, where zero means not yet computed; a true hash of
    // zero is recomputed on each call, which gives the same result because all fields are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
      result = result * 37 + (GroupID != null ? GroupID.hashCode() : 0);
      result = result * 37 + (Content != null ? Content.hashCode() : 0);
      // Null fields add 0 and present ones their own hash: with Ack true, Boolean.hashCode
      // contributes 1231 after the running total is multiplied by 37.
      result = result * 37 + (Ack != null ? Ack.hashCode() : 0);
      result = result * 37 + (Persist != null ? Persist.hashCode() : 0);
      result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (Seq != null) builder.append(", Seq=").append(Seq);
    if (GroupID != null) builder.append(", GroupID=").append(GroupID);
    if (Content != null) builder.append(", Content=").append(Content);
    if (Ack != null) builder.append(", Ack=").append(Ack);
    if (Persist != null) builder.append(", Persist=").append(Persist);
    if (ContentType != null) builder.append(", ContentType=").append(ContentType);
    // Each present field is prefixed by ", ", and the first two characters are then replaced by
    // the class name and brace: GroupID g and Ack false give IM_SendGroupMessage{GroupID=g,
    // Ack=false}.
    return builder.replace(0, 2, "IM_SendGroupMessage{").append('}').toString();
  }

  /**
   * Filled by newBuilder and by decode; setters only assign and return this for chaining,
   * accepting null.
   */
  public static final class Builder extends Message.Builder<IM_SendGroupMessage, Builder> {
    public Integer Seq;

    public String GroupID;

    public String Content;

    public Boolean Ack;

    public Boolean Persist;

    public Integer ContentType;

    public Builder() {
    }

    public Builder Seq(Integer Seq) {
      this.Seq = Seq;
      return this;
    }

    /**
     * 群组ID
     */
    public Builder GroupID(String GroupID) {
      this.GroupID = GroupID;
      return this;
    }

    /**
     * 消息内容
     */
    public Builder Content(String Content) {
      this.Content = Content;
      return this;
    }

    public Builder Ack(Boolean Ack) {
      this.Ack = Ack;
      return this;
    }

    public Builder Persist(Boolean Persist) {
      this.Persist = Persist;
      return this;
    }

    public Builder ContentType(Integer ContentType) {
      this.ContentType = ContentType;
      return this;
    }

    @Override
    public IM_SendGroupMessage build() {
      // buildUnknownFields turns the tags collected during decode into the bytes stored in the new
      // message.
      return new IM_SendGroupMessage(Seq, GroupID, Content, Ack, Persist, ContentType, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_IM_SendGroupMessage extends ProtoAdapter<IM_SendGroupMessage> {
    public ProtoAdapter_IM_SendGroupMessage() {
      // LENGTH_DELIMITED makes an enclosing message write this one as a length prefix followed by
      // its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, IM_SendGroupMessage.class);
    }

    @Override
    public int encodedSize(IM_SendGroupMessage value) {
      // Has to match encode exactly, because an enclosing writer uses this total as the length
      // prefix; a null field contributes 0 here, just as encode writes nothing for it.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.GroupID)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.Content)
          + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.Ack)
          + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.Persist)
          + ProtoAdapter.INT32.encodedSizeWithTag(6, value.ContentType)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_SendGroupMessage value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.GroupID);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Content);
      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.Ack);
      ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.Persist);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.ContentType);
      // Raw unknown-field bytes follow the six known tags, so fields this class does not define
      // are passed through unchanged on re-encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_SendGroupMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bound this message inside the reader, and the loop ends when
      // nextTag reports -1 at that bound.
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          // When a tag appears more than once, the setter runs again and the last value read is
          // kept.
          case 1: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.GroupID(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.Ack(ProtoAdapter.BOOL.decode(reader)); break;
          case 5: builder.Persist(ProtoAdapter.BOOL.decode(reader)); break;
          case 6: builder.ContentType(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Tags other than 1 to 6 are decoded by the raw adapter for their wire encoding and
            // stored rather than dropped.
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
    public IM_SendGroupMessage redact(IM_SendGroupMessage value) {
      // No field of this message is redacted, so the result differs from the input only by having
      // no unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
