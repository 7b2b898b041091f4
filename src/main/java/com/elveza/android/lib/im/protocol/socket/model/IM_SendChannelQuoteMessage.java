/*
 * Immutable protobuf message, built on the Wire library, with six optional fields on tags 1 to 6,
 * where tag 6 nests a whole IM_ReceiveChannelMessage. Instances come from the constructors, from
 * Builder, or from the adapter's decode, which fills a Builder tag by tag and then calls build.
 * encode and encodedSize walk the same fields in tag order and then append any unknown fields kept
 * during decoding, so a decode and re-encode keeps tags this class does not define. Parceling and
 * redaction both go through the one shared ADAPTER.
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

public final class IM_SendChannelQuoteMessage extends AndroidMessage<IM_SendChannelQuoteMessage, IM_SendChannelQuoteMessage.Builder> {
  /**
   * Declared before CREATOR because static fields initialize in textual order and CREATOR is built
   * from this adapter; every constructor also hands it to the superclass.
   */
  public static final ProtoAdapter<IM_SendChannelQuoteMessage> ADAPTER = new ProtoAdapter_IM_SendChannelQuoteMessage();

  private static final long serialVersionUID = 0L;

  /**
   * AndroidMessage's creator works through ADAPTER, so an instance crosses a Parcel as its encoded
   * protobuf bytes.
   */
  public static final Parcelable.Creator<IM_SendChannelQuoteMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * None of the DEFAULT_ values is applied by the constructors, the builder or decode shown here:
   * a field left unset, or absent from the wire, stays null.
   */
  public static final Integer DEFAULT_SEQ = 0;

  public static final String DEFAULT_CHANNELID = "";

  public static final Integer DEFAULT_CONTENTTYPE = 0;

  public static final String DEFAULT_CONTENT = "";

  public static final Boolean DEFAULT_PERSIST = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Seq;

  /**
   * 频道ID
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ChannelID;

  /**
   * 消息类型
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer ContentType;

  /**
   * 消息内容
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String Content;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean Persist;

  /**
   * 被引用消息
   */
  @WireField(
      tag = 6,
      adapter = "IM_ReceiveChannelMessage#ADAPTER"
  )
  public final IM_ReceiveChannelMessage QuoteMessage;

  public IM_SendChannelQuoteMessage(Integer Seq, String ChannelID, Integer ContentType,
                                    String Content, Boolean Persist,
                                    IM_ReceiveChannelMessage QuoteMessage) {
    // Delegates with an empty unknown-field set, so the result compares equal to a decoded message
    // that carried only known tags.
    this(Seq, ChannelID, ContentType, Content, Persist, QuoteMessage, ByteString.EMPTY);
  }

  public IM_SendChannelQuoteMessage(Integer Seq, String ChannelID, Integer ContentType,
                                    String Content, Boolean Persist,
                                    IM_ReceiveChannelMessage QuoteMessage, ByteString unknownFields) {
    // Arguments are stored as given, with no null checks or defaults, so any field may be null;
    // the superclass keeps the adapter and the unknown-field bytes.
    super(ADAPTER, unknownFields);
    this.Seq = Seq;
    this.ChannelID = ChannelID;
    this.ContentType = ContentType;
    this.Content = Content;
    this.Persist = Persist;
    this.QuoteMessage = QuoteMessage;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field plus the unknown fields, so build() on an unchanged builder yields a
    // message equal to this one; QuoteMessage is assigned by reference.
    Builder builder = new Builder();
    builder.Seq = Seq;
    builder.ChannelID = ChannelID;
    builder.ContentType = ContentType;
    builder.Content = Content;
    builder.Persist = Persist;
    builder.QuoteMessage = QuoteMessage;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_SendChannelQuoteMessage)) return false;
    IM_SendChannelQuoteMessage o = (IM_SendChannelQuoteMessage) other;
    // Unknown fields are compared first, so messages with identical known fields but different
    // extra tags are unequal; Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(Seq, o.Seq)
        && Internal.equals(ChannelID, o.ChannelID)
        && Internal.equals(ContentType, o.ContentType)
        && Internal.equals(Content, o.Content)
        && Internal.equals(Persist, o.Persist)
        && Internal.equals(QuoteMessage, o.QuoteMessage);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with zero meaning not yet computed; a
    // message whose hash really is zero is recomputed on every call, which gives the same value
    // each time because the fields are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step is result * 37 plus the field's hash, or 0 for null: with unknown-field hash h
      // and Seq 1, the value after this line is h * 37 + 1.
      result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
      result = result * 37 + (ChannelID != null ? ChannelID.hashCode() : 0);
      result = result * 37 + (ContentType != null ? ContentType.hashCode() : 0);
      result = result * 37 + (Content != null ? Content.hashCode() : 0);
      result = result * 37 + (Persist != null ? Persist.hashCode() : 0);
      result = result * 37 + (QuoteMessage != null ? QuoteMessage.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (Seq != null) builder.append(", Seq=").append(Seq);
    if (ChannelID != null) builder.append(", ChannelID=").append(ChannelID);
    if (ContentType != null) builder.append(", ContentType=").append(ContentType);
    if (Content != null) builder.append(", Content=").append(Content);
    if (Persist != null) builder.append(", Persist=").append(Persist);
    if (QuoteMessage != null) builder.append(", QuoteMessage=").append(QuoteMessage);
    // Every part begins with ", ", and replace(0, 2, ...) swaps the first separator for the class
    // prefix: Seq 7 and Persist true give IM_SendChannelQuoteMessage{Seq=7, Persist=true}, and
    // with all fields null the buffer is empty and the result is IM_SendChannelQuoteMessage{}.
    return builder.replace(0, 2, "IM_SendChannelQuoteMessage{").append('}').toString();
  }

  /**
   * Mutable counterpart used by newBuilder and decode; each setter only assigns and returns this
   * for chaining, with no validation.
   */
  public static final class Builder extends Message.Builder<IM_SendChannelQuoteMessage, Builder> {
    public Integer Seq;

    public String ChannelID;

    public Integer ContentType;

    public String Content;

    public Boolean Persist;

    public IM_ReceiveChannelMessage QuoteMessage;

    public Builder() {
    }

    public Builder Seq(Integer Seq) {
      this.Seq = Seq;
      return this;
    }

    /**
     * 频道ID
     */
    public Builder ChannelID(String ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    /**
     * 消息类型
     */
    public Builder ContentType(Integer ContentType) {
      this.ContentType = ContentType;
      return this;
    }

    /**
     * 消息内容
     */
    public Builder Content(String Content) {
      this.Content = Content;
      return this;
    }

    public Builder Persist(Boolean Persist) {
      this.Persist = Persist;
      return this;
    }

    /**
     * 被引用消息
     */
    public Builder QuoteMessage(IM_ReceiveChannelMessage QuoteMessage) {
      this.QuoteMessage = QuoteMessage;
      return this;
    }

    @Override
    public IM_SendChannelQuoteMessage build() {
      // Unknown fields collected through addUnknownField during decode are turned into bytes here
      // and carried into the new message.
      return new IM_SendChannelQuoteMessage(Seq, ChannelID, ContentType, Content, Persist, QuoteMessage, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_IM_SendChannelQuoteMessage extends ProtoAdapter<IM_SendChannelQuoteMessage> {
    public ProtoAdapter_IM_SendChannelQuoteMessage() {
      // LENGTH_DELIMITED means that when this message is nested in another, it is written as a
      // length prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, IM_SendChannelQuoteMessage.class);
    }

    @Override
    public int encodedSize(IM_SendChannelQuoteMessage value) {
      // Must add up to exactly what encode writes, field for field, because a nested message's
      // length prefix is taken from this value; encodedSizeWithTag gives 0 for a null field,
      // matching encode, which skips it.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Seq)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ChannelID)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.ContentType)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.Content)
          + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.Persist)
          + IM_ReceiveChannelMessage.ADAPTER.encodedSizeWithTag(6, value.QuoteMessage)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_SendChannelQuoteMessage value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Seq);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ChannelID);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ContentType);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.Content);
      ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.Persist);
      IM_ReceiveChannelMessage.ADAPTER.encodeWithTag(writer, 6, value.QuoteMessage);
      // Fields go out in tag order 1 to 6, and then the unknown-field bytes are appended raw, so
      // tags this class does not define survive a decode and re-encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_SendChannelQuoteMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage, which closes this message's
      // bounds in the reader; nextTag returns -1 once those bounds are reached.
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          // A repeated tag calls the setter again and overwrites the earlier value, so the last
          // occurrence wins, including for QuoteMessage on tag 6.
          case 1: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.ChannelID(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.ContentType(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.Persist(ProtoAdapter.BOOL.decode(reader)); break;
          case 6: builder.QuoteMessage(IM_ReceiveChannelMessage.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and kept, so that
            // encode can write it back.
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
    public IM_SendChannelQuoteMessage redact(IM_SendChannelQuoteMessage value) {
      Builder builder = value.newBuilder();
      // The nested quote is redacted by its own adapter, and a null one is left as it is; none of
      // this message's own fields is cleared, only its unknown fields.
      if (builder.QuoteMessage != null) builder.QuoteMessage = IM_ReceiveChannelMessage.ADAPTER.redact(builder.QuoteMessage);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
