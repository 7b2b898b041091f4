/*
 * Holds one user's profile and gag state as an immutable protobuf message built on the Wire
 * runtime, with a Builder for assembling it and a private adapter that turns it into bytes and
 * back. Instances come either from Builder.build() or from the adapter's decode(), which reads
 * tags into a fresh Builder and calls build() at the end, so both paths enforce the same five
 * required fields. Nested gag-channel entries are delegated to LvbIM_GagChannel.ADAPTER. Tags not
 * known here are kept as unknown fields, so they survive a decode-then-encode round trip. The
 * CREATOR reuses the same adapter, so Parcel transfer uses the same bytes as the wire format.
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

public final class LvbIM_UserInfoMessage extends AndroidMessage<LvbIM_UserInfoMessage, LvbIM_UserInfoMessage.Builder> {
    /**
     * The single codec for this type; encoding, decoding, size, redaction and Parcelable support
     * all go through it, so any new field must be added to every method of UserInfoMessageAdapter
     * below.
     */
    public static final ProtoAdapter<LvbIM_UserInfoMessage> ADAPTER = new UserInfoMessageAdapter();

    /**
     * Built from ADAPTER, so a parcelled message is written and read as its protobuf encoding, not
     * field by field.
     */
    public static final Parcelable.Creator<LvbIM_UserInfoMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * The DEFAULT_ values are declared but never applied by the Builder or decode(): an absent
     * field stays null, and for required fields that makes build() throw instead of using the
     * default.
     */
    public static final String DEFAULT_NICKNAME = "";

    public static final Integer DEFAULT_LEVEL = 0;

    public static final Integer DEFAULT_AUTHENTICATED = 0;

    public static final Boolean DEFAULT_ISGAGED = false;

    public static final Long DEFAULT_GAGEDDATETIME = 0L;

    public static final Float DEFAULT_HEIGHT = 0.0F;

    public static final Float DEFAULT_WEIGHT = 0.0F;

    
    /**
     * 用户昵称
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED,
        tag = 1
    )
    public final String Nickname;

    /**
     * 用户等级
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        tag = 2
    )
    public final Integer Level;

    /**
     * Required at tag 3 like tags 1, 2, 4 and 5, so build() rejects a null value here.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED,
        tag = 3
    )
    public final Integer Authenticated;

    /**
     * 是否被禁言
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.REQUIRED,
        tag = 4
    )
    public final Boolean IsGaged;

    /**
     * 禁言时间
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.REQUIRED,
        tag = 5
    )
    public final Long GagedDateTime;

    /**
     * 被禁言的直播间
     */
    @WireField(
        tag = 6,
        adapter = "com.elveza.android.im.bean.proto.LvbIM_GagChannel#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<LvbIM_GagChannel> GagChannel;

    /**
     * 身高
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
        tag = 7
    )
    @Nullable
    public final Float Height;

    /**
     * 体重
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
        tag = 8
    )
    @Nullable
    public final Float Weight;

    public LvbIM_UserInfoMessage(String Nickname, Integer Level, Integer Authenticated, Boolean IsGaged, Long GagedDateTime, List<LvbIM_GagChannel> GagChannel, @Nullable Float Height, @Nullable Float Weight) {
        // Starts with no unknown fields; decode() uses the longer constructor to carry unread tags
        // along.
        this(Nickname, Level, Authenticated, IsGaged, GagedDateTime, GagChannel, Height, Weight, ByteString.EMPTY);
    }

    public LvbIM_UserInfoMessage(String Nickname, Integer Level, Integer Authenticated, Boolean IsGaged, Long GagedDateTime, List<LvbIM_GagChannel> GagChannel, @Nullable Float Height, @Nullable Float Weight, ByteString unknownFields) {
        // Takes no Builder, so the required-field checks in build() are skipped; equals() and
        // hashCode() later call methods on the required fields directly.
        super(ADAPTER, unknownFields);
        this.Nickname = Nickname;
        this.Level = Level;
        this.Authenticated = Authenticated;
        this.IsGaged = IsGaged;
        this.GagedDateTime = GagedDateTime;
        // Wrapped with immutableCopyOf so the list stored in the message cannot be changed later
        // through the message.
        this.GagChannel = Internal.immutableCopyOf("GagChannel", GagChannel);
        this.Height = Height;
        this.Weight = Weight;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.Nickname = Nickname;
        builder.Level = Level;
        builder.Authenticated = Authenticated;
        builder.IsGaged = IsGaged;
        builder.GagedDateTime = GagedDateTime;
        // Uses Internal.copyOf rather than the message's own list, so adding to the builder's list
        // does not touch this message.
        builder.GagChannel = Internal.copyOf("GagChannel", GagChannel);
        builder.Height = Height;
        builder.Weight = Weight;
        // Carries unknown fields across, so rebuilding from this builder keeps tags this class
        // does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LvbIM_UserInfoMessage)) return false;
        LvbIM_UserInfoMessage o = (LvbIM_UserInfoMessage) other;
        // Unknown fields are part of equality, so two messages with the same known values but
        // different unread tags are not equal; Height and Weight go through Internal.equals
        // because they may be null.
        return unknownFields().equals(o.unknownFields())
                && Nickname.equals(o.Nickname)
                && Level.equals(o.Level)
                && Authenticated.equals(o.Authenticated)
                && IsGaged.equals(o.IsGaged)
                && GagedDateTime.equals(o.GagedDateTime)
                && GagChannel.equals(o.GagChannel)
                && Internal.equals(Height, o.Height)
                && Internal.equals(Weight, o.Weight);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 means "not yet computed"; if the
        // combined value happens to be 0 it is simply recomputed on each call. Each step
        // multiplies by 37 and adds the next field's hash, and a null optional field adds 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + Nickname.hashCode();
            result = result * 37 + Level.hashCode();
            result = result * 37 + Authenticated.hashCode();
            result = result * 37 + IsGaged.hashCode();
            result = result * 37 + GagedDateTime.hashCode();
            result = result * 37 + GagChannel.hashCode();
            result = result * 37 + (Height != null ? Height.hashCode() : 0);
            result = result * 37 + (Weight != null ? Weight.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each part starts with ", "; the replace at the end swaps the first two characters for
        // the class prefix, so Nickname "a", Level 3 becomes "LvbIM_UserInfoMessage{Nickname=a,
        // Level=3, ...}".
        StringBuilder builder = new StringBuilder();
        builder.append(", Nickname=").append(Nickname);
        builder.append(", Level=").append(Level);
        builder.append(", Authenticated=").append(Authenticated);
        builder.append(", IsGaged=").append(IsGaged);
        builder.append(", GagedDateTime=").append(GagedDateTime);
        // Empty lists and null optional fields are left out of the text; required fields always
        // appear.
        if (!GagChannel.isEmpty()) builder.append(", GagChannel=").append(GagChannel);
        if (Height != null) builder.append(", Height=").append(Height);
        if (Weight != null) builder.append(", Weight=").append(Weight);
        return builder.replace(0, 2, "LvbIM_UserInfoMessage{").append('}').toString();
    }

    /**
     * Mutable staging area whose public fields the adapter fills tag by tag; nothing is checked
     * until build().
     */
    public static final class Builder extends Message.Builder<LvbIM_UserInfoMessage, Builder> {
        public String Nickname;

        public Integer Level;

        public Integer Authenticated;

        public Boolean IsGaged;

        public Long GagedDateTime;

        public List<LvbIM_GagChannel> GagChannel;

        public Float Height;

        public Float Weight;

        public Builder() {
            // Starts with an empty mutable list because decode() appends to it directly, one
            // element for each tag-6 record.
            GagChannel = Internal.newMutableList();
        }

        /**
         * 用户昵称
         */
        public Builder Nickname(String Nickname) {
            this.Nickname = Nickname;
            return this;
        }

        /**
         * 用户等级
         */
        public Builder Level(Integer Level) {
            this.Level = Level;
            return this;
        }

        public Builder Authenticated(Integer Authenticated) {
            this.Authenticated = Authenticated;
            return this;
        }

        /**
         * 是否被禁言
         */
        public Builder IsGaged(Boolean IsGaged) {
            this.IsGaged = IsGaged;
            return this;
        }

        /**
         * 禁言时间
         */
        public Builder GagedDateTime(Long GagedDateTime) {
            this.GagedDateTime = GagedDateTime;
            return this;
        }

        /**
         * 被禁言的直播间
         */
        public Builder GagChannel(List<LvbIM_GagChannel> GagChannel) {
            // Rejects a list containing a null element here instead of at encode time; the list is
            // stored as given, not copied.
            Internal.checkElementsNotNull(GagChannel);
            this.GagChannel = GagChannel;
            return this;
        }

        /**
         * 身高
         */
        public Builder Height(Float Height) {
            this.Height = Height;
            return this;
        }

        /**
         * 体重
         */
        public Builder Weight(Float Weight) {
            this.Weight = Weight;
            return this;
        }

        @Override
        public LvbIM_UserInfoMessage build() {
            // Only the five required fields are checked, so Height, Weight and an empty GagChannel
            // list are all accepted. missingRequiredFields throws and names every field that is
            // still null.
            if (Nickname == null
                    || Level == null
                    || Authenticated == null
                    || IsGaged == null
                    || GagedDateTime == null) {
                throw Internal.missingRequiredFields(Nickname, "Nickname",
                        Level, "Level",
                        Authenticated, "Authenticated",
                        IsGaged, "IsGaged",
                        GagedDateTime, "GagedDateTime");
            }
            return new LvbIM_UserInfoMessage(Nickname, Level, Authenticated, IsGaged, GagedDateTime, GagChannel, Height, Weight, super.buildUnknownFields());
        }
    }

    private static final class UserInfoMessageAdapter extends ProtoAdapter<LvbIM_UserInfoMessage> {
        UserInfoMessageAdapter() {
            // LENGTH_DELIMITED because a message is written as a length-prefixed block when it is
            // nested inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, LvbIM_UserInfoMessage.class);
        }

        @Override
        public int encodedSize(LvbIM_UserInfoMessage value) {
            // Must add up to exactly what encode() writes: each field is sized with the same tag
            // and adapter, a null optional field contributes 0, and the raw unknown-field bytes
            // are added at the end.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.Nickname)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.Level)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Authenticated)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.IsGaged)
                    + ProtoAdapter.INT64.encodedSizeWithTag(5, value.GagedDateTime)
                    + LvbIM_GagChannel.ADAPTER.asRepeated().encodedSizeWithTag(6, value.GagChannel)
                    + ProtoAdapter.FLOAT.encodedSizeWithTag(7, value.Height)
                    + ProtoAdapter.FLOAT.encodedSizeWithTag(8, value.Weight)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LvbIM_UserInfoMessage value) throws IOException {
            // Writes tags in ascending order; the null Height or Weight are skipped by
            // encodeWithTag, and unknown fields are appended as their original bytes.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.Nickname);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.Level);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Authenticated);
            ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.IsGaged);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.GagedDateTime);
            LvbIM_GagChannel.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.GagChannel);
            ProtoAdapter.FLOAT.encodeWithTag(writer, 7, value.Height);
            ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.Weight);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LvbIM_UserInfoMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag() returns -1 when the enclosing message's bytes are used up; a scalar tag
            // that repeats overwrites the earlier value, so the last one wins.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.Nickname(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.Level(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.Authenticated(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.IsGaged(ProtoAdapter.BOOL.decode(reader)); break;
                    case 5: builder.GagedDateTime(ProtoAdapter.INT64.decode(reader)); break;
                    // Each occurrence appends one channel, keeping their order; the setter is
                    // bypassed so decoding does not replace the list.
                    case 6: builder.GagChannel.add(LvbIM_GagChannel.ADAPTER.decode(reader)); break;
                    case 7: builder.Height(ProtoAdapter.FLOAT.decode(reader)); break;
                    case 8: builder.Weight(ProtoAdapter.FLOAT.decode(reader)); break;
                    default: {
                        // Any other tag is read using its own wire encoding and stored as an
                        // unknown field, so newer senders' fields are kept instead of failing the
                        // decode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() runs the required-field check, so input missing any of tags 1 to 5 throws
            // here after the whole message has been read.
            return builder.build();
        }

        @Override
        public LvbIM_UserInfoMessage redact(LvbIM_UserInfoMessage value) {
            // No scalar field is marked redacted, so all of them are kept; only the nested
            // channels are redacted through their own adapter, and unknown fields are dropped.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.GagChannel, LvbIM_GagChannel.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
