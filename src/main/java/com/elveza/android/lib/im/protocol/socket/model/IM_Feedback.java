/*
 * Holds a four-field protobuf message (two int32 and two string fields, tags 1–4) and converts it
 * to and from the wire format and Android parcels through the shared ADAPTER. Instances are
 * immutable, and newBuilder() copies every field and the unknown-field bytes into a Builder whose
 * build() makes a new instance. Decoding fills a Builder tag by tag and keeps unrecognised fields,
 * which encode writes back after the known ones, so they survive a decode-encode round trip.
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

public final class IM_Feedback extends AndroidMessage<IM_Feedback, IM_Feedback.Builder> {
  /**
   * CREATOR and every encode and decode use this single adapter, and it is declared first because
   * CREATOR captures it during static initialisation.
   */
  public static final ProtoAdapter<IM_Feedback> ADAPTER = new ProtoAdapter_IM_Feedback();

  public static final Parcelable.Creator<IM_Feedback> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and decode never apply the DEFAULT_ constants, so a field missing from the
   * input stays null and callers must substitute the default themselves.
   */
  public static final Integer DEFAULT_RESULTCODE = 0;

  public static final String DEFAULT_RESULTDATA = "";

  public static final Integer DEFAULT_SEQ = 0;

  public static final String DEFAULT_MSGID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer ResultCode;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ResultData;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer Seq;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String MsgID;

  public IM_Feedback(Integer ResultCode, String ResultData, Integer Seq, String MsgID) {
    this(ResultCode, ResultData, Seq, MsgID, ByteString.EMPTY);
  }

  public IM_Feedback(Integer ResultCode, String ResultData, Integer Seq, String MsgID,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ResultCode = ResultCode;
    this.ResultData = ResultData;
    this.Seq = Seq;
    this.MsgID = MsgID;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ResultCode = ResultCode;
    builder.ResultData = ResultData;
    builder.Seq = Seq;
    builder.MsgID = MsgID;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IM_Feedback)) return false;
    IM_Feedback o = (IM_Feedback) other;
    // Unknown fields count toward equality, so two messages with equal known fields but different
    // unrecognised data are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(ResultCode, o.ResultCode)
        && Internal.equals(ResultData, o.ResultData)
        && Internal.equals(Seq, o.Seq)
        && Internal.equals(MsgID, o.MsgID);
  }

  @Override
  public int hashCode() {
    // The base class caches the hash in hashCode, where 0 means not yet computed, so a result that
    // happens to be 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ResultCode != null ? ResultCode.hashCode() : 0);
      result = result * 37 + (ResultData != null ? ResultData.hashCode() : 0);
      result = result * 37 + (Seq != null ? Seq.hashCode() : 0);
      result = result * 37 + (MsgID != null ? MsgID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (ResultCode != null) builder.append(", ResultCode=").append(ResultCode);
    if (ResultData != null) builder.append(", ResultData=").append(ResultData);
    if (Seq != null) builder.append(", Seq=").append(Seq);
    if (MsgID != null) builder.append(", MsgID=").append(MsgID);
    // Each present field was prefixed with ", ", so replacing the first two characters swaps that
    // leading separator for the class name. With every field null the builder is empty and the
    // result is "IM_Feedback{}".
    return builder.replace(0, 2, "IM_Feedback{").append('}').toString();
  }

  /**
   * The setters return this for chaining and do no checks, so null is accepted for every field.
   */
  public static final class Builder extends Message.Builder<IM_Feedback, Builder> {
    public Integer ResultCode;

    public String ResultData;

    public Integer Seq;

    public String MsgID;

    public Builder() {
    }

    public Builder ResultCode(Integer ResultCode) {
      this.ResultCode = ResultCode;
      return this;
    }

    public Builder ResultData(String ResultData) {
      this.ResultData = ResultData;
      return this;
    }

    public Builder Seq(Integer Seq) {
      this.Seq = Seq;
      return this;
    }

    public Builder MsgID(String MsgID) {
      this.MsgID = MsgID;
      return this;
    }

    @Override
    public IM_Feedback build() {
      return new IM_Feedback(ResultCode, ResultData, Seq, MsgID, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_IM_Feedback extends ProtoAdapter<IM_Feedback> {
    public ProtoAdapter_IM_Feedback() {
      super(FieldEncoding.LENGTH_DELIMITED, IM_Feedback.class);
    }

    @Override
    public int encodedSize(IM_Feedback value) {
      // Null fields add 0 bytes here and encode skips them. This sum must stay field-for-field in
      // step with encode so that length prefixes match the bytes actually written.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ResultCode)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ResultData)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Seq)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.MsgID)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, IM_Feedback value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ResultCode);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ResultData);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Seq);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.MsgID);
      // Unrecognised fields are appended after the known ones, already in encoded form.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public IM_Feedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      int tag;
      // nextTag returns -1 at the end of this message's bytes. A tag that appears twice overwrites
      // the earlier value, since these fields are single-valued.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: builder.ResultCode(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.ResultData(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.Seq(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.MsgID(ProtoAdapter.STRING.decode(reader)); break;
          // Tags other than 1–4 are decoded with their raw wire encoding and kept as unknown
          // fields rather than dropped.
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
    public IM_Feedback redact(IM_Feedback value) {
      // Redaction removes only the unknown fields, and since no field here is marked redacted, all
      // four known values are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
