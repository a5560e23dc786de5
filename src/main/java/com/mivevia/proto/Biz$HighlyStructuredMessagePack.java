/*
 * Defines protocol-buffer lite messages: a top-level pack with namespace, lg, lc, a version and a
 * repeated list of translations. Each translation holds an element, translated text, a plural
 * parameter number and a repeated list of plural exceptions keyed by the Quantity enum. Each
 * message type is read by a stream constructor that its static PARSER calls; that constructor
 * records field presence in bitField0_ and keeps unrecognised fields in unknownFields. writeTo and
 * getSerializedSize emit the present fields in field-number order. Each nested Builder tracks set
 * fields with the same presence bits, and its buildPartialImpl or buildPartial copies them into a
 * fresh message, sharing lists that are frozen at that moment. String fields hold either a String
 * or a ByteString and convert lazily in both directions, storing the converted form back into the
 * field.
 */
package com.mivevia.proto;

import android.support.design.widget.e;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.ag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Top-level message with fields namespace (1), lg (2), lc (3), version (4) and repeated
 * translations (5). Bits 1, 2, 4 and 8 of bitField0_ record whether fields 1 to 4 are present. The
 * repeated field has no presence bit, and writeTo emits nothing for it when its list is empty. The
 * data fields are public so that the Builder and the parser can fill them directly.
 */
