/*
 * Defines protobuf-lite message types as static members of the holder MessageEntity, and converts
 * each one to and from the protobuf wire format. Each message keeps its fields in private members
 * that only its nested Builder changes, and the Builder calls copyOnWrite before every change so
 * messages already built are not altered. Output goes through writeTo and getSerializedSize, which
 * skip fields at their default value and cache the computed size. Input goes through the static
 * parseFrom overloads into GeneratedMessageLite, which calls back into dynamicMethod to create an
 * instance, read tags and merge. EMLiveIM_Question holds a list of EMLiveIM_Item and
 * EMLiveIM_QuestionResult holds one EMLiveIM_Question, so those types write and read each other
 * through writeMessage and readMessage.
 */
package com.elveza.mars.im.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Only a namespace: every message type and its read-only interface are nested static members, and
 * the holder itself keeps no state.
 */
public final class MessageEntity {
    /**
     * Private and empty, so the holder cannot be instantiated; callers reach the nested types
     * statically.
     */
    private MessageEntity() {
    }

    /**
     * The body is empty because none of the nested messages declare extensions. Passing any
     * registry here leaves it unchanged, and the parse overloads that accept a registry only
     * forward it.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite extensionRegistry) {
    }

    /**
     * Read-only view implemented both by App275IM_Login and by its Builder, so code that only
     * reads the token can accept either without forcing a build.
     */
    public interface App275IM_LoginOrBuilder extends
            MessageLiteOrBuilder {

        String getIMToken();

        ByteString
        getIMTokenBytes();
    }

    /**
     * Immutable-once-built message with a single string field. An empty token is treated as unset,
     * so it is not written and cannot be told apart from a missing field after a round trip.
     */
    public static final class App275IM_Login extends
            GeneratedMessageLite<
                    App275IM_Login, App275IM_Login.Builder> implements
            App275IM_LoginOrBuilder {
        private App275IM_Login() {
            // Starts the field at the empty string rather than null; every getter, writeTo and the
            // VISIT merge rely on that. The constructor is reached only through DEFAULT_INSTANCE
            // and the NEW_MUTABLE_INSTANCE case.
            iMToken_ = "";
        }

        /**
         * Field number used on the wire. Combined with wire type 2 (length-delimited) it gives tag
         * (1 << 3) | 2 = 10, the value MERGE_FROM_STREAM matches.
         */
        public static final int IMTOKEN_FIELD_NUMBER = 1;
        /**
         * Never null: the constructor, both setters, clear, the stream parser and the merge
         * visitor only ever store a non-null string.
         */
        private String iMToken_;

        public String getIMToken() {
            return iMToken_;
        }

        public ByteString
        getIMTokenBytes() {
            // Encodes the token to UTF-8 on every call and returns a new ByteString. A caller that
            // needs the bytes repeatedly should keep the result instead of calling again.
            return ByteString.copyFromUtf8(iMToken_);
        }

        /**
         * Reachable only from Builder.setIMToken, which calls copyOnWrite first, so the change
         * does not land on a message already returned by build.
         */
        private void setIMToken(
                String value) {
            // Null is rejected before assignment so the field keeps its never-null rule. An empty
            // string is accepted and simply means the token will not be written.
            if (value == null) {
                throw new NullPointerException();
            }

            iMToken_ = value;
        }

        private void clearIMToken() {

            // Resets to the value held by the shared default instance, the same value the
            // constructor assigns, so a cleared token is omitted by writeTo.
            iMToken_ = getDefaultInstance().getIMToken();
        }

        private void setIMTokenBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws before the field changes if the bytes are not valid UTF-8, so the stored
            // string decodes back to the same bytes.
            checkByteStringIsUtf8(value);

            iMToken_ = value.toStringUtf8();
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields at their default value are skipped, so an empty token produces zero bytes. A
            // token "abc" produces tag byte 10, length byte 3 and the three characters: five bytes
            // in all.
            if (!iMToken_.isEmpty()) {
                output.writeString(1, getIMToken());
            }
        }

