/*
 * Defines a protobuf-lite message with its builder. The message holds a key, a nested E2E$Message,
 * a timestamp, two enums (delivery status and stub type), several boolean flags, two string fields
 * (participant_ and pushName_), a byte field, a repeated string list and a duration. The stream
 * constructor reads tagged fields from a CodedInputStream, sets a presence bit in bitField0_ for
 * each field it sees, and keeps anything it cannot map in unknownFields. getSerializedSize and
 * writeTo then emit only fields whose presence bit is set, in field-number order, followed by
 * those unknown bytes. The builder keeps its own presence bits, merges messages field by field,
 * and produces a message through buildUnchecked, or through buildChecked, which also demands a
 * key.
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.ag;

import java.io.IOException;

public final class Web$WebMessageInfo extends GeneratedMessageLite implements e.c {
    /**
     * Shared empty-state instance. mergeFrom returns at once when handed this exact object, and
     * initFields gives it every field's default.
     */
    public static final Web$WebMessageInfo DEFAULT_INSTANCE;
    /**
     * Parser that runs the stream constructor. parseFrom and mergeFromStream use it, and so does
     * Web$WebNotificationsInfo for each entry of its field 5.
     */
    public static Parser<Web$WebMessageInfo> PARSER;
    private static final long serialVersionUID = 0L;
    /**
     * Bytes of input the parser did not map to a field, namely unrecognised tags and enum numbers
     * without a constant. getSerializedSize counts them and writeTo appends them after all known
     * fields, so they survive a parse-and-write round trip.
     */
    public final ByteString unknownFields;
    public Protocol.MessageKey key_;
    public E2E$Message message_;
    public long messageTimestamp_;
    public Status status_;
    /**
     * Holds either a String (from the defaults or setParticipant) or a ByteString (from parsed
     * input). getParticipantBytes converts a String once and stores the result back here.
     */
    public Object participant_;
    public boolean ignore_;
    public boolean starred_;
    public boolean broadcast_;
    /**
     * Follows the same String-or-ByteString rule as participant_, and getPushNameBytes converts
     * it.
     */
    public Object pushName_;
    public ByteString mediaCiphertextSha256_;
    public boolean multicast_;
    public boolean urlText_;
    public boolean urlNumber_;
    public MessageStubType messageStubType_;
    public boolean clearMedia_;
    /**
     * Repeated field 26. It has no presence bit, so getSerializedSize and writeTo handle every
     * element, and an empty list writes nothing.
     */
    public LazyStringList messageStubParameters_;
    /**
     * Presence bits, one per singular field in field order: 0x1 key, 0x2 message, 0x4 timestamp,
     * 0x8 status, 0x10 participant, 0x20 ignore, 0x40 starred, 0x80 broadcast, 0x100 pushName,
     * 0x200 mediaCiphertextSha256, 0x400 multicast, 0x800 urlText, 0x1000 urlNumber, 0x2000 stub
     * type, 0x4000 clearMedia, 0x8000 duration.
     */
    public int bitField0_;
    /**
     * A value of -1 means the size has not been computed yet. getSerializedSize fills it on the
     * first call and returns it from then on.
     */
    private int memoizedSerializedSize;
    public int duration_;
    /**
     * A value of -1 means the result is not known, 0 means the key is missing, and 1 means the
     * check passed. Only isInitialized sets it.
     */
    private byte memoizedIsInitialized;

    static {
        // The no-argument constructor leaves the data fields at Java's zero values. For that
        // reason DEFAULT_INSTANCE gets its defaults from initFields right after it is constructed.
        PARSER = new AbstractParser() {
            @Override
            public final Object b(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
                return new Web$WebMessageInfo(input, extensionRegistry);
            }
        };
        (DEFAULT_INSTANCE = new Web$WebMessageInfo()).initFields();
    }

    /**
     * Called only for DEFAULT_INSTANCE. It sets just the two caches and unknownFields, and the
     * static block fills the rest through initFields.
     */
    private Web$WebMessageInfo() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.b;
    }

    /**
     * Called by buildUnchecked, which copies every field value and the presence bits in after
     * construction. Only unknownFields is taken from the builder, out of its a field.
     */
    public Web$WebMessageInfo(final GeneratedMessageLite.Builder builder) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.a;
    }

    /**
     * Parses one message from input, starting from the defaults of initFields, so an absent field
     * keeps its default and its presence bit stays clear. Each loop pass handles one tag. The loop
     * ends on tag 0, or when the call in the default case returns false. On both normal and
     * exceptional exit, the string list is finished and the unknown bytes are stored, so a partly
     * parsed object attached to an exception is still consistent.
     */
    public Web$WebMessageInfo(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
        try {
            boolean done = false;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            final ByteString.Output unknownFieldsOutput = ByteString.h();
            // Unknown fields go through a 4096-byte buffered stream over unknownFieldsOutput. On
            // both exit paths, unknownFieldsStream.a() runs before unknownFieldsOutput is turned
            // into unknownFields.
            final CodedOutputStream unknownFieldsStream = CodedOutputStream.a(unknownFieldsOutput, 4096);
            // Bit 0x8000 here records that this parse replaced the shared default string list with
            // its own. It is separate from bitField0_, where 0x8000 means duration.
            int mutableBits = 0;
            while (!done) {
                try {
                    try {
                        // lets the checked exception be caught below
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        final int tag = input.a();
                        // Each case value is a protobuf tag, computed as field number times 8 plus
                        // wire type. For example, 10 is field 1 length-delimited (1*8+2), 24 is
                        // field 3 varint (3*8+0), and 216 is field 27 varint (27*8+0).
                        switch (tag) {
                            // Zero is never a valid protobuf tag, so it ends the loop.
                            case 0: {
                                done = true;
                                continue;
                            }
                            case 10: {
                                Protocol.MessageKey.MessageKeyBuilder keyBuilder = null;
                                // A second occurrence of field 1 is merged into the key already
                                // read instead of replacing it, as protobuf requires for embedded
                                // messages.
                                if ((this.bitField0_ & 0x1) == 0x1) {
                                    keyBuilder = this.key_.toBuilder_2();
                                }
                                this.key_ = input.a(Protocol.MessageKey.PARSER, extensionRegistry);
                                if (keyBuilder != null) {
                                    keyBuilder.mergeFrom_12(this.key_);
                                    this.key_ = keyBuilder.buildPartial();
                                }
                                this.bitField0_ |= 0x1;
                                continue;
                            }
                            case 18: {
                                E2E$Message.MessageBuilder messageBuilder = null;
                                // A repeated occurrence of field 2 follows the same merge rule as
                                // field 1.
                                if ((this.bitField0_ & 0x2) == 0x2) {
                                    messageBuilder = E2E$Message.newBuilder(this.message_);
                                }
                                this.message_ = input.a(E2E$Message.PARSER, extensionRegistry);
                                if (messageBuilder != null) {
                                    messageBuilder.mergeFrom(this.message_);
                                    this.message_ = messageBuilder.buildPartial();
                                }
                                this.bitField0_ |= 0x2;
                                continue;
                            }
                            case 24: {
                                // A later occurrence of a scalar field simply overwrites the
                                // earlier value.
                                this.bitField0_ |= 0x4;
                                this.messageTimestamp_ = input.i();
                                continue;
                            }
                            case 32: {
                                // The raw number is read before the lookup. If Status has no
                                // constant for it, the exact number can still be written to the
                                // unknown fields, and status_ keeps its previous value.
                                final int rawValue = input.h();
                                final Status status = Status.forNumber(rawValue);
                                if (status == null) {
                                    // unknown enum values are kept as unknown fields
                                    unknownFieldsStream.e(tag);
                                    unknownFieldsStream.e(rawValue);
                                    continue;
                                }
                                this.bitField0_ |= 0x8;
                                this.status_ = status;
                                continue;
                            }
                            case 42: {
                                // Stored as a ByteString, so getParticipantBytes needs no
                                // conversion when the message is written out.
                                final ByteString bytes = input.e();
                                this.bitField0_ |= 0x10;
                                this.participant_ = bytes;
                                continue;
                            }
                            // Fields 6 to 15 do not appear. Tag 128 is field 16 varint (16*8+0),
                            // and from here on every tag is above 127, so it takes two bytes on
                            // the wire.
                            case 128: {
                                this.bitField0_ |= 0x20;
                                this.ignore_ = input.d();
                                continue;
                            }
                            case 136: {
                                this.bitField0_ |= 0x40;
                                this.starred_ = input.d();
                                continue;
                            }
                            case 144: {
                                this.bitField0_ |= 0x80;
                                this.broadcast_ = input.d();
                                continue;
                            }
                            case 154: {
                                final ByteString bytes = input.e();
                                this.bitField0_ |= 0x100;
                                this.pushName_ = bytes;
                                continue;
                            }
                            case 162: {
                                this.bitField0_ |= 0x200;
                                this.mediaCiphertextSha256_ = input.e();
                                continue;
                            }
                            case 168: {
                                this.bitField0_ |= 0x400;
                                this.multicast_ = input.d();
                                continue;
                            }
                            case 176: {
                                this.bitField0_ |= 0x800;
                                this.urlText_ = input.d();
                                continue;
                            }
                            case 184: {
                                this.bitField0_ |= 0x1000;
                                this.urlNumber_ = input.d();
                                continue;
                            }
                            case 192: {
                                final int rawValue = input.h();
                                // Handled like Status: a number outside 0 to 8 goes to the unknown
                                // fields and leaves messageStubType_ unchanged.
                                final MessageStubType forNumber = MessageStubType.forNumber(rawValue);
                                if (forNumber == null) {
                                    unknownFieldsStream.e(tag);
                                    unknownFieldsStream.e(rawValue);
                                    continue;
                                }
                                this.bitField0_ |= 0x2000;
                                this.messageStubType_ = forNumber;
                                continue;
                            }
                            case 200: {
                                this.bitField0_ |= 0x4000;
                                this.clearMedia_ = input.d();
                                continue;
                            }
                            case 210: {
                                final ByteString bytes = input.e();
                                // The first element allocates a fresh list, so the shared default
                                // list from initFields is never appended to. Later elements reuse
                                // that fresh list.
                                if ((mutableBits & 0x8000) != 0x8000) {
                                    this.messageStubParameters_ = new LazyStringArrayList();
                                    mutableBits |= 0x8000;
                                }
                                this.messageStubParameters_.a(bytes);
                                continue;
                            }
                            case 216: {
                                // Field 27 gets presence bit 0x8000 because the repeated field 26
                                // takes no bit.
                                this.bitField0_ |= 0x8000;
                                this.duration_ = input.h();
                                continue;
                            }
                            default: {
                                // An unrecognised tag is passed here together with the
                                // unknown-field stream. A false return ends parsing.
                                if (!input.a(tag, unknownFieldsStream)) {
                                    done = true;
                                }
                                continue;
                            }
                        }
                    }
                    catch (InvalidProtocolBufferException ex) {
                        // Attaching the partly filled object lets mergeFromStream keep what was
                        // read before the error.
                        ex.unfinishedMessage = this;
                        throw ex;
                    }
                    catch (IOException ex) {
                        // Any other I/O failure is rewrapped the same way, so callers see a single
                        // exception type that carries the partial object.
                        final InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(ex.getMessage());
                        wrapped.unfinishedMessage = this;
                        throw wrapped;
                    }
                }
                catch (Throwable ex) {
                    // The finishing steps run on failure too: the list created by this parse is
                    // finished, and the unknown bytes are captured before the exception leaves.
                    if ((mutableBits & 0x8000) == 0x8000) {
                        this.messageStubParameters_ = this.messageStubParameters_.b();
                    }
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        unknownFieldsStream.a();
                    }
                    catch (IOException ignored) {}
                    finally {
                        this.unknownFields = unknownFieldsOutput.a();
                    }
                    throw ex;
                }
            }
            // Normal exit repeats the same finishing steps as the failure path.
            if ((mutableBits & 0x8000) == 0x8000) {
                this.messageStubParameters_ = this.messageStubParameters_.b();
            }
            try {
                if (false) {
                    throw (IOException) null;
                }
                unknownFieldsStream.a();
            }
            catch (IOException ignored) {
                // The finally block still runs before this return, so unknownFields is assigned on
                // this path as well.
                return;
            }
            finally {
                this.unknownFields = unknownFieldsOutput.a();
            }
        }
        catch (Throwable t) {
            // Checked exceptions from the parse leave through here, so the constructor needs no
            // throws clause.
            throw sneakyThrow(t);
        }
    }

    public static Web$WebMessageInfo parseFrom(final byte[] array) {
        return Web$WebMessageInfo.PARSER.a(array);
    }

    /**
     * Returns the participant as a ByteString. When the field holds a String, the converted value
     * is written back, so later calls from getSerializedSize and writeTo reuse it.
     */
    private ByteString getParticipantBytes() {
        final Object participant_ = this.participant_;
        ByteString bytes;
        if (participant_ instanceof String) {
            bytes = ByteString.a((String) participant_);
            this.participant_ = bytes;
        }
        else {
            bytes = (ByteString) participant_;
        }
        return bytes;
    }

    /**
     * Uses the same lazy String-to-ByteString caching as getParticipantBytes, applied to
     * pushName_.
     */
    private ByteString getPushNameBytes() {
        final Object pushName_ = this.pushName_;
        ByteString bytes;
        if (pushName_ instanceof String) {
            bytes = ByteString.a((String) pushName_);
            this.pushName_ = bytes;
        }
        else {
            bytes = (ByteString) pushName_;
        }
        return bytes;
    }

    /**
     * Sets defaults for every field. status defaults to PENDING (number 1) rather than ERROR
     * (number 0), while messageStubType defaults to UNKNOWN (0). Presence bits are not touched, so
     * none of these defaults is written out unless its field is later set.
     */
    private void initFields() {
        this.key_ = Protocol.MessageKey.defaultInstance;
        this.message_ = E2E$Message.DEFAULT_INSTANCE;
        this.messageTimestamp_ = 0L;
        this.status_ = Status.PENDING;
        this.participant_ = "";
        this.ignore_ = false;
        this.starred_ = false;
        this.broadcast_ = false;
        this.pushName_ = "";
        this.mediaCiphertextSha256_ = ByteString.b;
        this.multicast_ = false;
        this.urlText_ = false;
        this.urlNumber_ = false;
        this.messageStubType_ = MessageStubType.UNKNOWN;
        this.clearMedia_ = false;
        this.messageStubParameters_ = LazyStringArrayList.a_5;
        this.duration_ = 0;
    }

    public static WebMessageInfoBuilder newBuilder() {
        return WebMessageInfoBuilder.create();
    }

    /**
     * Returns a new builder that already holds every set field of info, merged in through
     * mergeFrom.
     */
    public static WebMessageInfoBuilder newBuilder(final Web$WebMessageInfo info) {
        return WebMessageInfoBuilder.create().mergeFrom(info);
    }

    public final boolean hasKey() {
        return (this.bitField0_ & 0x1) == 0x1;
    }

    public final boolean hasMessage() {
        return (this.bitField0_ & 0x2) == 0x2;
    }

    public final boolean hasMessageTimestamp() {
        return (this.bitField0_ & 0x4) == 0x4;
    }

    public final boolean hasMulticast() {
        return (this.bitField0_ & 0x400) == 0x400;
    }

    public final boolean hasUrlText() {
        return (this.bitField0_ & 0x800) == 0x800;
    }

    public final boolean hasUrlNumber() {
        return (this.bitField0_ & 0x1000) == 0x1000;
    }

    @Override
    public final Parser<Web$WebMessageInfo> getParserForType() {
        return Web$WebMessageInfo.PARSER;
    }

    @Override
    public final int getSerializedSize() {
        // Returns the byte count that writeTo will produce, computed once and then cached. The sum
        // covers only fields whose presence bit is set, matching writeTo's conditions one for one,
        // and finally adds the unknown-field bytes.
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int n = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            n = CodedOutputStream.d(1, this.key_);
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            n += CodedOutputStream.d(2, this.message_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            n += CodedOutputStream.d(3, this.messageTimestamp_);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            n += CodedOutputStream.g(4, this.status_.value);
        }
        if ((this.bitField0_ & 0x10) == 0x10) {
            n += CodedOutputStream.c(5, this.getParticipantBytes());
        }
        if ((this.bitField0_ & 0x20) == 0x20) {
            // A protobuf boolean value takes one byte, hence the +1 after the tag term for field
            // 16.
            n = CodedOutputStream.d(16) + 1 + n;
        }
        if ((this.bitField0_ & 0x40) == 0x40) {
            n = CodedOutputStream.d(17) + 1 + n;
        }
        if ((this.bitField0_ & 0x80) == 0x80) {
            n = CodedOutputStream.d(18) + 1 + n;
        }
        if ((this.bitField0_ & 0x100) == 0x100) {
            n += CodedOutputStream.c(19, this.getPushNameBytes());
        }
        if ((this.bitField0_ & 0x200) == 0x200) {
            n += CodedOutputStream.c(20, this.mediaCiphertextSha256_);
        }
        if ((this.bitField0_ & 0x400) == 0x400) {
            n += CodedOutputStream.d(21) + 1;
        }
        if ((this.bitField0_ & 0x800) == 0x800) {
            n += CodedOutputStream.d(22) + 1;
        }
        if ((this.bitField0_ & 0x1000) == 0x1000) {
            n += CodedOutputStream.d(23) + 1;
        }
        if ((this.bitField0_ & 0x2000) == 0x2000) {
            n += CodedOutputStream.g(24, this.messageStubType_.value);
        }
        if ((this.bitField0_ & 0x4000) == 0x4000) {
            n += CodedOutputStream.d(25) + 1;
        }
        int dataSize = 0;
        int i = 0;
        // dataSize sums one per-element size for the list. The tag bytes are added separately
        // below: 26*8+2 = 210 exceeds 127, so each tag needs two varint bytes.
        while (i < this.messageStubParameters_.size()) {
            dataSize += CodedOutputStream.b(this.messageStubParameters_.a(i));
            ++i;
        }
        // each repeated entry carries a two-byte tag
        n = n + dataSize + this.messageStubParameters_.size() * 2;
        if ((this.bitField0_ & 0x8000) == 0x8000) {
            n += CodedOutputStream.f(27, this.duration_);
        }
        final int size = this.unknownFields.a() + n;
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // The only requirement checked is that key is present; message_ and the other fields are
        // not inspected. The answer is cached in memoizedIsInitialized, so later calls return at
        // once.
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        boolean b = false;
        if (memoizedIsInitialized == 0) {
            return false;
        }
        if (!this.hasKey()) {
            this.memoizedIsInitialized = 0;
        }
        else {
            this.memoizedIsInitialized = 1;
            b = true;
        }
        return b;
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public final void writeTo(final CodedOutputStream output) throws IOException {
        // Fills the size cache before anything is written. Fields then go out in field-number
        // order under the same presence conditions as in getSerializedSize, with the unknown bytes
        // last.
        this.getSerializedSize();
        if ((this.bitField0_ & 0x1) == 0x1) {
            output.b(1, this.key_);
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            output.b(2, this.message_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            output.a(3, this.messageTimestamp_);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            output.d(4, this.status_.value);
        }
        if ((this.bitField0_ & 0x10) == 0x10) {
            output.a(5, this.getParticipantBytes());
        }
        if ((this.bitField0_ & 0x20) == 0x20) {
            output.a(16, this.ignore_);
        }
        if ((this.bitField0_ & 0x40) == 0x40) {
            output.a(17, this.starred_);
        }
        if ((this.bitField0_ & 0x80) == 0x80) {
            output.a(18, this.broadcast_);
        }
        if ((this.bitField0_ & 0x100) == 0x100) {
            output.a(19, this.getPushNameBytes());
        }
        if ((this.bitField0_ & 0x200) == 0x200) {
            output.a(20, this.mediaCiphertextSha256_);
        }
        if ((this.bitField0_ & 0x400) == 0x400) {
            output.a(21, this.multicast_);
        }
        if ((this.bitField0_ & 0x800) == 0x800) {
            output.a(22, this.urlText_);
        }
        if ((this.bitField0_ & 0x1000) == 0x1000) {
            output.a(23, this.urlNumber_);
        }
        if ((this.bitField0_ & 0x2000) == 0x2000) {
            output.d(24, this.messageStubType_.value);
        }
        if ((this.bitField0_ & 0x4000) == 0x4000) {
            output.a(25, this.clearMedia_);
        }
        // Every list element is written as its own field-26 entry, placed between fields 25 and 27
        // to keep field-number order.
        int n = 0;
        while (n < this.messageStubParameters_.size()) {
            output.a(26, this.messageStubParameters_.a(n));
            ++n;
        }
        if ((this.bitField0_ & 0x8000) == 0x8000) {
            output.c(27, this.duration_);
        }
        output.c(this.unknownFields);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Wire numbers for the stub type field (24). forNumber maps a number back to a constant and
     * returns null outside 0 to 8, and the parser then sends that number to the unknown fields.
     */
    public enum MessageStubType implements Internal.EnumLite
    {
        UNKNOWN(0),
        REVOKE(1),
        CIPHERTEXT(2),
        FUTUREPROOF(3),
        NON_VERIFIED_TRANSITION(4),
        UNVERIFIED_TRANSITION(5),
        VERIFIED_TRANSITION(6),
        VERIFIED_LOW_UNKNOWN(7),
        VERIFIED_HIGH(8);

        private static e.c<MessageStubType> internalValueMap;
        final int value;

        static {
            internalValueMap = new e.c<MessageStubType>() {};
        }

        private MessageStubType(final int value) {
            this.value = value;
        }

        public static MessageStubType forNumber(final int n) {
            MessageStubType messageStubType;
            switch (n) {
                default: {
                    messageStubType = null;
                    break;
                }
                case 8: {
                    messageStubType = MessageStubType.VERIFIED_HIGH;
                    break;
                }
                case 7: {
                    messageStubType = MessageStubType.VERIFIED_LOW_UNKNOWN;
                    break;
                }
                case 6: {
                    messageStubType = MessageStubType.VERIFIED_TRANSITION;
                    break;
                }
                case 5: {
                    messageStubType = MessageStubType.UNVERIFIED_TRANSITION;
                    break;
                }
                case 4: {
                    messageStubType = MessageStubType.NON_VERIFIED_TRANSITION;
                    break;
                }
                case 3: {
                    messageStubType = MessageStubType.FUTUREPROOF;
                    break;
                }
                case 2: {
                    messageStubType = MessageStubType.CIPHERTEXT;
                    break;
                }
                case 1: {
                    messageStubType = MessageStubType.REVOKE;
                    break;
                }
                case 0: {
                    messageStubType = MessageStubType.UNKNOWN;
                    break;
                }
            }
            return messageStubType;
        }

        /**
         * Returns the number written to the wire for this constant.
         */
        @Override
        public final int h_() {
            return this.value;
        }
    }

    /**
     * Delivery status for field 4, numbered 0 to 5. forNumber returns null for any other number.
     */
    public enum Status implements Internal.EnumLite
    {
        ERROR(0),
        PENDING(1),
        SERVER_ACK(2),
        DELIVERY_ACK(3),
        READ(4),
        PLAYED(5);

        private static e.c<Status> internalValueMap;
        final int value;

        static {
            internalValueMap = new e.c<Status>() {};
        }

        private Status(final int value) {
            this.value = value;
        }

        public static Status forNumber(final int n) {
            Status status;
            switch (n) {
                default: {
                    status = null;
                    break;
                }
                case 5: {
                    status = Status.PLAYED;
                    break;
                }
                case 4: {
                    status = Status.READ;
                    break;
                }
                case 3: {
                    status = Status.DELIVERY_ACK;
                    break;
                }
                case 2: {
                    status = Status.SERVER_ACK;
                    break;
                }
                case 1: {
                    status = Status.PENDING;
                    break;
                }
                case 0: {
                    status = Status.ERROR;
                    break;
                }
            }
            return status;
        }

        @Override
        public final int h_() {
            return this.value;
        }
    }

    /**
     * The builder's fields mirror the message's. bitField0 uses the same bits as bitField0_ up to
     * 0x4000; beyond that, 0x8000 means messageStubParameters is this builder's own mutable copy,
     * and 0x10000 means duration was set.
     */
    public static final class WebMessageInfoBuilder extends GeneratedMessageLite.Builder implements e.c {
        public int bitField0;
        /**
         * The defaults are non-null, so buildUnchecked always copies a real object. setKey and
         * setMessage reject null.
         */
        private Protocol.MessageKey key = Protocol.MessageKey.defaultInstance;
        private E2E$Message message = E2E$Message.DEFAULT_INSTANCE;
        private boolean ignore;
        private boolean starred;
        private boolean broadcast;
        private Status status;
        private boolean multicast;
        private boolean urlNumber;
        private boolean urlText;
        private int duration;
        private Object participant;
        private Object pushName;
        private ByteString mediaCiphertextSha256;
        private MessageStubType messageStubType;
        private long messageTimestamp;
        public LazyStringList messageStubParameters;
        private boolean clearMedia;

        /**
         * Private, so the way in is create() or newBuilder. The defaults match initFields for
         * status, participant, pushName, the byte field, the stub type and the list.
         */
        private WebMessageInfoBuilder() {
            this.status = Status.PENDING;
            this.participant = "";
            this.pushName = "";
            this.mediaCiphertextSha256 = ByteString.b;
            this.messageStubType = MessageStubType.UNKNOWN;
            this.messageStubParameters = LazyStringArrayList.a_5;
        }

        /**
         * Parses a full message from input through PARSER and merges it into this builder. If
         * parsing fails, the partial message carried by the exception is merged first and the
         * exception is then rethrown, so the builder keeps every field read before the error.
         */
        private WebMessageInfoBuilder mergeFromStream(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
            try {
                Web$WebMessageInfo unfinished = null;
                Web$WebMessageInfo parsed;
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        parsed = Web$WebMessageInfo.PARSER.b(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException ex) {
                        unfinished = (Web$WebMessageInfo) ex.unfinishedMessage;
                        throw ex;
                    }
                }
                catch (Throwable ex) {
                    // keeps what was read before the failure
                    if (unfinished != null) {
                        this.mergeFrom(unfinished);
                    }
                    throw ex;
                }
                if (parsed != null) {
                    this.mergeFrom(parsed);
                }
                return this;
            }
            catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        public static WebMessageInfoBuilder create() {
            return new WebMessageInfoBuilder();
        }

        /**
         * Copies this builder by building a partial message and merging it into a new builder.
         * Building clears this builder's 0x8000 bit, so neither builder appends to the shared
         * string list without first copying it.
         */
        private WebMessageInfoBuilder cloneBuilder() {
            return new WebMessageInfoBuilder().mergeFrom(this.buildUnchecked());
        }

        /**
         * Creates a message without the key check. Each builder bit is carried into the result's
         * presence bits, and every value is copied whether or not its bit is set. Values whose bit
         * is clear are the builder defaults and stay off the wire.
         */
        private Web$WebMessageInfo buildUnchecked() {
            final Web$WebMessageInfo result = new Web$WebMessageInfo(this);
            final int bitField0 = this.bitField0;
            int keyBits;
            if ((bitField0 & 0x1) == 0x1) {
                keyBits = 1;
            }
            else {
                keyBits = 0;
            }
            result.key_ = this.key;
            int messageBits = keyBits;
            if ((bitField0 & 0x2) == 0x2) {
                messageBits = (keyBits | 0x2);
            }
            result.message_ = this.message;
            int timestampBits = messageBits;
            if ((bitField0 & 0x4) == 0x4) {
                timestampBits = (messageBits | 0x4);
            }
            result.messageTimestamp_ = this.messageTimestamp;
            int statusBits = timestampBits;
            if ((bitField0 & 0x8) == 0x8) {
                statusBits = (timestampBits | 0x8);
            }
            result.status_ = this.status;
            int participantBits = statusBits;
            if ((bitField0 & 0x10) == 0x10) {
                participantBits = (statusBits | 0x10);
            }
            result.participant_ = this.participant;
            int ignoreBits = participantBits;
            if ((bitField0 & 0x20) == 0x20) {
                ignoreBits = (participantBits | 0x20);
            }
            result.ignore_ = this.ignore;
            int starredBits = ignoreBits;
            if ((bitField0 & 0x40) == 0x40) {
                starredBits = (ignoreBits | 0x40);
            }
            result.starred_ = this.starred;
            int broadcastBits = starredBits;
            if ((bitField0 & 0x80) == 0x80) {
                broadcastBits = (starredBits | 0x80);
            }
            result.broadcast_ = this.broadcast;
            int pushNameBits = broadcastBits;
            if ((bitField0 & 0x100) == 0x100) {
                pushNameBits = (broadcastBits | 0x100);
            }
            result.pushName_ = this.pushName;
            int mediaBits = pushNameBits;
            if ((bitField0 & 0x200) == 0x200) {
                mediaBits = (pushNameBits | 0x200);
            }
            result.mediaCiphertextSha256_ = this.mediaCiphertextSha256;
            int multicastBits = mediaBits;
            if ((bitField0 & 0x400) == 0x400) {
                multicastBits = (mediaBits | 0x400);
            }
            result.multicast_ = this.multicast;
            int urlTextBits = multicastBits;
            if ((bitField0 & 0x800) == 0x800) {
                urlTextBits = (multicastBits | 0x800);
            }
            result.urlText_ = this.urlText;
            int urlNumberBits = urlTextBits;
            if ((bitField0 & 0x1000) == 0x1000) {
                urlNumberBits = (urlTextBits | 0x1000);
            }
            result.urlNumber_ = this.urlNumber;
            int stubTypeBits = urlNumberBits;
            if ((bitField0 & 0x2000) == 0x2000) {
                stubTypeBits = (urlNumberBits | 0x2000);
            }
            result.messageStubType_ = this.messageStubType;
            int clearMediaBits = stubTypeBits;
            if ((bitField0 & 0x4000) == 0x4000) {
                clearMediaBits = (stubTypeBits | 0x4000);
            }
            result.clearMedia_ = this.clearMedia;
            // Handing the list to the message clears 0x8000. The next
            // ensureMessageStubParametersMutable call therefore copies the list, and the built
            // message's list is not altered by later builder calls.
            if ((this.bitField0 & 0x8000) == 0x8000) {
                this.messageStubParameters = this.messageStubParameters.b();
                this.bitField0 &= 0xFFFF7FFF;
            }
            result.messageStubParameters_ = this.messageStubParameters;
            // the builder keeps duration at 0x10000, the message at 0x8000
            int durationBits = clearMediaBits;
            if ((bitField0 & 0x10000) == 0x10000) {
                durationBits = (clearMediaBits | 0x8000);
            }
            result.duration_ = this.duration;
            // For example, builder bits 0x10001 (key and duration set) become message bits 0x8001.
            result.bitField0_ = durationBits;
            return result;
        }

        @Override
        public final GeneratedMessageLite.Builder a_6() {
            return this.cloneBuilder();
        }

        /**
         * Marks bit 0x10000, which is the builder's duration bit, and not 0x8000, which belongs to
         * the string list.
         */
        public final WebMessageInfoBuilder setDuration(final int duration) {
            this.bitField0 |= 0x10000;
            this.duration = duration;
            return this;
        }

        public final WebMessageInfoBuilder setMessageTimestamp(final long messageTimestamp) {
            this.bitField0 |= 0x4;
            this.messageTimestamp = messageTimestamp;
            return this;
        }

        /**
         * Replaces the whole message without merging. Only mergeFrom merges a nested message into
         * an existing one.
         */
        public final WebMessageInfoBuilder setMessage(final E2E$Message message) {
            if (message == null) {
                throw new NullPointerException();
            }
            this.message = message;
            this.bitField0 |= 0x2;
            return this;
        }

        public final WebMessageInfoBuilder setKey(final Protocol.MessageKey key) {
            if (key == null) {
                throw new NullPointerException();
            }
            this.key = key;
            this.bitField0 |= 0x1;
            return this;
        }

        public final WebMessageInfoBuilder setStatus(final Status status) {
            if (status == null) {
                throw new NullPointerException();
            }
            this.bitField0 |= 0x8;
            this.status = status;
            return this;
        }

        public final WebMessageInfoBuilder setMessageStubType(final MessageStubType messageStubType) {
            if (messageStubType == null) {
                throw new NullPointerException();
            }
            this.bitField0 |= 0x2000;
            this.messageStubType = messageStubType;
            return this;
        }

        /**
         * Copies each field whose presence bit is set on other. Scalars and enums overwrite, key
         * and message are merged into any non-default value already held, and the string list is
         * appended. Passing DEFAULT_INSTANCE itself changes nothing.
         */
        public final WebMessageInfoBuilder mergeFrom(final Web$WebMessageInfo other) {
            if (other == Web$WebMessageInfo.DEFAULT_INSTANCE) {
                return this;
            }
            if (other.hasKey()) {
                final Protocol.MessageKey key_ = other.key_;
                // Merging happens only when this builder already has a non-default key; otherwise
                // other's key is taken as it is.
                if ((this.bitField0 & 0x1) == 0x1 && this.key != Protocol.MessageKey.defaultInstance) {
                    this.key = ((Protocol.MessageKey.MessageKeyBuilder) Protocol.MessageKey.newBuilder(this.key).mergeFrom_12(key_)).buildPartial();
                }
                else {
                    this.key = key_;
                }
                this.bitField0 |= 0x1;
            }
            if (other.hasMessage()) {
                final E2E$Message message_ = other.message_;
                if ((this.bitField0 & 0x2) == 0x2 && this.message != E2E$Message.DEFAULT_INSTANCE) {
                    this.message = E2E$Message.newBuilder(this.message).mergeFrom(message_).buildPartial();
                }
                else {
                    this.message = message_;
                }
                this.bitField0 |= 0x2;
            }
            if (other.hasMessageTimestamp()) {
                this.setMessageTimestamp(other.messageTimestamp_);
            }
            if ((other.bitField0_ & 0x8) == 0x8) {
                this.setStatus(other.status_);
            }
            // Copied exactly as stored, String or ByteString, without going through
            // setParticipant's null check.
            if ((other.bitField0_ & 0x10) == 0x10) {
                this.bitField0 |= 0x10;
                this.participant = other.participant_;
            }
            if ((other.bitField0_ & 0x20) == 0x20) {
                this.setIgnore(other.ignore_);
            }
            if ((other.bitField0_ & 0x40) == 0x40) {
                this.setStarred(other.starred_);
            }
            if ((other.bitField0_ & 0x80) == 0x80) {
                this.setBroadcast(other.broadcast_);
            }
            if ((other.bitField0_ & 0x100) == 0x100) {
                this.bitField0 |= 0x100;
                this.pushName = other.pushName_;
            }
            if ((other.bitField0_ & 0x200) == 0x200) {
                final ByteString mediaCiphertextSha256_ = other.mediaCiphertextSha256_;
                if (mediaCiphertextSha256_ == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x200;
                this.mediaCiphertextSha256 = mediaCiphertextSha256_;
            }
            if (other.hasMulticast()) {
                final boolean multicast_ = other.multicast_;
                this.bitField0 |= 0x400;
                this.multicast = multicast_;
            }
            if (other.hasUrlText()) {
                final boolean urlText_ = other.urlText_;
                this.bitField0 |= 0x800;
                this.urlText = urlText_;
            }
            if (other.hasUrlNumber()) {
                final boolean urlNumber_ = other.urlNumber_;
                this.bitField0 |= 0x1000;
                this.urlNumber = urlNumber_;
            }
            if ((other.bitField0_ & 0x2000) == 0x2000) {
                this.setMessageStubType(other.messageStubType_);
            }
            if ((other.bitField0_ & 0x4000) == 0x4000) {
                final boolean clearMedia_ = other.clearMedia_;
                this.bitField0 |= 0x4000;
                this.clearMedia = clearMedia_;
            }
            // An empty builder list simply adopts other's list and clears 0x8000, so the list
            // stays shared until the next append copies it. Otherwise the builder's list is made
            // mutable and other's entries are appended after its own.
            if (!other.messageStubParameters_.isEmpty()) {
                if (this.messageStubParameters.isEmpty()) {
                    this.messageStubParameters = other.messageStubParameters_;
                    this.bitField0 &= 0xFFFF7FFF;
                }
                else {
                    this.ensureMessageStubParametersMutable();
                    this.messageStubParameters.addAll(other.messageStubParameters_);
                }
            }
            if ((other.bitField0_ & 0x8000) == 0x8000) {
                this.setDuration(other.duration_);
            }
            this.a = this.a.a(other.unknownFields);
            return this;
        }

        public final WebMessageInfoBuilder setParticipant(final String participant) {
            if (participant == null) {
                throw new NullPointerException();
            }
            this.bitField0 |= 0x10;
            this.participant = participant;
            return this;
        }

        public final WebMessageInfoBuilder setIgnore(final boolean ignore) {
            this.bitField0 |= 0x20;
            this.ignore = ignore;
            return this;
        }

        public final WebMessageInfoBuilder setStarred(final boolean starred) {
            this.bitField0 |= 0x40;
            this.starred = starred;
            return this;
        }

        /**
         * Throws when the built message fails isInitialized, that is, when no key was set.
         * buildPartial_2 skips this check.
         */
        public final Web$WebMessageInfo buildChecked() {
            final Web$WebMessageInfo buildUnchecked = this.buildUnchecked();
            if (!buildUnchecked.isInitialized()) {
                throw new ag();
            }
            return buildUnchecked;
        }

        @Override
        public final MessageLite build_2() {
            return this.buildChecked();
        }

        @Override
        public final MessageLite buildPartial_2() {
            return this.buildUnchecked();
        }

        public final WebMessageInfoBuilder setBroadcast(final boolean broadcast) {
            this.bitField0 |= 0x80;
            this.broadcast = broadcast;
            return this;
        }

        /**
         * Copy-on-write: the first call replaces a shared list with a new LazyStringArrayList of
         * the same entries and sets 0x8000. Later calls do nothing until a build or merge clears
         * the bit again.
         */
        public final void ensureMessageStubParametersMutable() {
            if ((this.bitField0 & 0x8000) != 0x8000) {
                this.messageStubParameters = new LazyStringArrayList(this.messageStubParameters);
                this.bitField0 |= 0x8000;
            }
        }

        /**
         * Every clone variant, including a_6, goes through cloneBuilder.
         */
        @Override
        public final AbstractMessageLite.Builder clone_2() {
            return this.cloneBuilder();
        }

        @Override
        public final MessageLite.Builder clone_5() {
            return this.cloneBuilder();
        }

        @Override
        public final Object clone() {
            return this.cloneBuilder();
        }

        /**
         * Applies the same rule as the message: only bit 0x1, the key, is required.
         */
        @Override
        public final boolean isInitialized() {
            return (this.bitField0 & 0x1) == 0x1;
        }

        @Override
        public final AbstractMessageLite.Builder mergeFrom_14(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
            return this.mergeFromStream(input, extensionRegistry);
        }

        @Override
        public final MessageLite.Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
            return this.mergeFromStream(input, extensionRegistry);
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
