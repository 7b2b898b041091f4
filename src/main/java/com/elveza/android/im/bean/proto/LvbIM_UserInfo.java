/*
 * Defines an immutable protobuf user-info message built on the Wire runtime, with six required
 * fields (tags 1–6) and two optional float fields (tags 7 and 8). New instances come from the
 * Builder, whose build() rejects any null required field. The nested adapter writes the fields in
 * tag order and reads them back through that same Builder. Tags it does not recognise are kept as
 * unknown fields and written out again, so they survive a round trip. CREATOR lets Android parcel
 * the message through ADAPTER, and hashCode is cached because the message never changes after
 * construction.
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

public final class LvbIM_UserInfo extends AndroidMessage<LvbIM_UserInfo, LvbIM_UserInfo.Builder> {
    /**
     * Declared before CREATOR on purpose: static fields initialise in textual order, and CREATOR
     * is built from ADAPTER, so it would see null if the two were swapped.
     */
    public static final ProtoAdapter<LvbIM_UserInfo> ADAPTER = new UserInfoAdapter();

    public static final Parcelable.Creator<LvbIM_UserInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);


    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_INTEGRATEDSYSUSERID = "";

    public static final String DEFAULT_NICKNAME = "";

    public static final Integer DEFAULT_LEVEL = 0;

    public static final Integer DEFAULT_AUTHENTICATED = 0;

    public static final Integer DEFAULT_RELATION = 0;

    public static final Integer DEFAULT_SORTNO = 0;

    public static final Float DEFAULT_HEIGHT = 0F;

    public static final Float DEFAULT_WEIGHT = 0F;

    /**
     * Required on the wire; build() throws if this or any other tag 1–6 field is still null, so a
     * built message always has all six set.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String IntegratedSysUserID;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String Nickname;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer Level;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer Authenticated;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer Relation;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer SortNo;

    /**
     * Optional: null means the field is absent, and Wire's encodeWithTag and encodedSizeWithTag
     * write and count nothing for a null value.
     */
    @Nullable
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
    )
    public final Float Height;

    @Nullable
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
    )
    public final Float Weight;

    public LvbIM_UserInfo(String IntegratedSysUserID, String Nickname, Integer Level, Integer Authenticated, Integer Relation, Integer SortNo, @Nullable Float Height, @Nullable Float Weight) {
        this(IntegratedSysUserID, Nickname, Level, Authenticated, Relation, SortNo, Height, Weight, ByteString.EMPTY);
    }

    /**
     * No null checks happen here. Callers that bypass the Builder must still pass non-null values
     * for the six required fields, because equals and hashCode call methods on them directly.
     */
    public LvbIM_UserInfo(String IntegratedSysUserID, String Nickname, Integer Level, Integer Authenticated, Integer Relation, Integer SortNo, @Nullable Float Height, @Nullable Float Weight, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.IntegratedSysUserID = IntegratedSysUserID;
        this.Nickname = Nickname;
        this.Level = Level;
        this.Authenticated = Authenticated;
        this.Relation = Relation;
        this.SortNo = SortNo;
        this.Height = Height;
        this.Weight = Weight;
    }


    /**
     * Copies every field, unknown fields included, so calling build() on the result without
     * changes gives an equal message.
     */
    @Override
    public LvbIM_UserInfo.Builder newBuilder() {
        LvbIM_UserInfo.Builder builder = new LvbIM_UserInfo.Builder();
        builder.IntegratedSysUserID = IntegratedSysUserID;
        builder.Nickname = Nickname;
        builder.Level = Level;
        builder.Authenticated = Authenticated;
        builder.Relation = Relation;
        builder.SortNo = SortNo;
        builder.Height = Height;
        builder.Weight = Weight;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_UserInfo)) return false;
        LvbIM_UserInfo o = (LvbIM_UserInfo) other;
        // Unknown fields take part in equality, so two messages with the same known values but
        // different preserved extra tags are not equal. Internal.equals is used for the optional
        // fields because either side may be null.
        return unknownFields().equals(o.unknownFields())
                && IntegratedSysUserID.equals(o.IntegratedSysUserID)
                && Nickname.equals(o.Nickname)
                && Level.equals(o.Level)
                && Authenticated.equals(o.Authenticated)
                && Relation.equals(o.Relation)
                && SortNo.equals(o.SortNo)
                && Internal.equals(Height, o.Height)
                && Internal.equals(Weight, o.Weight);
    }

    @Override
    public int hashCode() {
        // The cached value lives in the inherited hashCode field, with 0 meaning "not computed
        // yet". A message whose hash really is 0 is therefore recomputed on every call, which is
        // harmless because the fields never change.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + IntegratedSysUserID.hashCode();
            result = result * 37 + Nickname.hashCode();
            result = result * 37 + Level.hashCode();
            result = result * 37 + Authenticated.hashCode();
            result = result * 37 + Relation.hashCode();
            result = result * 37 + SortNo.hashCode();
            // An absent optional field adds 0. For example, if Height is null and the running
            // result is r, the step gives r*37 + 0.
            result = result * 37 + (Height != null ? Height.hashCode() : 0);
            result = result * 37 + (Weight != null ? Weight.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", IntegratedSysUserID=").append(IntegratedSysUserID);
        builder.append(", Nickname=").append(Nickname);
        builder.append(", Level=").append(Level);
        builder.append(", Authenticated=").append(Authenticated);
        builder.append(", Relation=").append(Relation);
        builder.append(", SortNo=").append(SortNo);
        if (Height != null) builder.append(", Height=").append(Height);
        if (Weight != null) builder.append(", Weight=").append(Weight);
        return builder.replace(0, 2, "LvbIM_UserInfo{").append('}').toString();
    }

    /**
     * Extends the raw ProtoAdapter type, so the overrides take Object and cast to LvbIM_UserInfo
     * before handing work to the typed helpers below.
     */
    private static final class UserInfoAdapter extends ProtoAdapter {

        public UserInfoAdapter() {
            // LENGTH_DELIMITED is the encoding used when this message is embedded as a field of
            // another message: it is written as a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_UserInfo.class);
        }

        @Override
        public int encodedSize(Object value) {
            return computeSize((LvbIM_UserInfo) value);
        }

        /**
         * Must add up exactly the bytes encodeInfo writes, in the same tags, including the raw
         * unknown-field bytes, because Wire uses this size for length prefixes.
         */
        public int computeSize(LvbIM_UserInfo value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.IntegratedSysUserID)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Nickname)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Level)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.Authenticated)
                    + ProtoAdapter.INT32.encodedSizeWithTag(5, value.Relation)
                    + ProtoAdapter.INT32.encodedSizeWithTag(6, value.SortNo)
                    + ProtoAdapter.FLOAT.encodedSizeWithTag(7, value.Height)
                    + ProtoAdapter.FLOAT.encodedSizeWithTag(8, value.Weight)
                    + value.unknownFields().size();
        }

        public void encodeInfo(ProtoWriter writer, LvbIM_UserInfo value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.IntegratedSysUserID);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Nickname);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Level);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.Authenticated);
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.Relation);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.SortNo);
            ProtoAdapter.FLOAT.encodeWithTag(writer, 7, value.Height);
            ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.Weight);
            // Unknown fields are written last as raw bytes, already tagged, just as they were
            // captured during decoding.
            writer.writeBytes(value.unknownFields());
        }

        public LvbIM_UserInfo decodeInfo(ProtoReader reader) throws IOException {
            LvbIM_UserInfo.Builder builder = new LvbIM_UserInfo.Builder();
            // The token from beginMessage must be handed back to endMessage so the reader checks
            // that exactly this message's bytes were consumed.
            long token = reader.beginMessage();
            // nextTag returns -1 once the message's bytes are used up. A tag that appears twice
            // simply overwrites the earlier value in the Builder.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.IntegratedSysUserID(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.Nickname(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.Level(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.Authenticated(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.Relation(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 6:
                        builder.SortNo(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 7:
                        builder.Height(ProtoAdapter.FLOAT.decode(reader));
                        break;
                    case 8:
                        builder.Weight(ProtoAdapter.FLOAT.decode(reader));
                        break;
                    default:
                        // Any other tag is read through the raw adapter for its wire encoding and
                        // stored on the Builder, so encodeInfo can write it again unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // If the input lacked any tag 1–6, build() throws the exception from
            // Internal.missingRequiredFields, so decoding fails instead of returning a partly
            // filled message.
            return builder.build();
        }

        /**
         * Keeps every known field as it is and drops only the unknown fields.
         */
        public LvbIM_UserInfo stripUnknownFields(LvbIM_UserInfo value) {
            LvbIM_UserInfo.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Redaction here removes only the unknown fields; no known field is hidden or cleared.
         */
        @Override
        public Object redact(Object value) {
            return stripUnknownFields((LvbIM_UserInfo) value);
        }

        @Override
        public void encode(ProtoWriter writer, Object value) throws IOException {
            encodeInfo(writer, (LvbIM_UserInfo) value);
        }

        @Override
        public Object decode(ProtoReader reader) throws IOException {
            return decodeInfo(reader);
        }
    }

    /**
     * Fields are public and the setters return this so calls can be chained. Nothing is checked
     * until build().
     */
    public static final class Builder extends Message.Builder<LvbIM_UserInfo, LvbIM_UserInfo.Builder> {
        public String IntegratedSysUserID;

        public String Nickname;

        public Integer Level;

        public Integer Authenticated;

        public Integer Relation;

        public Integer SortNo;

        public Float Height;

        public Float Weight;

        public LvbIM_UserInfo.Builder IntegratedSysUserID(String IntegratedSysUserID) {
            this.IntegratedSysUserID = IntegratedSysUserID;
            return this;
        }

        public LvbIM_UserInfo.Builder Nickname(String Nickname) {
            this.Nickname = Nickname;
            return this;
        }

        public LvbIM_UserInfo.Builder Level(Integer Level) {
            this.Level = Level;
            return this;
        }

        public LvbIM_UserInfo.Builder Authenticated(Integer Authenticated) {
            this.Authenticated = Authenticated;
            return this;
        }

        public LvbIM_UserInfo.Builder Relation(Integer Relation) {
            this.Relation = Relation;
            return this;
        }

        public LvbIM_UserInfo.Builder SortNo(Integer SortNo) {
            this.SortNo = SortNo;
            return this;
        }

        public LvbIM_UserInfo.Builder Height(Float Height) {
            this.Height = Height;
            return this;
        }

        public LvbIM_UserInfo.Builder Weight(Float Weight) {
            this.Weight = Weight;
            return this;
        }

        @Override
        public LvbIM_UserInfo build() {
            // Height and Weight are left out of this check because they are optional and may stay
            // null.
            if (IntegratedSysUserID == null
                    || Nickname == null
                    || Level == null
                    || Authenticated == null
                    || Relation == null
                    || SortNo == null) {
                throw Internal.missingRequiredFields(IntegratedSysUserID, "IntegratedSysUserID",
                        Nickname, "Nickname",
                        Level, "Level",
                        Authenticated, "Authenticated",
                        Relation, "Relation",
                        SortNo, "SortNo");
            }
            // buildUnknownFields gathers whatever addUnknownFields or addUnknownField collected,
            // so unknown fields from newBuilder() or from decoding are carried into the new
            // message.
            return new LvbIM_UserInfo(IntegratedSysUserID, Nickname, Level, Authenticated, Relation, SortNo, Height, Weight, super.buildUnknownFields());
        }
    }
}