        public int getSerializedSize() {
            // memoizedSerializedSize is inherited and holds -1 until the size is first computed.
            // After that the stored value is returned, so the fields are expected not to change
            // once it has been computed.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!iMToken_.isEmpty()) {
                // Must mirror writeTo exactly, with the same emptiness test and field number.
                // Otherwise length prefixes computed by enclosing code would disagree with the
                // bytes actually written.
                size += CodedOutputStream
                        .computeStringSize(1, getIMToken());
            }
            // Cached so the next call, and any code that computes a length prefix for this
            // message, skips the recomputation.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload hands the input, with DEFAULT_INSTANCE as the type prototype, to
         * GeneratedMessageLite. That creates a fresh instance and fills it through the
         * MERGE_FROM_STREAM case below; malformed bytes raise InvalidProtocolBufferException.
         */
        public static App275IM_Login parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed through unchanged; with no extensions declared, it does not
         * affect which fields are read.
         */
        public static App275IM_Login parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Treats the entire array as one message. Bytes of another message appended to it would be
         * read as more fields rather than ignored.
         */
        public static App275IM_Login parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static App275IM_Login parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream up to its end as a single message, so it cannot read several
         * messages from one stream; parseDelimitedFrom does that.
         */
        public static App275IM_Login parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static App275IM_Login parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes. This lets several
         * messages sit back to back in one stream, read one per call.
         */
        public static App275IM_Login parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static App275IM_Login parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from the current position of an existing CodedInputStream until a zero tag or the
         * stream's current limit ends the message.
         */
        public static App275IM_Login parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static App275IM_Login parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The builder starts from DEFAULT_INSTANCE, so building without setting anything yields a
         * message equal to the default.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(App275IM_Login prototype) {
            // Merges the prototype into the new builder through the VISIT case, so only a
            // non-empty token is carried over. A prototype with an empty token gives a builder
            // equal to newBuilder().
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front end for constructing a message. It edits an inherited instance field and
         * calls copyOnWrite before each change, so messages already returned by build are not
         * altered.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        App275IM_Login, Builder> implements
                App275IM_LoginOrBuilder {
            private Builder() {
                // Passes DEFAULT_INSTANCE to the base Builder as the prototype for the instance it
                // edits.
                super(DEFAULT_INSTANCE);
            }

            public String getIMToken() {
                // Reads go straight to the current instance without copying, so they are cheap and
                // show every change made so far.
                return instance.getIMToken();
            }

            public ByteString
            getIMTokenBytes() {
                return instance.getIMTokenBytes();
            }

            public Builder setIMToken(
                    String value) {
                // copyOnWrite must come before the change. Once build has handed out the current
                // instance, it swaps in a copy, so edits made afterwards do not alter a message
                // other code already holds.
                copyOnWrite();
                instance.setIMToken(value);
                return this;
            }

            public Builder clearIMToken() {
                copyOnWrite();
                // Also detaches first, even though clearing only restores the default, so a
                // message already built from this builder keeps its token.
                instance.clearIMToken();
                return this;
            }

            public Builder setIMTokenBytes(
                    ByteString value) {
                copyOnWrite();
                // The UTF-8 check runs inside the instance setter after copyOnWrite. If it throws,
                // the builder's token is left as it was.
                instance.setIMTokenBytes(value);
                return this;
            }
        }

        /**
         * Single entry point the GeneratedMessageLite base calls for every type-specific
         * operation: creating instances and builders, freezing, merging or comparing through a
         * visitor, parsing a stream, and handing out the parser. What arg0 and arg1 mean depends
         * on the case.
         */
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh instance with default field values, used by the base as the target of
                    // parsing and when a builder needs a new instance.
                    return new App275IM_Login();
                }
                case IS_INITIALIZED: {
                    // Answers without looking at any field, because the message has no required
                    // fields.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: the only field is a String, which is already immutable.
                    return null;
                }
                case NEW_BUILDER: {
                    // Invoked by toBuilder, which newBuilder calls on DEFAULT_INSTANCE.
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    App275IM_Login other = (App275IM_Login) arg1;
                    // When merging, a non-empty token in other replaces this one and an empty one
                    // leaves it alone. So this "a" merged with "" stays "a", and merged with "b"
                    // becomes "b". The same call serves equality checks with a different visitor.
                    iMToken_ = visitor.visitString(
                            !iMToken_.isEmpty(), iMToken_,
                            !other.iMToken_.isEmpty(), other.iMToken_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    // Reads tag/value pairs until readTag returns 0 at the end of input or a
                    // limit, or until skipField reports an end-group tag.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Fields this type does not know are read past and discarded,
                                    // so they are lost if the message is written out again.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2. The same field number
                                // arriving with another wire type falls to the default branch and
                                // is skipped.
                                case 10: {
                                    // Throws InvalidProtocolBufferException on bytes that are not
                                    // valid UTF-8; the catch below wraps it.
                                    String s = input.readStringRequireUtf8();

                                    // If the field appears more than once, each occurrence
                                    // overwrites the previous one, so the final one wins.
                                    iMToken_ = s;
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so parse errors travel
                            // wrapped in RuntimeException. setUnfinishedMessage attaches this
                            // partly filled instance, so the fields read before the failure stay
                            // available.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O failures become an InvalidProtocolBufferException with the
                            // same message, so callers see one exception type for both malformed
                            // data and read errors.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked lazy creation. The first test avoids locking once the parser
                    // exists; the second test inside the lock stops two threads from each creating
                    // one; the volatile field publishes the finished object.
                    if (PARSER == null) {
                        synchronized (App275IM_Login.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<App275IM_Login>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Shared immutable instance with every field at its default. It is the prototype for
         * parsing, builders and getDefaultInstance, so it must never be changed.
         */
        private static final App275IM_Login DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new App275IM_Login();
            // Runs the MAKE_IMMUTABLE case on the default. It happens in the static initializer,
            // so the instance is frozen before any builder, parser or caller can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static App275IM_Login getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created on first request by GET_PARSER; volatile so the double-checked locking there
         * publishes a fully constructed parser.
         */
        private static volatile Parser<App275IM_Login> PARSER;

        public static Parser<App275IM_Login> parser() {
            // Goes through getParserForType, which dispatches to the GET_PARSER case and so shares
            // its lazily created instance.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of the single integer result, shared by the message and its Builder.
     */
    public interface App275IM_LoginFeedbackOrBuilder extends
            MessageLiteOrBuilder {

        int getResultCode();
    }

    /**
     * Immutable-once-built message carrying one int32 result code. A code of 0 is the default and
     * is not written, so a 0 result and a missing one read back the same.
     */
    public static final class App275IM_LoginFeedback extends
            GeneratedMessageLite<
                    App275IM_LoginFeedback, App275IM_LoginFeedback.Builder> implements
            App275IM_LoginFeedbackOrBuilder {
        private App275IM_LoginFeedback() {
        }

        public static final int RESULTCODE_FIELD_NUMBER = 1;
        /**
         * Starts at 0 through Java field initialization, which is why the constructor assigns
         * nothing.
         */
        private int resultCode_;

        public int getResultCode() {
            return resultCode_;
        }

        /**
         * Accepts any int, negatives included; reachable only through Builder.setResultCode after
         * copyOnWrite.
         */
        private void setResultCode(int value) {

            resultCode_ = value;
        }

        private void clearResultCode() {

            // Clearing to 0 also means writeTo will skip the field.
            resultCode_ = 0;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Example: code 200 writes tag byte 8 and the two-byte varint for 200, three bytes in
            // all; code 0 writes nothing. Negative int32 values are sign-extended and take ten
            // varint bytes.
            if (resultCode_ != 0) {
                output.writeInt32(1, resultCode_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // A stored -1 marks the size as not yet computed; any other stored value is reused.
            if (size != -1) return size;

            size = 0;
            if (resultCode_ != 0) {
                // computeInt32Size includes the one-byte tag, so for code 1 it gives 2, matching
                // the bytes writeTo emits.
                size += CodedOutputStream
                        .computeInt32Size(1, resultCode_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses with DEFAULT_INSTANCE as the prototype; an empty ByteString yields a message
         * whose result code is 0.
         */
        public static App275IM_LoginFeedback parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static App275IM_LoginFeedback parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static App275IM_LoginFeedback parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static App275IM_LoginFeedback parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static App275IM_LoginFeedback parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static App275IM_LoginFeedback parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed variant for reading one feedback message among several in the same
         * stream.
         */
        public static App275IM_LoginFeedback parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static App275IM_LoginFeedback parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static App275IM_LoginFeedback parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static App275IM_LoginFeedback parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(App275IM_LoginFeedback prototype) {
            // Copies the prototype's code only if it is non-zero, since the merge visitor treats 0
            // as unset.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder whose only state is the inherited instance; each setter calls copyOnWrite first
         * so feedback messages already built stay unchanged.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        App275IM_LoginFeedback, Builder> implements
                App275IM_LoginFeedbackOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public int getResultCode() {
                return instance.getResultCode();
            }

            public Builder setResultCode(int value) {
                // Detaches from any built message before the assignment.
                copyOnWrite();
                instance.setResultCode(value);
                return this;
            }

            public Builder clearResultCode() {
                copyOnWrite();
                instance.clearResultCode();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new App275IM_LoginFeedback();
                }
                case IS_INITIALIZED: {
                    // No required fields exist, so the answer does not depend on the code's value.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // An int field needs no freezing.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    App275IM_LoginFeedback other = (App275IM_LoginFeedback) arg1;
                    // When merging, other's code replaces this one only if it is non-zero: merging
                    // 5 into 0 gives 5, and merging 0 into 5 keeps 5.
                    resultCode_ = visitor.visitInt(
                            resultCode_ != 0, resultCode_,
                            other.resultCode_ != 0, other.resultCode_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Same loop shape as the other types: tag 0 ends the message, and
                            // unknown tags are skipped.
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 is field 1 with wire type 0 (varint).
                                case 8: {

                                    // readInt32 reads a varint and keeps its low 32 bits, so a
                                    // ten-byte negative value decodes back to the original int.
                                    resultCode_ = input.readInt32();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error with the partly read message attached, since
                            // dynamicMethod cannot throw checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Created once under the class lock; later calls read the volatile field
                    // without locking.
                    if (PARSER == null) {
                        synchronized (App275IM_LoginFeedback.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<App275IM_LoginFeedback>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Immutable default with code 0, shared by builders, parsing and getDefaultInstance.
         */
        private static final App275IM_LoginFeedback DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new App275IM_LoginFeedback();
            // Freezes the default in the static initializer, before any builder or parser can
            // reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static App275IM_LoginFeedback getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<App275IM_LoginFeedback> PARSER;

        public static Parser<App275IM_LoginFeedback> parser() {
            // Returns the same parser that GET_PARSER creates and caches.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of the string and its flag, implemented by SString and its Builder.
     */
    public interface SStringOrBuilder extends
            MessageLiteOrBuilder {

        String getStr();

        ByteString
        getStrBytes();

        boolean getTrace();
    }

    /**
     * Message pairing one string (field 1) with one boolean flag (field 2). Each is left out of
     * the output while at its default, the empty string or false.
     */
    public static final class SString extends
            GeneratedMessageLite<
                    SString, SString.Builder> implements
            SStringOrBuilder {
        private SString() {
            // Only the string needs an explicit start value; the boolean starts at false by Java
            // default.
            str_ = "";
        }

        /**
         * Field 1 with wire type 2 gives tag 10.
         */
        public static final int STR_FIELD_NUMBER = 1;
        private String str_;

        public String getStr() {
            return str_;
        }

        public ByteString
        getStrBytes() {
            // Builds a new UTF-8 ByteString on each call.
            return ByteString.copyFromUtf8(str_);
        }

        private void setStr(
                String value) {
            // Rejects null so str_ stays non-null for writeTo, the getters and the merge.
            if (value == null) {
                throw new NullPointerException();
            }

            str_ = value;
        }

        private void clearStr() {

            // Takes the default instance's string, so the field becomes empty and is no longer
            // written.
            str_ = getDefaultInstance().getStr();
        }

        private void setStrBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws before str_ changes.
            checkByteStringIsUtf8(value);

            str_ = value.toStringUtf8();
        }

        /**
         * Field 2 with wire type 0 gives tag 16.
         */
        public static final int TRACE_FIELD_NUMBER = 2;
        private boolean trace_;

        public boolean getTrace() {
            return trace_;
        }

        private void setTrace(boolean value) {

            // Accepts either value; only true is ever written.
            trace_ = value;
        }

        private void clearTrace() {

            trace_ = false;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!str_.isEmpty()) {
                output.writeString(1, getStr());
            }
            // Example: str "hi" with trace true gives 1 + 1 + 2 bytes for the string and 1 + 1 for
            // the flag, six bytes in all. With trace false the flag adds nothing.
            if (trace_ != false) {
                output.writeBool(2, trace_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returns the stored size if one exists; -1 means it has not been computed.
            if (size != -1) return size;

            size = 0;
            if (!str_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getStr());
            }
            if (trace_ != false) {
                // computeBoolSize for field 2 is always two bytes: one for the tag and one for the
                // value.
                size += CodedOutputStream
                        .computeBoolSize(2, trace_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses one SString from the whole ByteString; fields missing from the data keep their
         * defaults.
         */
        public static SString parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static SString parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SString parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static SString parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SString parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static SString parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads the varint length prefix, then that many bytes as one SString.
         */
        public static SString parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SString parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SString parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static SString parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SString prototype) {
            // Merges the prototype's non-empty string and a true flag into the new builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for SString; every mutator calls copyOnWrite on the instance first.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        SString, Builder> implements
                SStringOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public String getStr() {
                return instance.getStr();
            }

            public ByteString
            getStrBytes() {
                return instance.getStrBytes();
            }

            public Builder setStr(
                    String value) {
                copyOnWrite();
                // The instance setter does its null check after copyOnWrite, so a rejected null
                // leaves the builder's values as they were.
                instance.setStr(value);
                return this;
            }

            public Builder clearStr() {
                copyOnWrite();
                instance.clearStr();
                return this;
            }

            public Builder setStrBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setStrBytes(value);
                return this;
            }

            public boolean getTrace() {
                return instance.getTrace();
            }

            public Builder setTrace(boolean value) {
                copyOnWrite();
                // copyOnWrite runs first, so messages built earlier keep their flag.
                instance.setTrace(value);
                return this;
            }

            public Builder clearTrace() {
                copyOnWrite();
                instance.clearTrace();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SString();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    SString other = (SString) arg1;
                    str_ = visitor.visitString(
                            !str_.isEmpty(), str_,
                            !other.str_.isEmpty(), other.str_);
                    // The flag's own value serves as its presence bit. So in a merge, a true in
                    // other sets this to true, while a false in other never clears a true here.
                    trace_ = visitor.visitBoolean(
                            trace_, trace_,
                            other.trace_ != false, other.trace_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10: field 1 as a length-delimited string.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    str_ = s;
                                    break;
                                }
                                // Tag 16: field 2 as a varint; any non-zero varint reads as true.
                                case 16: {

                                    // If the flag appears more than once, the last occurrence
                                    // wins.
                                    trace_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the partial message to the parse error before wrapping it.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // The lock on the class object guards creation; the second null test
                        // prevents a second parser.
                        synchronized (SString.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<SString>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Shared default with an empty string and a false flag.
         */
        private static final SString DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SString();
            // Frozen before first use, so no builder or parser sees it mutable.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SString getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SString> PARSER;

        public static Parser<SString> parser() {
            // Hands out the lazily created parser shared across threads.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of two string identifiers and a 64-bit time value.
     */
    public interface EMLiveIM_LiveNoticeOrBuilder extends
            MessageLiteOrBuilder {

        String getChannelId();

        ByteString
        getChannelIdBytes();

        String getPlayId();

        ByteString
        getPlayIdBytes();

        long getTime();
    }

    /**
     * Message with two strings (fields 1 and 2) and an int64 (field 3); each is left out of the
     * output while empty or 0. Its playId is a String, unlike the long playId of
     * EMLiveIM_PlayFinishNotice and EMLiveIM_WealthSummitPCU.
     */
    public static final class EMLiveIM_LiveNotice extends
            GeneratedMessageLite<
                    EMLiveIM_LiveNotice, EMLiveIM_LiveNotice.Builder> implements
            EMLiveIM_LiveNoticeOrBuilder {
        private EMLiveIM_LiveNotice() {
            channelId_ = "";
            // Both strings start empty so no accessor returns null; time_ starts at 0 by Java
            // default.
            playId_ = "";
        }

        /**
         * Field 1, a string, sent with tag 10.
         */
        public static final int CHANNELID_FIELD_NUMBER = 1;
        private String channelId_;

        public String getChannelId() {
            return channelId_;
        }

        public ByteString
        getChannelIdBytes() {
            // Encodes a new UTF-8 ByteString on each call.
            return ByteString.copyFromUtf8(channelId_);
        }

        private void setChannelId(
                String value) {
            // Null is refused so channelId_ stays non-null for writeTo's isEmpty test.
            if (value == null) {
                throw new NullPointerException();
            }

            channelId_ = value;
        }

        private void clearChannelId() {

            // Reset to the default instance's value, after which the channel id is not written.
            channelId_ = getDefaultInstance().getChannelId();
        }

        private void setChannelIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The bytes must be valid UTF-8, or the call throws before assignment.
            checkByteStringIsUtf8(value);

            channelId_ = value.toStringUtf8();
        }

        /**
         * Field 2, a string, sent with tag (2 << 3) | 2 = 18.
         */
        public static final int PLAYID_FIELD_NUMBER = 2;
        private String playId_;

        public String getPlayId() {
            return playId_;
        }

        public ByteString
        getPlayIdBytes() {
            // Fresh UTF-8 encoding on each call.
            return ByteString.copyFromUtf8(playId_);
        }

        private void setPlayId(
                String value) {
            // Null rejected to keep the never-null rule that writeTo depends on.
            if (value == null) {
                throw new NullPointerException();
            }

            playId_ = value;
        }

        private void clearPlayId() {

            // Reset to the default instance's empty value.
            playId_ = getDefaultInstance().getPlayId();
        }

        private void setPlayIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws before the field changes.
            checkByteStringIsUtf8(value);

            playId_ = value.toStringUtf8();
        }

        /**
         * Field 3, an int64, sent with tag (3 << 3) | 0 = 24.
         */
        public static final int TIME_FIELD_NUMBER = 3;
        private long time_;

        public long getTime() {
            return time_;
        }

        private void setTime(long value) {

            // Any long is accepted; negative values cost ten bytes when written.
            time_ = value;
        }

        private void clearTime() {

            time_ = 0L;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields go out in field-number order, and only when not at their default.
            if (!channelId_.isEmpty()) {
                output.writeString(1, getChannelId());
            }
            if (!playId_.isEmpty()) {
                output.writeString(2, getPlayId());
            }
            // Example: channelId "c1", an empty playId and time 1000 give 1 + 1 + 2 = 4 bytes for
            // the channel, nothing for playId and 1 + 2 = 3 for the time, seven bytes in all. 1000
            // needs two varint bytes because it exceeds 127.
            if (time_ != 0L) {
                output.writeInt64(3, time_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returned from the cache after the first computation; -1 means not yet computed.
            if (size != -1) return size;

            size = 0;
            if (!channelId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getChannelId());
            }
            if (!playId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getPlayId());
            }
            // computeInt64Size counts the tag byte plus the varint length of the value, which
            // grows with its magnitude and is ten bytes for negatives.
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, time_);
            }
            // Stored for reuse, which assumes the fields stay as they are.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses with DEFAULT_INSTANCE as the type prototype; fields absent from the data keep
         * their defaults.
         */
        public static EMLiveIM_LiveNotice parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_LiveNotice parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_LiveNotice parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_LiveNotice parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_LiveNotice parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_LiveNotice parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read for streams holding several notices.
         */
        public static EMLiveIM_LiveNotice parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_LiveNotice parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EMLiveIM_LiveNotice parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_LiveNotice parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EMLiveIM_LiveNotice prototype) {
            // Copies only non-default fields from the prototype, through the VISIT merge.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for the notice; each setter and clear calls copyOnWrite before touching the
         * instance.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        EMLiveIM_LiveNotice, Builder> implements
                EMLiveIM_LiveNoticeOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public String getChannelId() {
                return instance.getChannelId();
            }

            public ByteString
            getChannelIdBytes() {
                return instance.getChannelIdBytes();
            }

            public Builder setChannelId(
                    String value) {
                copyOnWrite();
                // The null check runs in the instance setter, after copyOnWrite.
                instance.setChannelId(value);
                return this;
            }

            public Builder clearChannelId() {
                copyOnWrite();
                instance.clearChannelId();
                return this;
            }

            public Builder setChannelIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setChannelIdBytes(value);
                return this;
            }

            public String getPlayId() {
                return instance.getPlayId();
            }

            public ByteString
            getPlayIdBytes() {
                return instance.getPlayIdBytes();
            }

            public Builder setPlayId(
                    String value) {
                copyOnWrite();
                // Because of copyOnWrite above, changing playId after build leaves earlier built
                // messages untouched.
                instance.setPlayId(value);
                return this;
            }

            public Builder clearPlayId() {
                copyOnWrite();
                instance.clearPlayId();
                return this;
            }

            public Builder setPlayIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPlayIdBytes(value);
                return this;
            }

            public long getTime() {
                return instance.getTime();
            }

            public Builder setTime(long value) {
                copyOnWrite();
                // Detaches from any built message, then assigns the long.
                instance.setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_LiveNotice();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    EMLiveIM_LiveNotice other = (EMLiveIM_LiveNotice) arg1;
                    // All three fields follow the same merge rule: other's value replaces this one
                    // only when it is non-empty or non-zero. So merging in a notice that has only
                    // time set changes only the time.
                    channelId_ = visitor.visitString(
                            !channelId_.isEmpty(), channelId_,
                            !other.channelId_.isEmpty(), other.channelId_);
                    playId_ = visitor.visitString(
                            !playId_.isEmpty(), playId_,
                            !other.playId_.isEmpty(), other.playId_);
                    time_ = visitor.visitLong(
                            time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10: channelId as a UTF-8 string.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    channelId_ = s;
                                    break;
                                }
                                // Tag 18: playId, which must also be valid UTF-8.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    playId_ = s;
                                    break;
                                }
                                // Tag 24: time as a varint-encoded int64.
                                case 24: {

                                    // A repeated time field overwrites the earlier value.
                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partial message is attached; wrapping is needed because
                            // dynamicMethod throws no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // Class-level lock for the one-time parser creation.
                        synchronized (EMLiveIM_LiveNotice.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<EMLiveIM_LiveNotice>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Shared frozen default with empty strings and time 0.
         */
        private static final EMLiveIM_LiveNotice DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EMLiveIM_LiveNotice();
            // Frozen in the static initializer, before any builder or parser can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_LiveNotice getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_LiveNotice> PARSER;

        public static Parser<EMLiveIM_LiveNotice> parser() {
            // Returns the cached parser, creating it on first use.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of an item's id, text and 64-bit count.
     */
    public interface EMLiveIM_ItemOrBuilder extends
            MessageLiteOrBuilder {

        String getItemId();

        ByteString
        getItemIdBytes();

        String getItemContent();

        ByteString
        getItemContentBytes();

        long getSelectCount();
    }

    /**
     * Message for one entry of EMLiveIM_Question's repeated items field. It has two strings
     * (fields 1 and 2) and an int64 (field 3), each omitted while at its default.
     */
    public static final class EMLiveIM_Item extends
            GeneratedMessageLite<
                    EMLiveIM_Item, EMLiveIM_Item.Builder> implements
            EMLiveIM_ItemOrBuilder {
        private EMLiveIM_Item() {
            itemId_ = "";
            // Strings start empty; selectCount_ starts at 0.
            itemContent_ = "";
        }

        /**
         * Field 1, a string, sent with tag 10.
         */
        public static final int ITEMID_FIELD_NUMBER = 1;
        private String itemId_;

        public String getItemId() {
            return itemId_;
        }

        public ByteString
        getItemIdBytes() {
            // Builds a new UTF-8 ByteString on each call.
            return ByteString.copyFromUtf8(itemId_);
        }

        private void setItemId(
                String value) {
            // Null would break writeTo's isEmpty call, so it is refused here.
            if (value == null) {
                throw new NullPointerException();
            }

            itemId_ = value;
        }

        private void clearItemId() {

            // Clears to the default empty id, which writeTo skips.
            itemId_ = getDefaultInstance().getItemId();
        }

        private void setItemIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws on invalid UTF-8 before the id changes.
            checkByteStringIsUtf8(value);

            itemId_ = value.toStringUtf8();
        }

        /**
         * Field 2, a string, sent with tag 18.
         */
        public static final int ITEMCONTENT_FIELD_NUMBER = 2;
        private String itemContent_;

        public String getItemContent() {
            return itemContent_;
        }

        public ByteString
        getItemContentBytes() {
            // Encodes on every call.
            return ByteString.copyFromUtf8(itemContent_);
        }

        private void setItemContent(
                String value) {
            // Refuses null so itemContent_ stays non-null.
            if (value == null) {
                throw new NullPointerException();
            }

            itemContent_ = value;
        }

        private void clearItemContent() {

            // Back to the default empty content.
            itemContent_ = getDefaultInstance().getItemContent();
        }

        private void setItemContentBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws before assignment.
            checkByteStringIsUtf8(value);

            itemContent_ = value.toStringUtf8();
        }

        /**
         * Field 3, an int64, sent with tag 24.
         */
        public static final int SELECTCOUNT_FIELD_NUMBER = 3;
        private long selectCount_;

        public long getSelectCount() {
            return selectCount_;
        }

        private void setSelectCount(long value) {

            // Any long is accepted, including negatives.
            selectCount_ = value;
        }

        private void clearSelectCount() {

            selectCount_ = 0L;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Written in field order, skipping fields at their default.
            if (!itemId_.isEmpty()) {
                output.writeString(1, getItemId());
            }
            if (!itemContent_.isEmpty()) {
                output.writeString(2, getItemContent());
            }
            // Example: selectCount 5 writes tag byte 24 and the single byte 5; 300 needs two
            // varint bytes; 0 writes nothing.
            if (selectCount_ != 0L) {
                output.writeInt64(3, selectCount_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // The cache matters here because an enclosing EMLiveIM_Question asks for this size
            // both when sizing itself and when writing the length prefix.
            if (size != -1) return size;

            size = 0;
            if (!itemId_.isEmpty()) {
                // Example: itemId "x" adds 1 + 1 + 1 = 3 bytes.
                size += CodedOutputStream
                        .computeStringSize(1, getItemId());
            }
            if (!itemContent_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getItemContent());
            }
            if (selectCount_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, selectCount_);
            }
            // Stored so later calls reuse it.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a standalone item; inside a question, items are read through parser() instead.
         */
        public static EMLiveIM_Item parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_Item parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_Item parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_Item parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_Item parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_Item parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read for items stored one after another.
         */
        public static EMLiveIM_Item parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_Item parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EMLiveIM_Item parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_Item parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EMLiveIM_Item prototype) {
            // Copies the prototype's non-default fields into the new builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for one item; EMLiveIM_Question's addItems and setItems overloads accept it and
         * build it when they are called.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        EMLiveIM_Item, Builder> implements
                EMLiveIM_ItemOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public String getItemId() {
                return instance.getItemId();
            }

            public ByteString
            getItemIdBytes() {
                return instance.getItemIdBytes();
            }

            public Builder setItemId(
                    String value) {
                copyOnWrite();
                // copyOnWrite runs before the instance setter does its null check.
                instance.setItemId(value);
                return this;
            }

            public Builder clearItemId() {
                copyOnWrite();
                instance.clearItemId();
                return this;
            }

            public Builder setItemIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setItemIdBytes(value);
                return this;
            }

            public String getItemContent() {
                return instance.getItemContent();
            }

            public ByteString
            getItemContentBytes() {
                return instance.getItemContentBytes();
            }

            public Builder setItemContent(
                    String value) {
                copyOnWrite();
                // copyOnWrite runs first, so items built earlier keep their content.
                instance.setItemContent(value);
                return this;
            }

            public Builder clearItemContent() {
                copyOnWrite();
                instance.clearItemContent();
                return this;
            }

            public Builder setItemContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setItemContentBytes(value);
                return this;
            }

            public long getSelectCount() {
                return instance.getSelectCount();
            }

            public Builder setSelectCount(long value) {
                copyOnWrite();
                // Detaches from any built item, then assigns the count.
                instance.setSelectCount(value);
                return this;
            }

            public Builder clearSelectCount() {
                copyOnWrite();
                instance.clearSelectCount();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_Item();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    EMLiveIM_Item other = (EMLiveIM_Item) arg1;
                    // When merging, each non-empty or non-zero field of other replaces the
                    // matching one here.
                    itemId_ = visitor.visitString(
                            !itemId_.isEmpty(), itemId_,
                            !other.itemId_.isEmpty(), other.itemId_);
                    itemContent_ = visitor.visitString(
                            !itemContent_.isEmpty(), itemContent_,
                            !other.itemContent_.isEmpty(), other.itemContent_);
                    selectCount_ = visitor.visitLong(
                            selectCount_ != 0L, selectCount_,
                            other.selectCount_ != 0L, other.selectCount_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10: item id string.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    itemId_ = s;
                                    break;
                                }
                                // Tag 18: item content string.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    itemContent_ = s;
                                    break;
                                }
                                // Tag 24: select count as a varint.
                                case 24: {

                                    selectCount_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the partial item to the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // One-time creation under the class lock.
                        synchronized (EMLiveIM_Item.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<EMLiveIM_Item>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Frozen default item with empty strings and count 0.
         */
        private static final EMLiveIM_Item DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EMLiveIM_Item();
            // Frozen before any builder or parser can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_Item getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_Item> PARSER;

        public static Parser<EMLiveIM_Item> parser() {
            // This is the parser EMLiveIM_Question's MERGE_FROM_STREAM passes to readMessage for
            // each item.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view that includes list access for the repeated items field.
     */
    public interface EMLiveIM_QuestionOrBuilder extends
            MessageLiteOrBuilder {

        String getId();

        ByteString
        getIdBytes();

        String getContent();

        ByteString
        getContentBytes();

        List<EMLiveIM_Item> getItemsList();

        EMLiveIM_Item getItems(int index);

        int getItemsCount();

        String getQuestionId();

        ByteString
        getQuestionIdBytes();

        long getTime();
    }

    /**
     * Message with strings id (1), content (2) and questionId (4), a repeated list of
     * EMLiveIM_Item (3) and an int64 time (5). The list is the only field that needs freezing and
     * copying, which is why this type has extra list helpers and a MAKE_IMMUTABLE case that does
     * work.
     */
    public static final class EMLiveIM_Question extends
            GeneratedMessageLite<
                    EMLiveIM_Question, EMLiveIM_Question.Builder> implements
            EMLiveIM_QuestionOrBuilder {
        private EMLiveIM_Question() {
            id_ = "";
            content_ = "";
            // Starts with the shared immutable empty list, so the first addition must replace it
            // with a mutable copy.
            items_ = emptyProtobufList();
            questionId_ = "";
        }

        private int bitField0_;

        /**
         * Field 1, a string, sent with tag 10.
         */
        public static final int ID_FIELD_NUMBER = 1;
        private String id_;

        public String getId() {
            return id_;
        }

        public ByteString
        getIdBytes() {
            // Encodes a fresh ByteString on each call.
            return ByteString.copyFromUtf8(id_);
        }

        private void setId(
                String value) {
            // Null rejected so id_ stays non-null.
            if (value == null) {
                throw new NullPointerException();
            }

            id_ = value;
        }

        private void clearId() {

            // Resets to the default's empty id.
            id_ = getDefaultInstance().getId();
        }

        private void setIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws before assignment.
            checkByteStringIsUtf8(value);

            id_ = value.toStringUtf8();
        }

        /**
         * Field 2, a string, sent with tag 18.
         */
        public static final int CONTENT_FIELD_NUMBER = 2;
        private String content_;

        public String getContent() {
            return content_;
        }

        public ByteString
        getContentBytes() {
            // New UTF-8 encoding on each call.
            return ByteString.copyFromUtf8(content_);
        }

        private void setContent(
                String value) {
            // Null refused to keep content_ non-null.
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

        private void clearContent() {

            // Reset to the default's empty content.
            content_ = getDefaultInstance().getContent();
        }

        private void setContentBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws on invalid UTF-8 before the field changes.
            checkByteStringIsUtf8(value);

            content_ = value.toStringUtf8();
        }

        /**
         * Field 3, a repeated message; each element is sent with tag (3 << 3) | 2 = 26.
         */
        public static final int ITEMS_FIELD_NUMBER = 3;
        /**
         * Holds either the shared empty list, a frozen list of a finished message, or a mutable
         * list owned by an instance being built; ensureItemsIsMutable tells these apart with
         * isModifiable.
         */
        private Internal.ProtobufList<EMLiveIM_Item> items_;

        public List<EMLiveIM_Item> getItemsList() {
            // Returns the stored list itself. On a built message MAKE_IMMUTABLE has frozen it, so
            // changes made through it are rejected.
            return items_;
        }

        public List<? extends EMLiveIM_ItemOrBuilder>
        getItemsOrBuilderList() {
            // The same list, typed as read-only views.
            return items_;
        }

        public int getItemsCount() {
            // 0 when no items were added.
            return items_.size();
        }

        public EMLiveIM_Item getItems(int index) {
            // Standard list indexing: an index outside 0 to count - 1 throws
            // IndexOutOfBoundsException.
            return items_.get(index);
        }

        public EMLiveIM_ItemOrBuilder getItemsOrBuilder(
                int index) {
            return items_.get(index);
        }

        /**
         * Copy-on-first-write for the list: a frozen or shared list is replaced by a mutable copy
         * with the same elements before any change.
         */
        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ = GeneratedMessageLite.mutableCopy(items_);
            }
        }

        private void setItems(
                int index, EMLiveIM_Item value) {
            // Null elements are refused, so writeTo never meets one.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            // Replaces in place; the index must already exist.
            items_.set(index, value);
        }

        private void setItems(
                int index, EMLiveIM_Item.Builder builderForValue) {
            ensureItemsIsMutable();
            // Builds the item at this moment, so later changes to that builder are not reflected.
            items_.set(index, builderForValue.build());
        }

        private void addItems(EMLiveIM_Item value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            // Appends at the end, after the mutability check.
            items_.add(value);
        }

        private void addItems(
                int index, EMLiveIM_Item value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            // Inserts at index and shifts later items right; index may equal the count, which
            // appends.
            items_.add(index, value);
        }

        private void addItems(
                EMLiveIM_Item.Builder builderForValue) {
            ensureItemsIsMutable();
            // Builds the item now and appends it.
            items_.add(builderForValue.build());
        }

        private void addItems(
                int index, EMLiveIM_Item.Builder builderForValue) {
            ensureItemsIsMutable();
            // Builds the item now and inserts it at index.
            items_.add(index, builderForValue.build());
        }

        private void addAllItems(
                Iterable<? extends EMLiveIM_Item> values) {
            ensureItemsIsMutable();
            // Appends every element in iteration order.
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, items_);
        }

        private void clearItems() {
            // Replaces the list with the shared empty one instead of clearing in place, so a list
            // that a built message still holds is left intact.
            items_ = emptyProtobufList();
        }

        private void removeItems(int index) {
            ensureItemsIsMutable();
            // Removes at index and shifts later items left.
            items_.remove(index);
        }

        /**
         * Field 4, a string, sent with tag 34.
         */
        public static final int QUESTIONID_FIELD_NUMBER = 4;
        private String questionId_;

        public String getQuestionId() {
            return questionId_;
        }

        public ByteString
        getQuestionIdBytes() {
            // Fresh UTF-8 ByteString on each call.
            return ByteString.copyFromUtf8(questionId_);
        }

        private void setQuestionId(
                String value) {
            // Null rejected to keep questionId_ non-null.
            if (value == null) {
                throw new NullPointerException();
            }

            questionId_ = value;
        }

        private void clearQuestionId() {

            // Reset to the default's empty value.
            questionId_ = getDefaultInstance().getQuestionId();
        }

        private void setQuestionIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws before assignment.
            checkByteStringIsUtf8(value);

            questionId_ = value.toStringUtf8();
        }

        /**
         * Field 5, an int64, sent with tag (5 << 3) | 0 = 40.
         */
        public static final int TIME_FIELD_NUMBER = 5;
        private long time_;

        public long getTime() {
            return time_;
        }

        private void setTime(long value) {

            // Any long accepted.
            time_ = value;
        }

        private void clearTime() {

            time_ = 0L;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in number order: 1, 2, each item of 3, then 4 and 5.
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
            if (!content_.isEmpty()) {
                output.writeString(2, getContent());
            }
            // Each item becomes its own tag-26 record with a length prefix, in list order, so
            // reading them back rebuilds the same order. An empty list writes nothing.
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(3, items_.get(i));
            }
            if (!questionId_.isEmpty()) {
                output.writeString(4, getQuestionId());
            }
            if (time_ != 0L) {
                output.writeInt64(5, time_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returns the cached size; -1 marks it as not yet computed.
            if (size != -1) return size;

            size = 0;
            if (!id_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getId());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getContent());
            }
            // Example: one item whose itemId is "x" has size 3, so its record costs 1 tag byte + 1
            // length byte + 3 = 5 bytes.
            for (int i = 0; i < items_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(3, items_.get(i));
            }
            if (!questionId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, getQuestionId());
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(5, time_);
            }
            // Cached for reuse; the list is frozen once the message is built.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a question together with its nested items; missing fields keep their defaults and
         * the list stays empty.
         */
        public static EMLiveIM_Question parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_Question parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_Question parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_Question parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_Question parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_Question parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed variant for several questions in one stream.
         */
        public static EMLiveIM_Question parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_Question parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EMLiveIM_Question parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_Question parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EMLiveIM_Question prototype) {
            // Merges the prototype into the new builder; its items are appended to the empty list.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for a question; list edits go through copyOnWrite and then the instance's
         * ensureItemsIsMutable.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        EMLiveIM_Question, Builder> implements
                EMLiveIM_QuestionOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public String getId() {
                return instance.getId();
            }

            public ByteString
            getIdBytes() {
                return instance.getIdBytes();
            }

            public Builder setId(
                    String value) {
                copyOnWrite();
                // copyOnWrite, then the instance setter with its null check.
                instance.setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
                return this;
            }

            public Builder setIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIdBytes(value);
                return this;
            }

            public String getContent() {
                return instance.getContent();
            }

            public ByteString
            getContentBytes() {
                return instance.getContentBytes();
            }

            public Builder setContent(
                    String value) {
                copyOnWrite();
                // copyOnWrite runs first, so previously built questions keep their content.
                instance.setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                instance.clearContent();
                return this;
            }

            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }

            public List<EMLiveIM_Item> getItemsList() {
                // Wrapped as unmodifiable because the instance's list may be mutable while
                // building, and edits must go through the builder methods that call copyOnWrite
                // first.
                return Collections.unmodifiableList(
                        instance.getItemsList());
            }

            public int getItemsCount() {
                // Reads the count without copying.
                return instance.getItemsCount();
            }

            public EMLiveIM_Item getItems(int index) {
                return instance.getItems(index);
            }

            public Builder setItems(
                    int index, EMLiveIM_Item value) {
                copyOnWrite();
                // Detaches from any built message, then replaces the item at index.
                instance.setItems(index, value);
                return this;
            }

            public Builder setItems(
                    int index, EMLiveIM_Item.Builder builderForValue) {
                copyOnWrite();
                instance.setItems(index, builderForValue);
                return this;
            }

            public Builder addItems(EMLiveIM_Item value) {
                copyOnWrite();
                // Detaches, then appends; the instance makes its list mutable if needed.
                instance.addItems(value);
                return this;
            }

            public Builder addItems(
                    int index, EMLiveIM_Item value) {
                copyOnWrite();
                instance.addItems(index, value);
                return this;
            }

            public Builder addItems(
                    EMLiveIM_Item.Builder builderForValue) {
                copyOnWrite();
                instance.addItems(builderForValue);
                return this;
            }

            public Builder addItems(
                    int index, EMLiveIM_Item.Builder builderForValue) {
                copyOnWrite();
                instance.addItems(index, builderForValue);
                return this;
            }

            public Builder addAllItems(
                    Iterable<? extends EMLiveIM_Item> values) {
                copyOnWrite();
                // Detaches, then appends all values.
                instance.addAllItems(values);
                return this;
            }

            public Builder clearItems() {
                copyOnWrite();
                // Detaches, then swaps in the empty list.
                instance.clearItems();
                return this;
            }

            public Builder removeItems(int index) {
                copyOnWrite();
                // Detaches, then removes; an out-of-range index throws from the list.
                instance.removeItems(index);
                return this;
            }

            public String getQuestionId() {
                return instance.getQuestionId();
            }

            public ByteString
            getQuestionIdBytes() {
                return instance.getQuestionIdBytes();
            }

            public Builder setQuestionId(
                    String value) {
                copyOnWrite();
                // Detaches, then sets questionId.
                instance.setQuestionId(value);
                return this;
            }

            public Builder clearQuestionId() {
                copyOnWrite();
                instance.clearQuestionId();
                return this;
            }

            public Builder setQuestionIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setQuestionIdBytes(value);
                return this;
            }

            public long getTime() {
                return instance.getTime();
            }

            public Builder setTime(long value) {
                copyOnWrite();
                // Detaches, then assigns time.
                instance.setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_Question();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the list so a built message's items cannot be changed; later builder
                    // edits replace it through ensureItemsIsMutable.
                    items_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    EMLiveIM_Question other = (EMLiveIM_Question) arg1;
                    // The strings and time merge as in the other types: other's non-default values
                    // replace these.
                    id_ = visitor.visitString(
                            !id_.isEmpty(), id_,
                            !other.id_.isEmpty(), other.id_);
                    content_ = visitor.visitString(
                            !content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    // Lists are concatenated on merge, not replaced: [A] merged with [B, C] gives
                    // [A, B, C].
                    items_ = visitor.visitList(items_, other.items_);
                    questionId_ = visitor.visitString(
                            !questionId_.isEmpty(), questionId_,
                            !other.questionId_.isEmpty(), other.questionId_);
                    time_ = visitor.visitLong(
                            time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    id_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
                                    break;
                                }
                                // Tag 26: one item per occurrence, appended in the order read.
                                case 26: {
                                    // A fresh instance still holds the shared immutable empty
                                    // list, so a mutable copy is made before the first add.
                                    if (!items_.isModifiable()) {
                                        items_ = GeneratedMessageLite.mutableCopy(items_);
                                    }
                                    items_.add(
                                            input.readMessage(EMLiveIM_Item.parser(), extensionRegistry));
                                    break;
                                }
                                // Tag 34: questionId string.
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    questionId_ = s;
                                    break;
                                }
                                // Tag 40: time varint.
                                case 40: {

                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the partial question, including the items read so far.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // One-time parser creation under the class lock.
                        synchronized (EMLiveIM_Question.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<EMLiveIM_Question>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Frozen default with empty strings, no items and time 0; its list is the shared empty
         * list.
         */
        private static final EMLiveIM_Question DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EMLiveIM_Question();
            // Freezing here also runs the MAKE_IMMUTABLE case on the default's list.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_Question getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_Question> PARSER;

        public static Parser<EMLiveIM_Question> parser() {
            // Returns the shared parser; EMLiveIM_QuestionResult uses it for its nested question.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view with an explicit presence test for the nested question.
     */
    public interface EMLiveIM_QuestionResultOrBuilder extends
            MessageLiteOrBuilder {

        String getCorrectItem();

        ByteString
        getCorrectItemBytes();

        boolean hasQuestionInfo();

        EMLiveIM_Question getQuestionInfo();
    }

    /**
     * Message with a string (field 1) and an embedded EMLiveIM_Question (field 2). Unlike the
     * scalar fields, the embedded one tracks presence by whether it is null.
     */
    public static final class EMLiveIM_QuestionResult extends
            GeneratedMessageLite<
                    EMLiveIM_QuestionResult, EMLiveIM_QuestionResult.Builder> implements
            EMLiveIM_QuestionResultOrBuilder {
        private EMLiveIM_QuestionResult() {
            // questionInfo_ starts null, which means absent.
            correctItem_ = "";
        }

        /**
         * Field 1, a string, sent with tag 10.
         */
        public static final int CORRECTITEM_FIELD_NUMBER = 1;
        private String correctItem_;

        public String getCorrectItem() {
            return correctItem_;
        }

        public ByteString
        getCorrectItemBytes() {
            // New UTF-8 ByteString on each call.
            return ByteString.copyFromUtf8(correctItem_);
        }

        private void setCorrectItem(
                String value) {
            // Null rejected to keep correctItem_ non-null.
            if (value == null) {
                throw new NullPointerException();
            }

            correctItem_ = value;
        }

        private void clearCorrectItem() {

            // Reset to the default's empty value.
            correctItem_ = getDefaultInstance().getCorrectItem();
        }

        private void setCorrectItemBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws on invalid UTF-8 before assignment.
            checkByteStringIsUtf8(value);

            correctItem_ = value.toStringUtf8();
        }

        /**
         * Field 2, an embedded message, sent with tag 18.
         */
        public static final int QUESTIONINFO_FIELD_NUMBER = 2;
        /**
         * Null means the field is absent; any non-null value, even an empty question, counts as
         * present.
         */
        private EMLiveIM_Question questionInfo_;

        public boolean hasQuestionInfo() {
            // True once the question is set, merged or parsed; false after clear.
            return questionInfo_ != null;
        }

        public EMLiveIM_Question getQuestionInfo() {
            // Returns the empty default question instead of null, so callers can read fields
            // without a null check but must use hasQuestionInfo to tell absent from empty.
            return questionInfo_ == null ? EMLiveIM_Question.getDefaultInstance() : questionInfo_;
        }

        private void setQuestionInfo(EMLiveIM_Question value) {
            // Null is refused here; clearQuestionInfo is the way to make the field absent.
            if (value == null) {
                throw new NullPointerException();
            }
            questionInfo_ = value;

        }

        private void setQuestionInfo(
                EMLiveIM_Question.Builder builderForValue) {
            // Builds the question now, so later changes to that builder are not seen.
            questionInfo_ = builderForValue.build();

        }

        private void mergeQuestionInfo(EMLiveIM_Question value) {
            // Merges field by field only when a real, non-default question is already present. For
            // example, existing items [A] merged with items [B] give [A, B], and a non-empty
            // content in value replaces the old one.
            if (questionInfo_ != null &&
                    questionInfo_ != EMLiveIM_Question.getDefaultInstance()) {
                questionInfo_ =
                        EMLiveIM_Question.newBuilder(questionInfo_).mergeFrom(value).buildPartial();
            } else {
                // With nothing present, or only the default, the incoming value is stored as it
                // is.
                questionInfo_ = value;
            }

        }

        private void clearQuestionInfo() {
            // Makes the field absent, so writeTo and getSerializedSize skip it.
            questionInfo_ = null;

        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!correctItem_.isEmpty()) {
                output.writeString(1, getCorrectItem());
            }
            // Presence decides, not content: an explicitly set empty question is still written as
            // tag 18 with length 0, two bytes.
            if (questionInfo_ != null) {
                output.writeMessage(2, getQuestionInfo());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returns the cached size if it has been computed.
            if (size != -1) return size;

            size = 0;
            if (!correctItem_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getCorrectItem());
            }
            if (questionInfo_ != null) {
                // Adds the nested question's own size plus its tag byte and length prefix.
                size += CodedOutputStream
                        .computeMessageSize(2, getQuestionInfo());
            }
            // Cached for reuse.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses the result and its nested question in one pass.
         */
        public static EMLiveIM_QuestionResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_QuestionResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_QuestionResult parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_QuestionResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_QuestionResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_QuestionResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read for results stored back to back.
         */
        public static EMLiveIM_QuestionResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_QuestionResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EMLiveIM_QuestionResult parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_QuestionResult parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EMLiveIM_QuestionResult prototype) {
            // Merges the prototype into the new builder; its question, if present, is stored or
            // merged.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder for a result; setters call copyOnWrite on the instance first.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        EMLiveIM_QuestionResult, Builder> implements
                EMLiveIM_QuestionResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public String getCorrectItem() {
                return instance.getCorrectItem();
            }

            public ByteString
            getCorrectItemBytes() {
                return instance.getCorrectItemBytes();
            }

            public Builder setCorrectItem(
                    String value) {
                copyOnWrite();
                // copyOnWrite, then the instance setter with its null check.
                instance.setCorrectItem(value);
                return this;
            }

            public Builder clearCorrectItem() {
                copyOnWrite();
                instance.clearCorrectItem();
                return this;
            }

            public Builder setCorrectItemBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCorrectItemBytes(value);
                return this;
            }

            public boolean hasQuestionInfo() {
                // Presence as seen on the builder's current instance.
                return instance.hasQuestionInfo();
            }

            public EMLiveIM_Question getQuestionInfo() {
                return instance.getQuestionInfo();
            }

            public Builder setQuestionInfo(EMLiveIM_Question value) {
                copyOnWrite();
                // Detaches, then stores the question.
                instance.setQuestionInfo(value);
                return this;
            }

            public Builder setQuestionInfo(
                    EMLiveIM_Question.Builder builderForValue) {
                copyOnWrite();
                // Detaches, then builds and stores the question.
                instance.setQuestionInfo(builderForValue);
                return this;
            }

            public Builder mergeQuestionInfo(EMLiveIM_Question value) {
                copyOnWrite();
                // Detaches, then merges as described for the instance method.
                instance.mergeQuestionInfo(value);
                return this;
            }

            public Builder clearQuestionInfo() {
                copyOnWrite();
                // Detaches, then drops the question.
                instance.clearQuestionInfo();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_QuestionResult();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // No list field to freeze, and the string is immutable.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    com.google.protobuf.GeneratedMessageLite.Visitor visitor =
                            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                    EMLiveIM_QuestionResult other = (EMLiveIM_QuestionResult) arg1;
                    correctItem_ = visitor.visitString(
                            !correctItem_.isEmpty(), correctItem_,
                            !other.correctItem_.isEmpty(), other.correctItem_);
                    // visitMessage combines the two nested questions: if one side is absent it
                    // takes the other, and if both are present it merges them.
                    questionInfo_ = visitor.visitMessage(questionInfo_, other.questionInfo_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    correctItem_ = s;
                                    break;
                                }
                                // Tag 18: the nested question.
                                case 18: {
                                    EMLiveIM_Question.Builder subBuilder = null;
                                    // If a question was already read, its builder keeps the
                                    // earlier values, so a second occurrence merges into them
                                    // rather than replacing them.
                                    if (questionInfo_ != null) {
                                        subBuilder = questionInfo_.toBuilder();
                                    }
                                    // readMessage parses a length-prefixed question with the
                                    // question's parser.
                                    questionInfo_ = input.readMessage(EMLiveIM_Question.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(questionInfo_);
                                        // Combines both occurrences: items are appended, and
                                        // non-default strings and time from the later one win.
                                        questionInfo_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the partial result to the parse error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // One-time creation under the class lock.
                        synchronized (EMLiveIM_QuestionResult.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<EMLiveIM_QuestionResult>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Frozen default with an empty string and no question.
         */
        private static final EMLiveIM_QuestionResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EMLiveIM_QuestionResult();
            // Frozen before builders or parsers can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_QuestionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_QuestionResult> PARSER;

        public static Parser<EMLiveIM_QuestionResult> parser() {
            // Returns the lazily created shared parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of two 64-bit values.
     */
    public interface EMLiveIM_PlayFinishNoticeOrBuilder extends
            MessageLiteOrBuilder {

        long getPlayId();

        long getTime();
    }

    /**
     * Message with two int64 fields, playId (1) and time (2). A 0 in either is the default and is
     * not written.
     */
    public static final class EMLiveIM_PlayFinishNotice extends
            GeneratedMessageLite<
                    EMLiveIM_PlayFinishNotice, EMLiveIM_PlayFinishNotice.Builder> implements
            EMLiveIM_PlayFinishNoticeOrBuilder {
        /**
         * Both longs start at 0, so the constructor has nothing to assign.
         */
        private EMLiveIM_PlayFinishNotice() {
        }

        /**
         * Field 1, an int64, sent with tag 8.
         */
        public static final int PLAYID_FIELD_NUMBER = 1;
        private long playId_;

        public long getPlayId() {
            return playId_;
        }

        private void setPlayId(long value) {

            // Any long accepted; negative ids cost ten bytes on the wire.
            playId_ = value;
        }

        private void clearPlayId() {

            playId_ = 0L;
        }

        /**
         * Field 2, an int64, sent with tag 16.
         */
        public static final int TIME_FIELD_NUMBER = 2;
        private long time_;

        public long getTime() {
            return time_;
        }

        private void setTime(long value) {

            time_ = value;
        }

        private void clearTime() {

            time_ = 0L;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Example: playId 1 with time 0 gives tag byte 8 and value byte 1, two bytes; both at
            // 0 gives an empty message.
            if (playId_ != 0L) {
                output.writeInt64(1, playId_);
            }
            if (time_ != 0L) {
                output.writeInt64(2, time_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returns the cached size once it has been computed.
            if (size != -1) return size;

            size = 0;
            if (playId_ != 0L) {
                // Tag byte plus the varint length of the id.
                size += CodedOutputStream
                        .computeInt64Size(1, playId_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, time_);
            }
            // Cached for later calls.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses both longs; empty data leaves both at 0.
         */
        public static EMLiveIM_PlayFinishNotice parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_PlayFinishNotice parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_PlayFinishNotice parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_PlayFinishNotice parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_PlayFinishNotice parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_PlayFinishNotice parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read.
         */
        public static EMLiveIM_PlayFinishNotice parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_PlayFinishNotice parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EMLiveIM_PlayFinishNotice parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_PlayFinishNotice parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EMLiveIM_PlayFinishNotice prototype) {
            // Carries over only the prototype's non-zero values.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder whose setters call copyOnWrite before changing anything.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        EMLiveIM_PlayFinishNotice, Builder> implements
                EMLiveIM_PlayFinishNoticeOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public long getPlayId() {
                return instance.getPlayId();
            }

            public Builder setPlayId(long value) {
                copyOnWrite();
                // Detaches from any built message, then assigns.
                instance.setPlayId(value);
                return this;
            }

            public Builder clearPlayId() {
                copyOnWrite();
                instance.clearPlayId();
                return this;
            }

            public long getTime() {
                return instance.getTime();
            }

            public Builder setTime(long value) {
                copyOnWrite();
                // Detaches, then assigns the time.
                instance.setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_PlayFinishNotice();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    EMLiveIM_PlayFinishNotice other = (EMLiveIM_PlayFinishNotice) arg1;
                    // When merging, non-zero values from other replace these; zeros leave them.
                    playId_ = visitor.visitLong(
                            playId_ != 0L, playId_,
                            other.playId_ != 0L, other.playId_);
                    time_ = visitor.visitLong(
                            time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8: playId varint.
                                case 8: {

                                    playId_ = input.readInt64();
                                    break;
                                }
                                // Tag 16: time varint.
                                case 16: {

                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Partial message attached to the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // One-time creation under the class lock.
                        synchronized (EMLiveIM_PlayFinishNotice.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<EMLiveIM_PlayFinishNotice>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Frozen default with both values at 0.
         */
        private static final EMLiveIM_PlayFinishNotice DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EMLiveIM_PlayFinishNotice();
            // Frozen before first use.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_PlayFinishNotice getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_PlayFinishNotice> PARSER;

        public static Parser<EMLiveIM_PlayFinishNotice> parser() {
            // Lazily created shared parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of a 32-bit count and a 64-bit time.
     */
    public interface EMLiveIM_ResurrectionCardInfoOrBuilder extends
            MessageLiteOrBuilder {

        int getCardCount();

        long getTime();
    }

    /**
     * Message with an int32 count (field 1) and an int64 time (field 2), each omitted at 0.
     */
    public static final class EMLiveIM_ResurrectionCardInfo extends
            GeneratedMessageLite<
                    EMLiveIM_ResurrectionCardInfo, EMLiveIM_ResurrectionCardInfo.Builder> implements
            EMLiveIM_ResurrectionCardInfoOrBuilder {
        private EMLiveIM_ResurrectionCardInfo() {
        }

        /**
         * Field 1, an int32, sent with tag 8.
         */
        public static final int CARDCOUNT_FIELD_NUMBER = 1;
        private int cardCount_;

        public int getCardCount() {
            return cardCount_;
        }

        private void setCardCount(int value) {

            // Any int accepted; a negative count is written as a ten-byte varint.
            cardCount_ = value;
        }

        private void clearCardCount() {

            cardCount_ = 0;
        }

        /**
         * Field 2, an int64, sent with tag 16.
         */
        public static final int TIME_FIELD_NUMBER = 2;
        private long time_;

        public long getTime() {
            return time_;
        }

        private void setTime(long value) {

            time_ = value;
        }

        private void clearTime() {

            time_ = 0L;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Example: count 3 with time 0 gives two bytes, tag 8 then 3.
            if (cardCount_ != 0) {
                output.writeInt32(1, cardCount_);
            }
            if (time_ != 0L) {
                output.writeInt64(2, time_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returns the cached size when present.
            if (size != -1) return size;

            size = 0;
            if (cardCount_ != 0) {
                // int32 sizing: the tag byte plus the varint length, ten bytes for negatives.
                size += CodedOutputStream
                        .computeInt32Size(1, cardCount_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, time_);
            }
            // Cached for later calls.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses both fields; absent ones stay 0.
         */
        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_ResurrectionCardInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read.
         */
        public static EMLiveIM_ResurrectionCardInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_ResurrectionCardInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EMLiveIM_ResurrectionCardInfo prototype) {
            // Copies over non-zero values only.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder that calls copyOnWrite before each change.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        EMLiveIM_ResurrectionCardInfo, Builder> implements
                EMLiveIM_ResurrectionCardInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public int getCardCount() {
                return instance.getCardCount();
            }

            public Builder setCardCount(int value) {
                copyOnWrite();
                // Detaches, then assigns the count.
                instance.setCardCount(value);
                return this;
            }

            public Builder clearCardCount() {
                copyOnWrite();
                instance.clearCardCount();
                return this;
            }

            public long getTime() {
                return instance.getTime();
            }

            public Builder setTime(long value) {
                copyOnWrite();
                // Detaches, then assigns the time.
                instance.setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_ResurrectionCardInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    com.google.protobuf.GeneratedMessageLite.Visitor visitor =
                            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                    EMLiveIM_ResurrectionCardInfo other = (EMLiveIM_ResurrectionCardInfo) arg1;
                    // Merge rule: a non-zero count or time in other replaces this one.
                    cardCount_ = visitor.visitInt(
                            cardCount_ != 0, cardCount_,
                            other.cardCount_ != 0, other.cardCount_);
                    time_ = visitor.visitLong(
                            time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8: the count varint, kept to its low 32 bits.
                                case 8: {

                                    cardCount_ = input.readInt32();
                                    break;
                                }
                                // Tag 16: time varint.
                                case 16: {

                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Partial message attached to the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // One-time creation under the class lock.
                        synchronized (EMLiveIM_ResurrectionCardInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<EMLiveIM_ResurrectionCardInfo>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Frozen default with both values at 0.
         */
        private static final EMLiveIM_ResurrectionCardInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EMLiveIM_ResurrectionCardInfo();
            // Frozen before builders or parsers can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_ResurrectionCardInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_ResurrectionCardInfo> PARSER;

        public static Parser<EMLiveIM_ResurrectionCardInfo> parser() {
            // Returns the cached parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of three 64-bit values.
     */
    public interface EMLiveIM_WealthSummitPCUOrBuilder extends
            MessageLiteOrBuilder {

        long getPCUCount();

        long getPlayId();

        long getTime();
    }

    /**
     * Message with three int64 fields numbered 1 to 3; each is written only when non-zero.
     */
    public static final class EMLiveIM_WealthSummitPCU extends
            GeneratedMessageLite<
                    EMLiveIM_WealthSummitPCU, EMLiveIM_WealthSummitPCU.Builder> implements
            EMLiveIM_WealthSummitPCUOrBuilder {
        private EMLiveIM_WealthSummitPCU() {
        }

        /**
         * Field 1, an int64, sent with tag 8.
         */
        public static final int PCUCOUNT_FIELD_NUMBER = 1;
        private long pCUCount_;

        public long getPCUCount() {
            return pCUCount_;
        }

        private void setPCUCount(long value) {

            // Any long accepted.
            pCUCount_ = value;
        }

        private void clearPCUCount() {

            pCUCount_ = 0L;
        }

        /**
         * Field 2, an int64, sent with tag 16. It is a long here, unlike the String playId in
         * EMLiveIM_LiveNotice.
         */
        public static final int PLAYID_FIELD_NUMBER = 2;
        private long playId_;

        public long getPlayId() {
            return playId_;
        }

        private void setPlayId(long value) {

            playId_ = value;
        }

        private void clearPlayId() {

            playId_ = 0L;
        }

        /**
         * Field 3, an int64, sent with tag 24.
         */
        public static final int TIME_FIELD_NUMBER = 3;
        private long time_;

        public long getTime() {
            return time_;
        }

        private void setTime(long value) {

            time_ = value;
        }

        private void clearTime() {

            time_ = 0L;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Example: pCUCount 150 with playId 0 and time 0 gives tag 8 plus a two-byte varint
            // for 150, three bytes in all.
            if (pCUCount_ != 0L) {
                output.writeInt64(1, pCUCount_);
            }
            if (playId_ != 0L) {
                output.writeInt64(2, playId_);
            }
            if (time_ != 0L) {
                output.writeInt64(3, time_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returns the cached size when present.
            if (size != -1) return size;

            size = 0;
            if (pCUCount_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, pCUCount_);
            }
            if (playId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, playId_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, time_);
            }
            // Cached for later calls.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses all three longs; absent ones stay 0.
         */
        public static EMLiveIM_WealthSummitPCU parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_WealthSummitPCU parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_WealthSummitPCU parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static EMLiveIM_WealthSummitPCU parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EMLiveIM_WealthSummitPCU parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_WealthSummitPCU parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read.
         */
        public static EMLiveIM_WealthSummitPCU parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_WealthSummitPCU parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EMLiveIM_WealthSummitPCU parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static EMLiveIM_WealthSummitPCU parseFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EMLiveIM_WealthSummitPCU prototype) {
            // Only non-zero prototype values are copied.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Builder that calls copyOnWrite before each change.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        EMLiveIM_WealthSummitPCU, Builder> implements
                EMLiveIM_WealthSummitPCUOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public long getPCUCount() {
                return instance.getPCUCount();
            }

            public Builder setPCUCount(long value) {
                copyOnWrite();
                // Detaches, then assigns.
                instance.setPCUCount(value);
                return this;
            }

            public Builder clearPCUCount() {
                copyOnWrite();
                instance.clearPCUCount();
                return this;
            }

            public long getPlayId() {
                return instance.getPlayId();
            }

            public Builder setPlayId(long value) {
                copyOnWrite();
                instance.setPlayId(value);
                return this;
            }

            public Builder clearPlayId() {
                copyOnWrite();
                instance.clearPlayId();
                return this;
            }

            public long getTime() {
                return instance.getTime();
            }

            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }
        }

        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_WealthSummitPCU();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    EMLiveIM_WealthSummitPCU other = (EMLiveIM_WealthSummitPCU) arg1;
                    // Each of the three fields merges on its own: other's non-zero value wins, and
                    // a zero keeps this one.
                    pCUCount_ = visitor.visitLong(
                            pCUCount_ != 0L, pCUCount_,
                            other.pCUCount_ != 0L, other.pCUCount_);
                    playId_ = visitor.visitLong(
                            playId_ != 0L, playId_,
                            other.playId_ != 0L, other.playId_);
                    time_ = visitor.visitLong(
                            time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8: pCUCount varint.
                                case 8: {

                                    pCUCount_ = input.readInt64();
                                    break;
                                }
                                // Tag 16: playId varint.
                                case 16: {

                                    playId_ = input.readInt64();
                                    break;
                                }
                                // Tag 24: time varint.
                                case 24: {

                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Partial message attached to the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // Once parsing ends, falls through and returns the default instance.
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        // One-time creation under the class lock.
                        synchronized (EMLiveIM_WealthSummitPCU.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<EMLiveIM_WealthSummitPCU>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Frozen default with all three values at 0.
         */
        private static final EMLiveIM_WealthSummitPCU DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new EMLiveIM_WealthSummitPCU();
            // Frozen before builders or parsers can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_WealthSummitPCU getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_WealthSummitPCU> PARSER;

        public static Parser<EMLiveIM_WealthSummitPCU> parser() {
            // Returns the cached parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
