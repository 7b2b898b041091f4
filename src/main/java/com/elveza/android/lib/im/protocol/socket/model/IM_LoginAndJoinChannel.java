/*
 * Holds an immutable protobuf message that pairs one login token with a list of channels, and
 * reads and writes it through the Wire runtime. Instances come from the constructors, from
 * Builder.build, or from the nested adapter's decode, which reads fields by tag into a Builder.
 * encode and encodedSize write the same tags back in the order 1 then 2, followed by any unknown
 * fields kept from decoding. newBuilder hands the builder a mutable copy of the channel list, so
 * the builder can be edited without touching the message it came from. CREATOR reuses ADAPTER's
 * encoding to carry the message across Android parcels.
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

public final class IM_LoginAndJoinChannel extends AndroidMessage<IM_LoginAndJoinChannel, IM_LoginAndJoinChannel.Builder> {
    /**
     * The shared adapter used for encoding, decoding, sizing, redaction and parceling; it must be
     * initialised before CREATOR, whose initializer reads it on the next line.
     */
    public static final ProtoAdapter<IM_LoginAndJoinChannel> ADAPTER = new ProtoAdapter_IM_LoginAndJoinChannel();
    public static final Parcelable.Creator<IM_LoginAndJoinChannel> CREATOR = newCreator(ADAPTER);
    private static final long serialVersionUID = 0;
    /**
     * Tag 1 is optional: it may be null, and then nothing is written for it and toString leaves it
     * out.
     */
    @WireField(
            adapter = "IM_LoginToken#ADAPTER",
            tag = 1
    )
    public final IM_LoginToken LoginToken;
    /**
     * Tag 2 is repeated; the constructor stores the result of Internal.immutableCopyOf rather than
     * the caller's list, and an empty list contributes no bytes.
     */
    @WireField(
            adapter = "IM_Channel#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 2
    )
    public final List<IM_Channel> Channels;

    public IM_LoginAndJoinChannel(IM_LoginToken loginToken, List<IM_Channel> Channels) {
        // Passing ByteString.EMPTY means a message built directly carries no unknown fields.
        this(loginToken, Channels, ByteString.EMPTY);
    }

    public IM_LoginAndJoinChannel(IM_LoginToken LoginToken, List<IM_Channel> Channels, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.LoginToken = LoginToken;
        this.Channels = Internal.immutableCopyOf("Channels", Channels);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.LoginToken = this.LoginToken;
        // A copy is needed because the message's own list is immutable, while redact and callers
        // of the builder change builder.Channels in place.
        builder.Channels = Internal.copyOf("Channels", this.Channels);
        // Carries unknown fields over, so a message rebuilt from this builder encodes them again
        // unchanged.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IM_LoginAndJoinChannel)) {
            return false;
        } else {
            IM_LoginAndJoinChannel o = (IM_LoginAndJoinChannel)other;
            // Compares unknown fields first, then the token, then the channel lists element by
            // element in order; two messages that differ only in unrecognised tags are not equal.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.LoginToken, o.LoginToken) ? false : this.Channels.equals(o.Channels));
        }
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited hashCode field, where 0 means not yet computed; a hash
        // that really is 0 is simply recomputed, which gives the same result because every field
        // is final.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.LoginToken != null ? this.LoginToken.hashCode() : 0);
            result = result * 37 + this.Channels.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.LoginToken != null) {
            builder.append(", LoginToken=");
            builder.append(this.LoginToken);
        }

        if (!this.Channels.isEmpty()) {
            builder.append(", Channels=");
            builder.append(this.Channels);
        }

        // Each field is appended with a leading ", ", and replace(0, 2, ...) swaps that first
        // separator for the prefix, so ", Channels=[...]" becomes
        // "IM_LoginAndJoinChannel{Channels=[...]}"; with nothing appended, replace just inserts
        // the prefix, giving "IM_LoginAndJoinChannel{}".
        return builder.replace(0, 2, "IM_LoginAndJoinChannel{").append('}').toString();
    }

    private static final class ProtoAdapter_IM_LoginAndJoinChannel extends ProtoAdapter<IM_LoginAndJoinChannel> {
        public ProtoAdapter_IM_LoginAndJoinChannel() {
            super(FieldEncoding.LENGTH_DELIMITED, IM_LoginAndJoinChannel.class);
        }

        @Override
        public int encodedSize(IM_LoginAndJoinChannel value) {
            // Must add up to exactly what encode writes: both tagged fields plus the raw unknown
            // bytes, with a null token or an empty list adding 0.
            return IM_LoginToken.ADAPTER.encodedSizeWithTag(1, value.LoginToken) + IM_Channel.ADAPTER.asRepeated().encodedSizeWithTag(2, value.Channels) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, IM_LoginAndJoinChannel value) throws IOException {
            IM_LoginToken.ADAPTER.encodeWithTag(writer, 1, value.LoginToken);
            IM_Channel.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.Channels);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public IM_LoginAndJoinChannel decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage once nextTag returns -1,
            // which marks the end of this message's bytes.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        // A repeated tag 1 overwrites the earlier token, so the last one wins.
                        builder.LoginToken(IM_LoginToken.ADAPTER.decode(reader));
                        break;
                    case 2:
                        // Each tag-2 occurrence appends one channel, so entries build up in the
                        // order they appear on the wire.
                        builder.Channels.add(IM_Channel.ADAPTER.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read with its own wire encoding and kept raw, so
                        // it survives a decode then encode round trip.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        @Override
        public IM_LoginAndJoinChannel redact(IM_LoginAndJoinChannel value) {
            // Redaction recurses: the token and each channel pass through their own adapters'
            // redact, and unknown fields are dropped.
            Builder builder = value.newBuilder();
            if (builder.LoginToken != null) {
                builder.LoginToken = IM_LoginToken.ADAPTER.redact(builder.LoginToken);
            }

            // redactElements replaces the list entries in place, which works because newBuilder
            // supplied a mutable copy.
            Internal.redactElements(builder.Channels, IM_Channel.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<IM_LoginAndJoinChannel, Builder> {
        public IM_LoginToken LoginToken;
        /**
         * Starts as an empty mutable list, so decode can add to it without any setup.
         */
        public List<IM_Channel> Channels = Internal.newMutableList();

        public Builder() {
        }

        public Builder LoginToken(IM_LoginToken LoginToken) {
            this.LoginToken = LoginToken;
            return this;
        }

        public Builder Channels(List<IM_Channel> Channels) {
            // Rejects null elements at once; the list itself is stored as given, so the caller's
            // later edits show up until build copies it.
            Internal.checkElementsNotNull(Channels);
            this.Channels = Channels;
            return this;
        }

        @Override
        public IM_LoginAndJoinChannel build() {
            return new IM_LoginAndJoinChannel(this.LoginToken, this.Channels, super.buildUnknownFields());
        }
    }
}