public final class Biz$HighlyStructuredMessagePack extends GeneratedMessageLite implements e.c {
    private static final long serialVersionUID = 0L;
    /**
     * Shared parser whose b method runs the stream constructor below; Builder.mergeFromStream
     * calls b directly, so that constructor's tag loop decides what a parsed message contains.
     */
    public static Parser<Biz$HighlyStructuredMessagePack> PARSER = new AbstractParser() {
        @Override
        public Biz$HighlyStructuredMessagePack b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return new Biz$HighlyStructuredMessagePack(input, extensionRegistry);
        }
    };
    /**
     * Built with the private constructor, which leaves namespace_, lg_, lc_ and translations_
     * null. The static block at the end of the class then fills them through initFields, because
     * it runs after this initializer. mergeFrom compares against this object by identity and skips
     * it.
     */
    public static final Biz$HighlyStructuredMessagePack DEFAULT_INSTANCE = new Biz$HighlyStructuredMessagePack();
    /**
     * Cached isInitialized answer: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached byte count from getSerializedSize; -1 means not yet computed. It is never reset, so
     * changing the public fields after the first size computation leaves the cached count
     * describing the old contents.
     */
    private int memoizedSerializedSize;
    public final ByteString unknownFields;
    public int bitField0_;
    /**
     * Each of lc_, lg_ and namespace_ holds either a String (from initFields or a Builder setter)
     * or a ByteString (from parsing). The get...Bytes helpers and the String getters convert
     * between the two and store the result back into the field.
     */
    public Object lc_;
    public Object lg_;
    public Object namespace_;
    /**
     * Holds Collections.emptyList(), a list shared with a Builder, or an unmodifiable wrapper made
     * at the end of parsing, so callers must not add to it.
     */
    public List<HighlyStructuredMessageTranslation> translations_;
    public int version_;

    /**
     * Writes the present scalar fields in ascending field-number order, then each translation as
     * field 5 in list order, then the preserved unknown fields. The getSerializedSize call
     * discards its result, but it fills memoizedSerializedSize before any field is written.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        this.getSerializedSize();
        // A scalar field is written only when its presence bit is set, so a value explicitly set
        // to its default through the Builder is still emitted, while an unset field is skipped.
        if ((1 & this.bitField0_) == 1) {
            output.a(1, this.getNamespaceBytes());
        }
        if ((2 & this.bitField0_) == 2) {
            output.a(2, this.getLgBytes());
        }
        if ((4 & this.bitField0_) == 4) {
            output.a(3, this.getLcBytes());
        }
        if ((8 & this.bitField0_) == 8) {
            output.c(4, this.version_);
        }
        for (int index = 0; index < this.translations_.size(); ++index) {
            output.b(5, this.translations_.get(index));
        }
        output.c(this.unknownFields);
    }

    /**
     * Memoizes its answer in memoizedIsInitialized. No field is examined, so the first call turns
     * -1 into 1 and returns true, and later calls return the cached value.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final Parser<Biz$HighlyStructuredMessagePack> getParserForType() {
        return PARSER;
    }

    /**
     * Adds one term for each present scalar field, using the same presence tests and order as
     * writeTo, one term for each translation, and a term for the unknown fields, then caches the
     * sum. Keep it in step with writeTo: a field written but not counted, or counted but not
     * written, makes the cached size disagree with the emitted bytes.
     */
    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((1 & this.bitField0_) == 1) {
            size += CodedOutputStream.c(1, this.getNamespaceBytes());
        }
        if ((2 & this.bitField0_) == 2) {
            size += CodedOutputStream.c(2, this.getLgBytes());
        }
        if ((4 & this.bitField0_) == 4) {
            size += CodedOutputStream.c(3, this.getLcBytes());
        }
        if ((8 & this.bitField0_) == 8) {
            size += CodedOutputStream.f(4, this.version_);
        }
        for (int index = 0; index < this.translations_.size(); ++index) {
            size += CodedOutputStream.d(5, this.translations_.get(index));
        }
        size += this.unknownFields.a();
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Used for DEFAULT_INSTANCE. Apart from the two caches and unknownFields, every field stays
     * null or zero until the static block runs initFields.
     */
    private Biz$HighlyStructuredMessagePack() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.b;
    }

    /**
     * Builder.buildPartialImpl calls this and then assigns every data field and bitField0_
     * directly. Until that happens, the field objects of the new message are null.
     */
    public Biz$HighlyStructuredMessagePack(GeneratedMessageLite.Builder builder) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.a;
    }

    /**
     * Reads tags until tag 0 arrives or skipField returns false. Each tag is field number × 8 +
     * wire type, so 10 is field 1 length-delimited, 32 is field 4 varint and 42 is field 5
     * length-delimited. A scalar field that appears twice keeps its last value, and every field-5
     * occurrence appends one translation. Strings stay as raw ByteString values until a getter
     * converts them.
     */
    public Biz$HighlyStructuredMessagePack(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            // Bit 16 of this local means translations_ has been replaced by a fresh ArrayList
            // owned by this parse. Keeping the bit local means the message's bitField0_ carries
            // only presence bits.
            int mutableBits = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            // Defaults are set before any tag is read, so fields missing from the input keep them,
            // and a partial message handed out with an exception has no null fields.
            this.initFields();
            ByteString.Output unknownFieldsOutput = ByteString.h();
            // Buffer of 4096 bytes that skipField writes into; the finally block below turns its
            // contents into unknownFields.
            CodedOutputStream unknownFieldsStream = CodedOutputStream.newInstance(unknownFieldsOutput, 4096);
            try {
                boolean done = false;
                while (!done) {
                    // Keeps the catch clauses below valid for the compiler.
                    if (false) {
                        throw (InvalidProtocolBufferException) null;
                    }
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (1 × 8 + 2). The raw bytes are stored
                        // unconverted, and getNamespace turns them into a String on first use.
                        // Tags 18 and 26 below do the same for fields 2 and 3.
                        case 10: {
                            ByteString bytes = input.e();
                            this.bitField0_ |= 1;
                            this.namespace_ = bytes;
                            break;
                        }
                        case 18: {
                            ByteString bytes = input.e();
                            this.bitField0_ |= 2;
                            this.lg_ = bytes;
                            break;
                        }
                        case 26: {
                            ByteString bytes = input.e();
                            this.bitField0_ |= 4;
                            this.lc_ = bytes;
                            break;
                        }
                        // Tag 32 is field 4 with wire type 0 (4 × 8 + 0).
                        case 32:
                            this.bitField0_ |= 8;
                            this.version_ = input.h();
                            break;
                        // Tag 42 is field 5 with wire type 2 (5 × 8 + 2). The first occurrence
                        // replaces the empty list from initFields with a private ArrayList,
                        // because Collections.emptyList() cannot be added to; later occurrences
                        // reuse that list. Example: three field-5 entries give one ArrayList of
                        // three translations in input order.
                        case 42:
                            if ((mutableBits & 16) != 16) {
                                this.translations_ = new ArrayList<>();
                                mutableBits |= 16;
                            }
                            this.translations_.add(input.readMessage(HighlyStructuredMessageTranslation.PARSER, extensionRegistry));
                            break;
                        default:
                            // Unknown fields are copied to the unknown-field stream.
                            if (!input.skipField(tag, unknownFieldsStream)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException exception) {
                // Attaching the partly filled message lets Builder.mergeFromStream merge whatever
                // was read before the error.
                exception.unfinishedMessage = this;
                throw exception;
            } catch (IOException exception) {
                // Any other IOException becomes an InvalidProtocolBufferException with the same
                // message text, carrying the partial message in the same way.
                InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                wrapped.unfinishedMessage = this;
                throw wrapped;
            } finally {
                // Runs on success and on failure alike, so the list is frozen before the message
                // is returned or attached to an exception. Only a list created by this parse is
                // wrapped; the empty list from initFields is left as it is.
                if ((mutableBits & 16) == 16) {
                    this.translations_ = Collections.unmodifiableList(this.translations_);
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    unknownFieldsStream.a();
                } catch (IOException ignored) {
                    // A failed flush keeps whatever was already buffered.
                } finally {
                    // unknownFields is final, so it is assigned here, in the innermost finally
                    // block, which runs on every exit from the parse.
                    this.unknownFields = unknownFieldsOutput.a();
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught, checked exceptions included, without wrapping, even
            // though the constructor declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static entry point for a serialized byte array; all decoding goes through PARSER.
     */
    public static Biz$HighlyStructuredMessagePack parseFrom(byte[] bytes) {
        return PARSER.a(bytes);
    }

    /**
     * Returns the namespace as a ByteString for writing and sizing. A String value is encoded as
     * UTF-8 with copyFromUtf8 and stored back, so later calls return the same ByteString without
     * encoding again.
     */
    private ByteString getNamespaceBytes() {
        Object temp = this.namespace_;
        if (temp instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) temp);
            this.namespace_ = bytes;
            return bytes;
        }
        return (ByteString) temp;
    }

    /**
     * Same lazy conversion as getNamespaceBytes, applied to lg_.
     */
    private ByteString getLgBytes() {
        Object temp = this.lg_;
        if (temp instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) temp);
            this.lg_ = bytes;
            return bytes;
        }
        return (ByteString) temp;
    }

    /**
     * Same lazy conversion as getNamespaceBytes, applied to lc_.
     */
    private ByteString getLcBytes() {
        Object temp = this.lc_;
        if (temp instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) temp);
            this.lc_ = bytes;
            return bytes;
        }
        return (ByteString) temp;
    }

    /**
     * Sets the defaults: empty strings, version 0 and the immutable empty list. It is called on
     * DEFAULT_INSTANCE from the static block and at the start of each parse, and the Builder's
     * field initializers use the same values.
     */
    private void initFields() {
        this.namespace_ = "";
        this.lg_ = "";
        this.lc_ = "";
        this.version_ = 0;
        this.translations_ = Collections.emptyList();
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    /**
     * Copies every present field of pack into a fresh builder through mergeFrom; passing
     * DEFAULT_INSTANCE returns an empty builder.
     */
    public static Builder newBuilder(Biz$HighlyStructuredMessagePack pack) {
        return Builder.create().mergeFrom(pack);
    }

    /**
     * Starts a builder pre-filled from this message. The builder shares this message's translation
     * list until it first appends to it.
     */
    @Override
    public final MessageLite.Builder toBuilder() {
        return Biz$HighlyStructuredMessagePack.newBuilder(this);
    }

    /**
     * True when field 1 was read during parsing or set through the Builder; a namespace explicitly
     * set to "" still reports true.
     */
    public final boolean hasNamespace() {
        return (this.bitField0_ & 1) == 1;
    }

    /**
     * Returns the namespace as a String. A String value is returned directly. A ByteString is
     * turned into a String by e(), and that String is stored back only when f() returns true;
     * otherwise every call converts again. An absent field yields the default "".
     */
    public final String getNamespace() {
        Object value = this.namespace_;
        if (value instanceof String) {
            return (String) value;
        }
        ByteString bytes = (ByteString) value;
        String str = bytes.e();
        if (bytes.f()) {
            this.namespace_ = str;
        }
        return str;
    }

    /**
     * Same String caching as getNamespace, applied to lg_.
     */
    public final String getLg() {
        Object value = this.lg_;
        if (value instanceof String) {
            return (String) value;
        }
        ByteString bytes = (ByteString) value;
        String str = bytes.e();
        if (bytes.f()) {
            this.lg_ = str;
        }
        return str;
    }

    /**
     * Same String caching as getNamespace, applied to lc_.
     */
    public final String getLc() {
        Object value = this.lc_;
        if (value instanceof String) {
            return (String) value;
        }
        ByteString bytes = (ByteString) value;
        String str = bytes.e();
        if (bytes.f()) {
            this.lc_ = str;
        }
        return str;
    }

    /**
     * Returns 0 for the default instance or when no field-5 entry was parsed or merged.
     */
    public final int getTranslationsCount() {
        return this.translations_.size();
    }

    /**
     * Generic rethrow: the cast to T is unchecked and erased, so the original Throwable is thrown
     * unchanged while the compiler treats the call as throwing nothing checked. The
     * RuntimeException return type lets callers write throw sneakyThrow(...); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs after DEFAULT_INSTANCE is constructed and gives it default values. Its bitField0_
        // stays 0, so it reports no field as present.
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Mutable builder with the same fields as the message. Bits 1, 2, 4 and 8 of bitField0_ mark
     * fields 1 to 4 as set, and bit 16 means translations_ is a private ArrayList this builder may
     * add to. Without bit 16 the list may be shared with a built message or another builder, and
     * it must be copied before any change.
     */
    public static final class Builder
    extends GeneratedMessageLite.Builder
    implements e.c {
        private int bitField0_;
        private int version_;
        private Object namespace_ = "";
        private Object lg_ = "";
        private Object lc_ = "";
        private List<HighlyStructuredMessageTranslation> translations_ = Collections.emptyList();

        /**
         * Private; builders come from create() or the message's newBuilder methods.
         */
        private Builder() {
        }

        /**
         * Parses one whole message from input with PARSER.b and merges it into this builder. If
         * parsing fails, the partial message attached to the exception is still merged in the
         * finally block before the exception propagates, so the builder keeps the fields read up
         * to the error.
         */
        private Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                Biz$HighlyStructuredMessagePack parsed = null;
                try {
                    if (false) {
                        throw (InvalidProtocolBufferException) null;
                    }
                    parsed = Biz$HighlyStructuredMessagePack.PARSER.b(input, extensionRegistry);
                } catch (InvalidProtocolBufferException exception) {
                    // Storing the partial message here makes the finally block merge it; the same
                    // exception is then rethrown.
                    parsed = (Biz$HighlyStructuredMessagePack) exception.unfinishedMessage;
                    throw exception;
                } finally {
                    if (parsed != null) {
                        this.mergeFrom(parsed);
                    }
                }
                return this;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Copies this builder by building a partial message and merging it into a new builder. As
         * a side effect, buildPartialImpl freezes this builder's list and clears bit 16, so both
         * builders share one unmodifiable list and each copies it before its next append.
         */
        private Builder cloneBuilder() {
            return new Builder().mergeFrom(this.buildPartialImpl());
        }

        @Override
        public final GeneratedMessageLite.Builder a_6() {
            return this.cloneBuilder();
        }

        /**
         * Reports true without examining any field.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Builds through buildPartialImpl and then asks the new message isInitialized; a false
         * answer throws ag.
         */
        public final Biz$HighlyStructuredMessagePack build() {
            Biz$HighlyStructuredMessagePack pack = this.buildPartialImpl();
            if (!pack.isInitialized()) {
                throw new ag();
            }
            return pack;
        }

        /**
         * Copies every field value into a new message whether or not it is marked set, and carries
         * over only presence bits 1 to 8 as toBits. Example: a builder with bitField0_ = 1 | 8 |
         * 16 gives a message with bitField0_ = 9. That message reports namespace and version as
         * present and lg and lc as absent, even though their values are copied.
         */
        private Biz$HighlyStructuredMessagePack buildPartialImpl() {
            Biz$HighlyStructuredMessagePack pack = new Biz$HighlyStructuredMessagePack(this);
            int fromBits = this.bitField0_;
            int toBits = 0;
            if ((fromBits & 1) == 1) {
                toBits |= 1;
            }
            pack.namespace_ = this.namespace_;
            if ((fromBits & 2) == 2) {
                toBits |= 2;
            }
            pack.lg_ = this.lg_;
            if ((fromBits & 4) == 4) {
                toBits |= 4;
            }
            pack.lc_ = this.lc_;
            if ((fromBits & 8) == 8) {
                toBits |= 8;
            }
            pack.version_ = this.version_;
            // Freezes the builder's own list before sharing it. -17 has every bit set except 16,
            // so the ownership bit is cleared and a later append in mergeFrom copies the list
            // instead of changing the built message.
            if ((this.bitField0_ & 16) == 16) {
                this.translations_ = Collections.unmodifiableList(this.translations_);
                this.bitField0_ &= -17;
            }
            pack.translations_ = this.translations_;
            pack.bitField0_ = toBits;
            return pack;
        }

        /**
         * Overwrites each scalar field that is present in other and leaves the rest unchanged;
         * translations are appended, not replaced. Merging DEFAULT_INSTANCE returns at once,
         * recognised by identity rather than by content.
         */
        public final Builder mergeFrom(Biz$HighlyStructuredMessagePack other) {
            if (other == Biz$HighlyStructuredMessagePack.DEFAULT_INSTANCE) {
                return this;
            }
            if (other.hasNamespace()) {
                this.bitField0_ |= 1;
                this.namespace_ = other.namespace_;
            }
            if ((other.bitField0_ & 2) == 2) {
                this.bitField0_ |= 2;
                this.lg_ = other.lg_;
            }
            if ((other.bitField0_ & 4) == 4) {
                this.bitField0_ |= 4;
                this.lc_ = other.lc_;
            }
            if ((other.bitField0_ & 8) == 8) {
                int version = other.version_;
                this.bitField0_ |= 8;
                this.version_ = version;
            }
            // When the builder has no translations, it adopts other's list object directly and
            // clears bit 16, so that shared list is copied before any later append. Otherwise the
            // list is first copied into an owned ArrayList if needed, and other's entries are then
            // added. Example: builder [A] without bit 16 merged with [B, C] becomes a new
            // ArrayList [A, B, C] with bit 16 set.
            if (!other.translations_.isEmpty()) {
                if (this.translations_.isEmpty()) {
                    this.translations_ = other.translations_;
                    this.bitField0_ &= -17;
                } else {
                    if ((this.bitField0_ & 16) != 16) {
                        this.translations_ = new ArrayList<HighlyStructuredMessageTranslation>(this.translations_);
                        this.bitField0_ |= 16;
                    }
                    this.translations_.addAll(other.translations_);
                }
            }
            a = a.a(other.unknownFields);
            return this;
        }

        /**
         * Rejects null with a NullPointerException before any state changes. Any other String,
         * including "", is stored and marks field 1 as present.
         */
        public final Builder setNamespace(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.bitField0_ |= 1;
            this.namespace_ = value;
            return this;
        }

        /**
         * Both stream-merging overrides delegate to mergeFromStream, so both keep partially parsed
         * data on failure.
         */
        @Override
        public final MessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return this.mergeFromStream(input, extensionRegistry);
        }

        @Override
        public final AbstractMessageLite.Builder mergeFrom_14(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return this.mergeFromStream(input, extensionRegistry);
        }

        /**
         * Every clone override returns cloneBuilder() and so shares its side effect on the
         * translation list.
         */
        @Override
        public final Object clone() {
            return this.cloneBuilder();
        }

        @Override
        public final MessageLite.Builder clone_5() {
            return this.cloneBuilder();
        }

        @Override
        public final AbstractMessageLite.Builder clone_2() {
            return this.cloneBuilder();
        }

        /**
         * Returns the partial build without the isInitialized check that build applies.
         */
        @Override
        public final MessageLite buildPartial_2() {
            return this.buildPartialImpl();
        }

        /**
         * Delegates to build, so it runs the isInitialized check.
         */
        @Override
        public final MessageLite build_2() {
            return this.build();
        }

        /**
         * Same rethrow helper as the message's sneakyThrow, declared again for this nested class.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Message with element (field 1, a HighlyStructuredMessageElement), translatedText (field 2),
     * pluralParamNo (field 3) and repeated pluralExceptions (field 4). Bits 1, 2 and 4 of
     * bitField0_ mark fields 1 to 3 as present, and the repeated field is written only when its
     * list has entries.
     */
    public static final class HighlyStructuredMessageTranslation
    extends GeneratedMessageLite
    implements e.c {
        private static final long serialVersionUID = 0L;
        public static Parser<HighlyStructuredMessageTranslation> PARSER = new AbstractParser() {
            @Override
            public HighlyStructuredMessageTranslation b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return new HighlyStructuredMessageTranslation(input, extensionRegistry);
            }
        };
        public static final HighlyStructuredMessageTranslation DEFAULT_INSTANCE = new HighlyStructuredMessageTranslation();
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        public final ByteString unknownFields;
        public int bitField0_;
        /**
         * Holds HighlyStructuredMessageElement.DEFAULT_INSTANCE when no element was read or set,
         * rather than null.
         */
        public HighlyStructuredMessageElement element_;
        public List<TranslationPluralException> pluralExceptions_;
        public int pluralParamNo_;
        /**
         * A String or a ByteString, converted lazily as in the outer message.
         */
        public Object translatedText_;

        /**
         * Writes element as field 1, translated text as field 2, the plural parameter number as
         * field 3 and each plural exception as field 4 in list order, then the unknown fields.
         * getSerializedSize is called first so that the cached size is in place.
         */
        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((1 & this.bitField0_) == 1) {
                output.b(1, this.element_);
            }
            if ((2 & this.bitField0_) == 2) {
                output.a(2, this.getTranslatedTextBytes());
            }
            if ((4 & this.bitField0_) == 4) {
                output.c(3, this.pluralParamNo_);
            }
            for (int index = 0; index < this.pluralExceptions_.size(); ++index) {
                output.b(4, this.pluralExceptions_.get(index));
            }
            output.c(this.unknownFields);
        }

        /**
         * Memoized like the outer isInitialized; no field is examined, so it records 1 and returns
         * true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public final Parser<HighlyStructuredMessageTranslation> getParserForType() {
            return PARSER;
        }

        /**
         * Mirrors writeTo field by field and caches the sum in memoizedSerializedSize; keep the
         * two methods in step.
         */
        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((1 & this.bitField0_) == 1) {
                size += CodedOutputStream.d(1, this.element_);
            }
            if ((2 & this.bitField0_) == 2) {
                size += CodedOutputStream.c(2, this.getTranslatedTextBytes());
            }
            if ((4 & this.bitField0_) == 4) {
                size += CodedOutputStream.f(3, this.pluralParamNo_);
            }
            for (int index = 0; index < this.pluralExceptions_.size(); ++index) {
                size += CodedOutputStream.d(4, this.pluralExceptions_.get(index));
            }
            size += this.unknownFields.a();
            this.memoizedSerializedSize = size;
            return size;
        }

        private HighlyStructuredMessageTranslation() {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = ByteString.b;
        }

        public HighlyStructuredMessageTranslation(GeneratedMessageLite.Builder builder) {
            super((byte) 0);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.a;
        }

        /**
         * Tag 10 is field 1 length-delimited, 18 is field 2 length-delimited, 24 is field 3 varint
         * (3 × 8 + 0) and 34 is field 4 length-delimited (4 × 8 + 2). Unlike the other fields, a
         * repeated field 1 is merged rather than replaced, and each field-4 entry appends one
         * plural exception.
         */
        public HighlyStructuredMessageTranslation(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                int mutableBits = 0;
                this.memoizedIsInitialized = -1;
                this.memoizedSerializedSize = -1;
                this.initFields();
                ByteString.Output unknownFieldsOutput = ByteString.h();
                CodedOutputStream unknownFieldsStream = CodedOutputStream.newInstance(unknownFieldsOutput, 4096);
                try {
                    boolean done = false;
                    while (!done) {
                        // Keeps the catch clauses below valid for the compiler.
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // A repeated element field is merged into the one read before.
                                HighlyStructuredMessageElement.Builder elementBuilder = null;
                                // A builder is taken from the earlier element only when field 1
                                // was already seen. On the first occurrence elementBuilder stays
                                // null and the element is stored as read.
                                if ((this.bitField0_ & 1) == 1) {
                                    elementBuilder = HighlyStructuredMessageElement.newBuilder(this.element_);
                                }
                                this.element_ = input.readMessage(HighlyStructuredMessageElement.PARSER, extensionRegistry);
                                if (elementBuilder != null) {
                                    // Fields set in the new element override those of the earlier
                                    // one, and fields it leaves unset keep their earlier values.
                                    // Example: a first element with namespace and numParams and a
                                    // second with only elementName give one element carrying all
                                    // three.
                                    elementBuilder.mergeFrom(this.element_);
                                    this.element_ = elementBuilder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                                break;
                            }
                            case 18: {
                                ByteString bytes = input.e();
                                this.bitField0_ |= 2;
                                this.translatedText_ = bytes;
                                break;
                            }
                            case 24:
                                this.bitField0_ |= 4;
                                this.pluralParamNo_ = input.h();
                                break;
                            case 34:
                                // Bit 8 of mutableBits plays the role bit 16 plays in the outer
                                // parser: the first field-4 entry swaps in a private ArrayList,
                                // and later entries reuse it.
                                if ((mutableBits & 8) != 8) {
                                    this.pluralExceptions_ = new ArrayList<>();
                                    mutableBits |= 8;
                                }
                                this.pluralExceptions_.add(input.readMessage(TranslationPluralException.PARSER, extensionRegistry));
                                break;
                            default:
                                // Unknown fields are copied to the unknown-field stream.
                                if (!input.skipField(tag, unknownFieldsStream)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException exception) {
                    exception.unfinishedMessage = this;
                    throw exception;
                } catch (IOException exception) {
                    InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                    wrapped.unfinishedMessage = this;
                    throw wrapped;
                } finally {
                    // Freezes the plural exception list on every exit, and only when this parse
                    // created it.
                    if ((mutableBits & 8) == 8) {
                        this.pluralExceptions_ = Collections.unmodifiableList(this.pluralExceptions_);
                    }
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        unknownFieldsStream.a();
                    } catch (IOException ignored) {
                        // A failed flush keeps whatever was already buffered.
                    } finally {
                        // Assigned in the innermost finally block so the final unknownFields gets
                        // a value on every exit path.
                        this.unknownFields = unknownFieldsOutput.a();
                    }
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Same lazy UTF-8 conversion as the outer getNamespaceBytes, applied to translatedText_.
         */
        private ByteString getTranslatedTextBytes() {
            Object temp = this.translatedText_;
            if (temp instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) temp);
                this.translatedText_ = bytes;
                return bytes;
            }
            return (ByteString) temp;
        }

        /**
         * Defaults are the element's default instance, an empty string, 0 and the immutable empty
         * list, matching the initial values of this type's Builder.
         */
        private void initFields() {
            this.element_ = HighlyStructuredMessageElement.DEFAULT_INSTANCE;
            this.translatedText_ = "";
            this.pluralParamNo_ = 0;
            this.pluralExceptions_ = Collections.emptyList();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(HighlyStructuredMessageTranslation translation) {
            // Fills a fresh builder from translation through mergeFrom, sharing its
            // pluralExceptions_ list until the first append.
            return new Builder().mergeFrom(translation);
        }

        @Override
        public final MessageLite.Builder toBuilder() {
            return HighlyStructuredMessageTranslation.newBuilder(this);
        }

        /**
         * Reports bit 1, which is set by a parsed or merged element even if that element is itself
         * empty.
         */
        public final boolean hasElement() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Reports bit 4; a plural parameter number explicitly set to 0 still counts as present.
         */
        public final boolean hasPluralParamNo() {
            return (this.bitField0_ & 4) == 4;
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            DEFAULT_INSTANCE.initFields();
        }

        /**
         * Builder for translations. Bit 8 of bitField0_ is the ownership bit for
         * pluralExceptions_, in the way bit 16 is for the outer Builder's list.
         */
        public static final class Builder
        extends GeneratedMessageLite.Builder
        implements e.c {
            private int bitField0_;
            private HighlyStructuredMessageElement element_ = HighlyStructuredMessageElement.DEFAULT_INSTANCE;
            private Object translatedText_ = "";
            private int pluralParamNo_;
            private List<TranslationPluralException> pluralExceptions_ = Collections.emptyList();

            /**
             * Same partial-merge parsing as the outer Builder.mergeFromStream: a failed parse
             * still merges the unfinished translation before rethrowing.
             */
            private Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    HighlyStructuredMessageTranslation parsed = null;
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        parsed = HighlyStructuredMessageTranslation.PARSER.b(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException exception) {
                        parsed = (HighlyStructuredMessageTranslation) exception.unfinishedMessage;
                        throw exception;
                    } finally {
                        if (parsed != null) {
                            this.mergeFrom(parsed);
                        }
                    }
                    return this;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Like the outer cloneBuilder, it freezes this builder's pluralExceptions_ and clears
             * bit 8 as a side effect of buildPartialImpl.
             */
            private Builder cloneBuilder() {
                return new Builder().mergeFrom(this.buildPartialImpl());
            }

            @Override
            public final GeneratedMessageLite.Builder a_6() {
                return this.cloneBuilder();
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Copies all values and presence bits 1, 2 and 4. pluralExceptions_ is frozen and bit
             * 8 cleared (-9 keeps every other bit) before the list is shared with the new
             * translation.
             */
            private HighlyStructuredMessageTranslation buildPartialImpl() {
                HighlyStructuredMessageTranslation translation = new HighlyStructuredMessageTranslation(this);
                int fromBits = this.bitField0_;
                int toBits = 0;
                if ((fromBits & 1) == 1) {
                    toBits |= 1;
                }
                translation.element_ = this.element_;
                if ((fromBits & 2) == 2) {
                    toBits |= 2;
                }
                translation.translatedText_ = this.translatedText_;
                if ((fromBits & 4) == 4) {
                    toBits |= 4;
                }
                translation.pluralParamNo_ = this.pluralParamNo_;
                if ((this.bitField0_ & 8) == 8) {
                    this.pluralExceptions_ = Collections.unmodifiableList(this.pluralExceptions_);
                    this.bitField0_ &= -9;
                }
                translation.pluralExceptions_ = this.pluralExceptions_;
                translation.bitField0_ = toBits;
                return translation;
            }

            /**
             * A present element is merged into the builder's element when the builder already has
             * a non-default one, field by field as in the parse constructor; otherwise other's
             * element replaces it. Example: a builder element with only namespace, merged with
             * other's element carrying only elementName, ends with both fields set.
             */
            public final Builder mergeFrom(HighlyStructuredMessageTranslation other) {
                if (other == HighlyStructuredMessageTranslation.DEFAULT_INSTANCE) {
                    return this;
                }
                if (other.hasElement()) {
                    HighlyStructuredMessageElement element = other.element_;
                    if ((this.bitField0_ & 1) == 1 && this.element_ != HighlyStructuredMessageElement.DEFAULT_INSTANCE) {
                        this.element_ = HighlyStructuredMessageElement.newBuilder(this.element_).mergeFrom(element).buildPartial();
                    } else {
                        this.element_ = element;
                    }
                    this.bitField0_ |= 1;
                }
                if ((other.bitField0_ & 2) == 2) {
                    this.bitField0_ |= 2;
                    this.translatedText_ = other.translatedText_;
                }
                if (other.hasPluralParamNo()) {
                    int pluralParamNo = other.pluralParamNo_;
                    this.bitField0_ |= 4;
                    this.pluralParamNo_ = pluralParamNo;
                }
                // Same list handling as the outer mergeFrom: adopt other's list when this one is
                // empty, otherwise copy once into an owned ArrayList and append.
                if (!other.pluralExceptions_.isEmpty()) {
                    if (this.pluralExceptions_.isEmpty()) {
                        this.pluralExceptions_ = other.pluralExceptions_;
                        this.bitField0_ &= -9;
                    } else {
                        if ((this.bitField0_ & 8) != 8) {
                            this.pluralExceptions_ = new ArrayList<TranslationPluralException>(this.pluralExceptions_);
                            this.bitField0_ |= 8;
                        }
                        this.pluralExceptions_.addAll(other.pluralExceptions_);
                    }
                }
                a = a.a(other.unknownFields);
                return this;
            }

            @Override
            public final MessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return this.mergeFromStream(input, extensionRegistry);
            }

            @Override
            public final AbstractMessageLite.Builder mergeFrom_14(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return this.mergeFromStream(input, extensionRegistry);
            }

            @Override
            public final Object clone() {
                return this.cloneBuilder();
            }

            @Override
            public final MessageLite.Builder clone_5() {
                return this.cloneBuilder();
            }

            @Override
            public final AbstractMessageLite.Builder clone_2() {
                return this.cloneBuilder();
            }

            @Override
            public final MessageLite buildPartial_2() {
                return this.buildPartialImpl();
            }

            /**
             * The checked build: buildPartialImpl followed by isInitialized, throwing ag on a
             * false answer.
             */
            @Override
            public final MessageLite build_2() {
                HighlyStructuredMessageTranslation translation = this.buildPartialImpl();
                if (!translation.isInitialized()) {
                    throw new ag();
                }
                return translation;
            }

            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        /**
         * Message with namespace (field 1), elementName (field 2) and numParams (field 3), all
         * optional and tracked by bits 1, 2 and 4. It has no repeated fields, so its parser and
         * builder need no list ownership handling.
         */
        public static final class HighlyStructuredMessageElement
        extends GeneratedMessageLite
        implements e.c {
            private static final long serialVersionUID = 0L;
            /**
             * The parser receives extensionRegistry but does not use it, because the stream
             * constructor here takes only the input.
             */
            public static Parser<HighlyStructuredMessageElement> PARSER = new AbstractParser() {
                @Override
                public HighlyStructuredMessageElement b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return new HighlyStructuredMessageElement(input);
                }
            };
            public static final HighlyStructuredMessageElement DEFAULT_INSTANCE = new HighlyStructuredMessageElement();
            private byte memoizedIsInitialized;
            private int memoizedSerializedSize;
            public final ByteString unknownFields;
            public int bitField0_;
            public Object elementName_;
            public Object namespace_;
            public int numParams_;

            /**
             * Writes fields 1 to 3 in order when their bits are set, then the unknown fields,
             * after priming the cached size.
             */
            @Override
            public final void writeTo(CodedOutputStream output) {
                this.getSerializedSize();
                if ((1 & this.bitField0_) == 1) {
                    output.a(1, this.getNamespaceBytes());
                }
                if ((2 & this.bitField0_) == 2) {
                    output.a(2, this.getElementNameBytes());
                }
                if ((4 & this.bitField0_) == 4) {
                    output.c(3, this.numParams_);
                }
                output.c(this.unknownFields);
            }

            @Override
            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                }
                if (isInitialized == 0) {
                    return false;
                }
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public final Parser<HighlyStructuredMessageElement> getParserForType() {
                return PARSER;
            }

            /**
             * Same presence tests and order as writeTo, with the sum cached in
             * memoizedSerializedSize.
             */
            @Override
            public final int getSerializedSize() {
                int size = this.memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((1 & this.bitField0_) == 1) {
                    size += CodedOutputStream.c(1, this.getNamespaceBytes());
                }
                if ((2 & this.bitField0_) == 2) {
                    size += CodedOutputStream.c(2, this.getElementNameBytes());
                }
                if ((4 & this.bitField0_) == 4) {
                    size += CodedOutputStream.f(3, this.numParams_);
                }
                size += this.unknownFields.a();
                this.memoizedSerializedSize = size;
                return size;
            }

            private HighlyStructuredMessageElement() {
                this.memoizedIsInitialized = -1;
                this.memoizedSerializedSize = -1;
                this.unknownFields = ByteString.b;
            }

            public HighlyStructuredMessageElement(GeneratedMessageLite.Builder builder) {
                super((byte) 0);
                this.memoizedIsInitialized = -1;
                this.memoizedSerializedSize = -1;
                this.unknownFields = builder.a;
            }

            /**
             * Tags 10 and 18 read fields 1 and 2 as raw bytes, and 24 (3 × 8 + 0) reads numParams;
             * a repeated tag keeps the last value. No list is built, so the finally block only
             * settles unknownFields.
             */
            public HighlyStructuredMessageElement(CodedInputStream input) {
                try {
                    this.memoizedIsInitialized = -1;
                    this.memoizedSerializedSize = -1;
                    this.initFields();
                    ByteString.Output unknownFieldsOutput = ByteString.h();
                    CodedOutputStream unknownFieldsStream = CodedOutputStream.newInstance(unknownFieldsOutput, 4096);
                    try {
                        boolean done = false;
                        while (!done) {
                            // Keeps the catch clauses below valid for the compiler.
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    ByteString bytes = input.e();
                                    this.bitField0_ |= 1;
                                    this.namespace_ = bytes;
                                    break;
                                }
                                case 18: {
                                    ByteString bytes = input.e();
                                    this.bitField0_ |= 2;
                                    this.elementName_ = bytes;
                                    break;
                                }
                                case 24:
                                    this.bitField0_ |= 4;
                                    this.numParams_ = input.h();
                                    break;
                                default:
                                    // Unknown fields are copied to the unknown-field stream.
                                    if (!input.skipField(tag, unknownFieldsStream)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException exception) {
                        exception.unfinishedMessage = this;
                        throw exception;
                    } catch (IOException exception) {
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                        wrapped.unfinishedMessage = this;
                        throw wrapped;
                    } finally {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            unknownFieldsStream.a();
                        } catch (IOException ignored) {
                            // A failed flush keeps whatever was already buffered.
                        } finally {
                            this.unknownFields = unknownFieldsOutput.a();
                        }
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Deprecated
            private ByteString getNamespaceBytes() {
                Object temp = this.namespace_;
                if (temp instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) temp);
                    this.namespace_ = bytes;
                    return bytes;
                }
                return (ByteString) temp;
            }

            /**
             * Same lazy conversion as getNamespaceBytes, applied to elementName_.
             */
            private ByteString getElementNameBytes() {
                Object temp = this.elementName_;
                if (temp instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) temp);
                    this.elementName_ = bytes;
                    return bytes;
                }
                return (ByteString) temp;
            }

            /**
             * Defaults are two empty strings and 0, matching the Builder's initial values.
             */
            private void initFields() {
                this.namespace_ = "";
                this.elementName_ = "";
                this.numParams_ = 0;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(HighlyStructuredMessageElement element) {
                return new Builder().mergeFrom(element);
            }

            @Override
            public final MessageLite.Builder toBuilder() {
                return HighlyStructuredMessageElement.newBuilder(this);
            }

            /**
             * Reports bit 2, which a parse sets for any field-2 entry, including an empty one.
             */
            public final boolean hasElementName() {
                return (this.bitField0_ & 2) == 2;
            }

            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            static {
                DEFAULT_INSTANCE.initFields();
            }

            /**
             * Builder for elements. Every field is scalar, so there is no ownership bit, and
             * buildPartial only copies values and presence bits 1, 2 and 4.
             */
            public static final class Builder
            extends GeneratedMessageLite.Builder
            implements e.c {
                private int bitField0_;
                private Object namespace_ = "";
                private Object elementName_ = "";
                private int numParams_;

                /**
                 * Same partial-merge flow as the other builders; the registry is handed to a
                 * parser that ignores it.
                 */
                private Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    try {
                        HighlyStructuredMessageElement parsed = null;
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = HighlyStructuredMessageElement.PARSER.b(input, extensionRegistry);
                        } catch (InvalidProtocolBufferException exception) {
                            parsed = (HighlyStructuredMessageElement) exception.unfinishedMessage;
                            throw exception;
                        } finally {
                            if (parsed != null) {
                                this.mergeFrom(parsed);
                            }
                        }
                        return this;
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                /**
                 * Copies through buildPartial and mergeFrom. With no lists involved, this builder
                 * itself is left unchanged.
                 */
                private Builder cloneBuilder() {
                    return new Builder().mergeFrom(this.buildPartial());
                }

                @Override
                public final GeneratedMessageLite.Builder a_6() {
                    return this.cloneBuilder();
                }

                /**
                 * Copies each field present in other, overwriting the builder's value, and leaves
                 * absent fields alone. This gives the translation parser and the translation
                 * Builder their field-by-field element merge.
                 */
                public final Builder mergeFrom(HighlyStructuredMessageElement other) {
                    if (other == HighlyStructuredMessageElement.DEFAULT_INSTANCE) {
                        return this;
                    }
                    if ((other.bitField0_ & 1) == 1) {
                        this.bitField0_ |= 1;
                        this.namespace_ = other.namespace_;
                    }
                    if (other.hasElementName()) {
                        this.bitField0_ |= 2;
                        this.elementName_ = other.elementName_;
                    }
                    if ((other.bitField0_ & 4) == 4) {
                        int numParams = other.numParams_;
                        this.bitField0_ |= 4;
                        this.numParams_ = numParams;
                    }
                    a = a.a(other.unknownFields);
                    return this;
                }

                /**
                 * Public, unlike the other builders' buildPartialImpl, because the translation
                 * parser and the translation Builder call it to finish an element merge. It copies
                 * the values and then sets only the presence bits that were set here.
                 */
                public final HighlyStructuredMessageElement buildPartial() {
                    HighlyStructuredMessageElement element = new HighlyStructuredMessageElement(this);
                    int fromBits = this.bitField0_;
                    int toBits = 0;
                    if ((fromBits & 1) == 1) {
                        toBits |= 1;
                    }
                    element.namespace_ = this.namespace_;
                    if ((fromBits & 2) == 2) {
                        toBits |= 2;
                    }
                    element.elementName_ = this.elementName_;
                    if ((fromBits & 4) == 4) {
                        toBits |= 4;
                    }
                    element.numParams_ = this.numParams_;
                    element.bitField0_ = toBits;
                    return element;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public final MessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return this.mergeFromStream(input, extensionRegistry);
                }

                @Override
                public final AbstractMessageLite.Builder mergeFrom_14(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return this.mergeFromStream(input, extensionRegistry);
                }

                @Override
                public final Object clone() {
                    return this.cloneBuilder();
                }

                @Override
                public final MessageLite.Builder clone_5() {
                    return this.cloneBuilder();
                }

                @Override
                public final AbstractMessageLite.Builder clone_2() {
                    return this.cloneBuilder();
                }

                @Override
                public final MessageLite buildPartial_2() {
                    return this.buildPartial();
                }

                @Override
                public final MessageLite build_2() {
                    HighlyStructuredMessageElement element = this.buildPartial();
                    if (!element.isInitialized()) {
                        throw new ag();
                    }
                    return element;
                }

                private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }
        }

        /**
         * Message with an enum qty (field 1, a Quantity) and translatedText (field 2), tracked by
         * bits 1 and 2; a translation holds a list of these.
         */
        public static final class TranslationPluralException
        extends GeneratedMessageLite
        implements e.c {
            private static final long serialVersionUID = 0L;
            public static Parser<TranslationPluralException> PARSER = new AbstractParser() {
                @Override
                public TranslationPluralException b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return new TranslationPluralException(input);
                }
            };
            public static final TranslationPluralException DEFAULT_INSTANCE = new TranslationPluralException();
            private byte memoizedIsInitialized;
            private int memoizedSerializedSize;
            public final ByteString unknownFields;
            public int bitField0_;
            /**
             * Defaults to Quantity.ZERO; parsing replaces it only with a number that forNumber
             * recognises.
             */
            public Quantity qty_;
            public Object translatedText_;

            /**
             * Writes qty_ as the number returned by h_(), for example MANY as 4, then the text and
             * the unknown fields.
             */
            @Override
            public final void writeTo(CodedOutputStream output) {
                this.getSerializedSize();
                if ((1 & this.bitField0_) == 1) {
                    output.d(1, this.qty_.h_());
                }
                if ((2 & this.bitField0_) == 2) {
                    output.a(2, this.getTranslatedTextBytes());
                }
                output.c(this.unknownFields);
            }

            @Override
            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                }
                if (isInitialized == 0) {
                    return false;
                }
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public final Parser<TranslationPluralException> getParserForType() {
                return PARSER;
            }

            /**
             * Uses the same h_() number and the same presence tests as writeTo, then caches the
             * sum.
             */
            @Override
            public final int getSerializedSize() {
                int size = this.memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if ((1 & this.bitField0_) == 1) {
                    size += CodedOutputStream.g(1, this.qty_.h_());
                }
                if ((2 & this.bitField0_) == 2) {
                    size += CodedOutputStream.c(2, this.getTranslatedTextBytes());
                }
                size += this.unknownFields.a();
                this.memoizedSerializedSize = size;
                return size;
            }

            private TranslationPluralException() {
                this.memoizedIsInitialized = -1;
                this.memoizedSerializedSize = -1;
                this.unknownFields = ByteString.b;
            }

            public TranslationPluralException(GeneratedMessageLite.Builder builder) {
                super((byte) 0);
                this.memoizedIsInitialized = -1;
                this.memoizedSerializedSize = -1;
                this.unknownFields = builder.a;
            }

            /**
             * Tag 8 (1 × 8 + 0) carries the quantity number and tag 18 (2 × 8 + 2) the text;
             * repeats keep the last recognised value.
             */
            public TranslationPluralException(CodedInputStream input) {
                try {
                    this.memoizedIsInitialized = -1;
                    this.memoizedSerializedSize = -1;
                    this.initFields();
                    ByteString.Output unknownFieldsOutput = ByteString.h();
                    CodedOutputStream unknownFieldsStream = CodedOutputStream.newInstance(unknownFieldsOutput, 4096);
                    try {
                        boolean done = false;
                        while (!done) {
                            // Keeps the catch clauses below valid for the compiler.
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8: {
                                    int rawValue = input.h();
                                    // Example: 3 maps to FEW, so bit 1 is set and FEW stored. 9
                                    // maps to null, so bit 1 stays clear, qty_ keeps ZERO, and
                                    // both the tag and the number go into unknownFields.
                                    Quantity quantity = Quantity.forNumber(rawValue);
                                    if (quantity == null) {
                                        // Unrecognised quantities are kept as unknown fields.
                                        unknownFieldsStream.e(tag);
                                        unknownFieldsStream.e(rawValue);
                                        break;
                                    }
                                    this.bitField0_ |= 1;
                                    this.qty_ = quantity;
                                    break;
                                }
                                case 18: {
                                    ByteString bytes = input.e();
                                    this.bitField0_ |= 2;
                                    this.translatedText_ = bytes;
                                    break;
                                }
                                default:
                                    // Unknown fields are copied to the unknown-field stream.
                                    if (!input.skipField(tag, unknownFieldsStream)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException exception) {
                        exception.unfinishedMessage = this;
                        throw exception;
                    } catch (IOException exception) {
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
                        wrapped.unfinishedMessage = this;
                        throw wrapped;
                    } finally {
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            unknownFieldsStream.a();
                        } catch (IOException ignored) {
                            // A failed flush keeps whatever was already buffered.
                        } finally {
                            this.unknownFields = unknownFieldsOutput.a();
                        }
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            private ByteString getTranslatedTextBytes() {
                Object temp = this.translatedText_;
                if (temp instanceof String) {
                    ByteString bytes = ByteString.copyFromUtf8((String) temp);
                    this.translatedText_ = bytes;
                    return bytes;
                }
                return (ByteString) temp;
            }

            /**
             * Defaults are ZERO and empty text, matching the Builder's initial values.
             */
            private void initFields() {
                this.qty_ = Quantity.ZERO;
                this.translatedText_ = "";
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static Builder newBuilder(TranslationPluralException pluralException) {
                return new Builder().mergeFrom(pluralException);
            }

            @Override
            public final MessageLite.Builder toBuilder() {
                return TranslationPluralException.newBuilder(this);
            }

            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            static {
                DEFAULT_INSTANCE.initFields();
            }

            /**
             * Six constants numbered 0 to 5 in declaration order; value is the number stored on
             * the wire.
             */
            public static enum Quantity implements Internal.EnumLite
            {
                ZERO(0),
                ONE(1),
                TWO(2),
                FEW(3),
                MANY(4),
                OTHER(5);

                final int value;
                private static e.c<Quantity> internalValueMap;

                static {
                    internalValueMap = new e.c<Quantity>() {
                    };
                }

                /**
                 * Returns the constant's number, which writeTo and getSerializedSize use for field
                 * 1.
                 */
                @Override
                public final int h_() {
                    return this.value;
                }

                /**
                 * Maps 0 to 5 onto the constants through nested comparisons and returns null for
                 * any other number, negative ones included, so callers must handle null. Example:
                 * 5 passes every inequality test down to the last one and returns OTHER.
                 */
                public static Quantity forNumber(int number) {
                    if (number != 0) {
                        if (number != 1) {
                            if (number != 2) {
                                if (number != 3) {
                                    if (number != 4) {
                                        if (number != 5) {
                                            return null;
                                        }
                                        return OTHER;
                                    }
                                    return MANY;
                                }
                                return FEW;
                            }
                            return TWO;
                        }
                        return ONE;
                    }
                    return ZERO;
                }

                private Quantity(int value) {
                    this.value = value;
                }
            }

            /**
             * Builder for plural exceptions; it starts from ZERO and empty text with no bits set.
             */
            public static final class Builder
            extends GeneratedMessageLite.Builder
            implements e.c {
                private int bitField0_;
                private Quantity qty_ = Quantity.ZERO;
                private Object translatedText_ = "";

                private Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    try {
                        TranslationPluralException parsed = null;
                        try {
                            if (false) {
                                throw (InvalidProtocolBufferException) null;
                            }
                            parsed = TranslationPluralException.PARSER.b(input, extensionRegistry);
                        } catch (InvalidProtocolBufferException exception) {
                            parsed = (TranslationPluralException) exception.unfinishedMessage;
                            throw exception;
                        } finally {
                            if (parsed != null) {
                                this.mergeFrom(parsed);
                            }
                        }
                        return this;
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                /**
                 * Copies through buildPartialImpl and mergeFrom; this builder is left unchanged.
                 */
                private Builder cloneBuilder() {
                    return new Builder().mergeFrom(this.buildPartialImpl());
                }

                @Override
                public final GeneratedMessageLite.Builder a_6() {
                    return this.cloneBuilder();
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Copies both values and only presence bits 1 and 2 into a new plural exception.
                 */
                private TranslationPluralException buildPartialImpl() {
                    TranslationPluralException pluralException = new TranslationPluralException(this);
                    int fromBits = this.bitField0_;
                    int toBits = 0;
                    if ((fromBits & 1) == 1) {
                        toBits |= 1;
                    }
                    pluralException.qty_ = this.qty_;
                    if ((fromBits & 2) == 2) {
                        toBits |= 2;
                    }
                    pluralException.translatedText_ = this.translatedText_;
                    pluralException.bitField0_ = toBits;
                    return pluralException;
                }

                /**
                 * Copies qty and text when they are present in other. A present but null qty_
                 * throws a NullPointerException before any builder field changes.
                 */
                public final Builder mergeFrom(TranslationPluralException other) {
                    if (other == TranslationPluralException.DEFAULT_INSTANCE) {
                        return this;
                    }
                    if ((other.bitField0_ & 1) == 1) {
                        Quantity quantity = other.qty_;
                        if (quantity == null) {
                            throw new NullPointerException();
                        }
                        this.bitField0_ |= 1;
                        this.qty_ = quantity;
                    }
                    if ((other.bitField0_ & 2) == 2) {
                        this.bitField0_ |= 2;
                        this.translatedText_ = other.translatedText_;
                    }
                    a = a.a(other.unknownFields);
                    return this;
                }

                @Override
                public final MessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return this.mergeFromStream(input, extensionRegistry);
                }

                @Override
                public final AbstractMessageLite.Builder mergeFrom_14(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                    return this.mergeFromStream(input, extensionRegistry);
                }

                @Override
                public final Object clone() {
                    return this.cloneBuilder();
                }

                @Override
                public final MessageLite.Builder clone_5() {
                    return this.cloneBuilder();
                }

                @Override
                public final AbstractMessageLite.Builder clone_2() {
                    return this.cloneBuilder();
                }

                @Override
                public final MessageLite buildPartial_2() {
                    return this.buildPartialImpl();
                }

                /**
                 * The checked build: buildPartialImpl followed by isInitialized, throwing ag on a
                 * false answer.
                 */
                @Override
                public final MessageLite build_2() {
                    TranslationPluralException pluralException = this.buildPartialImpl();
                    if (!pluralException.isInitialized()) {
                        throw new ag();
                    }
                    return pluralException;
                }

                private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }
        }
    }
}
