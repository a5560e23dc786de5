/*
 * Represents a protocol-buffer lite message with four singular string fields, a nested
 * E2E$Message, a repeated string list, two int fields, a boolean and a bytes field, together with
 * a Builder for it. The parsing constructor reads tags from a CodedInputStream into fields, sets a
 * presence bit for each singular field it sees, and keeps unrecognized fields as raw bytes.
 * getSerializedSize and writeTo then emit only the fields whose bit is set, followed by those raw
 * bytes. String fields hold either a String or its UTF-8 ByteString and are converted lazily in
 * whichever direction is asked for. The Builder gathers values under its own bit layout, and
 * buildPartial translates that layout into the message's.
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
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

/**
 * Sizes and the initialized flag are cached on first use, so an instance must not change after it
 * is built; editing a public field after getSerializedSize has run would leave the cached size
 * stale.
 */
public final class E2E$ContextInfo extends GeneratedMessageLite implements e.c
{
    /**
     * Shared parser whose b method runs the wire-reading constructor below; that constructor
     * attaches the partly filled message to any InvalidProtocolBufferException it throws.
     */
    public static Parser<E2E$ContextInfo> PARSER = new AbstractParser() {
        @Override
        public final Object b(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new E2E$ContextInfo(input, extensionRegistry);
        }
    };
    /**
     * Empty message with every presence bit clear; mergeFromInfo recognizes it by identity and
     * skips it.
     */
    public static final E2E$ContextInfo DEFAULT_INSTANCE;
    private static final long serialVersionUID = 0L;
    /**
     * Presence bits of the message: 1 stanzaId, 2 participant, 4 quotedMessage, 8 remoteJid, 16
     * editVersion, 32 revokeMessage, 64 conversionSource, 128 conversionData, 256
     * conversionDelaySeconds. mentionedJid has no bit, so an empty list means absent.
     */
    public int bitField0_;
    /**
     * Holds either a String or its UTF-8 ByteString. The Bytes helpers and getRemoteJid swap one
     * form for the other and store the result; stanzaId_, participant_ and remoteJid_ work the
     * same way.
     */
    public Object conversionSource_;
    public ByteString conversionData_;
    public E2E$Message quotedMessage_;
    public LazyStringList mentionedJid_;
    /**
     * -1 means not yet computed; getSerializedSize fills it on the first call.
     */
    private int memoizedSerializedSize;
    public boolean revokeMessage_;
    /**
     * -1 means unknown and 1 means initialized; 0 is tested for but never stored by this class.
     */
    private byte memoizedIsInitialized;
    public Object participant_;
    public int conversionDelaySeconds_;
    public Object stanzaId_;
    /**
     * Raw bytes of fields with unrecognized tags; writeTo appends them unchanged, so a
     * parse-and-write round trip keeps them.
     */
    public final ByteString unknownFields;
    public Object remoteJid_;
    public int editVersion_;

    static {
        // Built with the no-arg constructor, so it has empty unknown fields and all presence bits
        // clear; initFields then gives each field its default.
        DEFAULT_INSTANCE = new E2E$ContextInfo();
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Called only from Builder.buildPartial, which then copies every field value and the
     * translated presence bits into the new instance.
     */
    public E2E$ContextInfo(GeneratedMessageLite.Builder builder) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.unknownFields;
    }

    private E2E$ContextInfo() {
        super();
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Encodes a String value to UTF-8 once and stores the bytes in the field, so later size and
     * write passes reuse them without encoding again.
     */
    private ByteString stanzaIdBytes() {
        ByteString bytes;
        Object value = this.stanzaId_;
        if((value instanceof String)) {
            bytes = ByteString.copyFromUtf8(((String)value));
            this.stanzaId_ = bytes;
        }
        else {
            bytes = (ByteString)value;
        }

        return bytes;
    }

    private ByteString participantBytes() {
        ByteString bytes;
        Object value = this.participant_;
        if((value instanceof String)) {
            bytes = ByteString.copyFromUtf8(((String)value));
            this.participant_ = bytes;
        }
        else {
            bytes = (ByteString)value;
        }

        return bytes;
    }

    private ByteString remoteJidBytes() {
        ByteString bytes;
        Object value = this.remoteJid_;
        if((value instanceof String)) {
            bytes = ByteString.copyFromUtf8(((String)value));
            this.remoteJid_ = bytes;
        }
        else {
            bytes = (ByteString)value;
        }

        return bytes;
    }

    private ByteString conversionSourceBytes() {
        ByteString bytes;
        Object value = this.conversionSource_;
        if((value instanceof String)) {
            bytes = ByteString.copyFromUtf8(((String)value));
            this.conversionSource_ = bytes;
        }
        else {
            bytes = (ByteString)value;
        }

        return bytes;
    }

    /**
     * Defaults used by both the empty instance and the parsing constructor. mentionedJid points to
     * a shared static list, so any code that adds to it must first replace it with its own list.
     */
    private void initFields() {
        this.stanzaId_ = "";
        this.participant_ = "";
        this.quotedMessage_ = E2E$Message.DEFAULT_INSTANCE;
        this.remoteJid_ = "";
        this.mentionedJid_ = LazyStringArrayList.EMPTY;
        this.editVersion_ = 0;
        this.revokeMessage_ = false;
        this.conversionSource_ = "";
        this.conversionData_ = ByteString.EMPTY;
        this.conversionDelaySeconds_ = 0;
    }

    public static E2E$ContextInfo.Builder newBuilder() {
        return new E2E$ContextInfo.Builder();
    }

    /**
     * Copies only the fields whose presence bit is set, plus a non-empty mention list and the
     * unknown bytes.
     */
    public static E2E$ContextInfo.Builder newBuilder(E2E$ContextInfo prototype) {
        return E2E$ContextInfo.newBuilder().mergeFromInfo(prototype);
    }

    /**
     * Reports presence only: a field that was set to its default value still returns true while
     * its bit is on.
     */
    public final boolean hasStanzaId() {
        return (this.bitField0_ & 1) == 1;
    }

    public final boolean hasParticipant() {
        return (this.bitField0_ & 2) == 2;
    }

    public final boolean hasQuotedMessage() {
        return (this.bitField0_ & 4) == 4;
    }

    public final boolean hasRemoteJid() {
        return (this.bitField0_ & 8) == 8;
    }

    /**
     * A remoteJid that came from parsing is still held as bytes, so the first call decodes it;
     * later calls return the stored String once it has been cached.
     */
    public final String getRemoteJid() {
        ByteString bytes;
        Object value = this.remoteJid_;
        if((value instanceof String)) {
            return ((String)value);
        }

        bytes = ((ByteString)value);
        String text = bytes.toStringUtf8();
        // Cache the decoded string only when the bytes decode cleanly
        if(bytes.f()) {
            this.remoteJid_ = text;
        }

        return text;
    }

    public final boolean hasEditVersion() {
        return (this.bitField0_ & 16) == 16;
    }

    @Override
    public final Parser<E2E$ContextInfo> getParserForType() {
        return E2E$ContextInfo.PARSER;
    }

    @Override
    public final int getSerializedSize() {
        // Returns the cached total once it exists; only the first call walks the fields.
        int size = this.memoizedSerializedSize;
        if(size != -1) {
            return size;
        }

        // Field 1 starts the running total; when stanzaId is absent, the ternary seeds the total
        // with 0.
        size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.c(1, this.stanzaIdBytes()) : 0;
        if((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.c(2, this.participantBytes());
        }

        if((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.d(3, this.quotedMessage_);
        }

        if((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.c(4, this.remoteJidBytes());
        }

        // Unlike the singular fields, mentionedJid has no presence check: every element is
        // counted, and an empty list adds nothing.
        int index = 0;
        int mentionedJidSize = 0;
        while(index < this.mentionedJid_.size()) {
            mentionedJidSize += CodedOutputStream.computeBytesSizeNoTag(this.mentionedJid_.getByteString(index));
            ++index;
        }

        // One tag byte for every mentioned JID
        size = size + mentionedJidSize + this.mentionedJid_.size();
        // Field 16 is a varint whose tag value 128 needs two bytes on the wire, unlike the
        // one-byte tags of fields 1 to 15.
        if((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.f(16, this.editVersion_);
        }

        if((this.bitField0_ & 32) == 32) {
            // Field 17 is a boolean; the +1 counts the single byte its value takes on the wire.
            size += CodedOutputStream.d(17) + 1;
        }

        if((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.c(18, this.conversionSourceBytes());
        }

        if((this.bitField0_ & 128) == 128) {
            size += CodedOutputStream.c(19, this.conversionData_);
        }

        if((this.bitField0_ & 256) == 256) {
            size += CodedOutputStream.f(20, this.conversionDelaySeconds_);
        }

        // Unknown fields are counted at their raw length because writeTo emits them exactly as
        // stored.
        this.memoizedSerializedSize = size = size + this.unknownFields.size();
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // No field is required, so any call reaching the bottom caches 1 and returns true.
        boolean initialized = true;
        byte isInitialized = this.memoizedIsInitialized;
        if(isInitialized == 1) {
            return initialized;
        }

        if(isInitialized == 0) {
            return false;
        }

        this.memoizedIsInitialized = 1;
        return initialized;
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return E2E$ContextInfo.newBuilder(this);
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Runs the size pass before writing, so cached sizes exist when length prefixes, such as
        // the one for quotedMessage, are needed.
        this.getSerializedSize();
        if((this.bitField0_ & 1) == 1) {
            output.a(1, this.stanzaIdBytes());
        }

        if((this.bitField0_ & 2) == 2) {
            output.a(2, this.participantBytes());
        }

        if((this.bitField0_ & 4) == 4) {
            output.b(3, this.quotedMessage_);
        }

        if((this.bitField0_ & 8) == 8) {
            output.a(4, this.remoteJidBytes());
        }

        int index;
        // Field 15 is written once per element in list order, unpacked, which matches the
        // per-element tag count in getSerializedSize.
        for(index = 0; index < this.mentionedJid_.size(); ++index) {
            output.a(15, this.mentionedJid_.getByteString(index));
        }

        if((this.bitField0_ & 16) == 16) {
            output.c(16, this.editVersion_);
        }

        if((this.bitField0_ & 32) == 32) {
            output.writeBool(17, this.revokeMessage_);
        }

        if((this.bitField0_ & 64) == 64) {
            output.a(18, this.conversionSourceBytes());
        }

        if((this.bitField0_ & 128) == 128) {
            output.a(19, this.conversionData_);
        }

        if((this.bitField0_ & 256) == 256) {
            output.c(20, this.conversionDelaySeconds_);
        }

        // Unknown fields go last, after every known field.
        output.c(this.unknownFields);
    }

    // Parses the wire format; fields with unknown tags are kept in unknownFields.
    public E2E$ContextInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults come first, so fields missing from the input keep their empty values and
        // presence bits stay clear.
        this.initFields();
        boolean done = false;
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput, 4096);
        // Bit 0x10 records that mentionedJid already points to a new list owned by this message;
        // it uses the same value as the Builder's owned-list bit.
        int mutableBitField = 0;
        try {
            while(!done) {
                // Each tag is the field number shifted left by three, plus the wire type. For
                // example, 10 is field 1 length-delimited, 122 is field 15 length-delimited, 128
                // is field 16 varint and 160 is field 20 varint. A tag of 0 ends the loop.
                int tag = input.a();
                switch(tag) {
                    case 0: {
                        done = true;
                        break;
                    }
                    case 10: {
                        // Keeps the raw bytes; decoding to a String waits until a getter asks for
                        // it.
                        ByteString bytes = input.readBytes();
                        this.bitField0_ |= 1;
                        this.stanzaId_ = bytes;
                        break;
                    }
                    case 18: {
                        ByteString bytes = input.readBytes();
                        this.bitField0_ |= 2;
                        this.participant_ = bytes;
                        break;
                    }
                    case 26: {
                        E2E$Message.Builder subBuilder = null;
                        // If field 3 appears again, the new quoted message is merged into the
                        // earlier one rather than replacing it.
                        if((this.bitField0_ & 4) == 4) {
                            subBuilder = E2E$Message.newBuilder(this.quotedMessage_);
                        }

                        this.quotedMessage_ = input.readMessage(E2E$Message.PARSER, extensionRegistry);
                        if(subBuilder != null) {
                            subBuilder.mergeFromMessage(this.quotedMessage_);
                            this.quotedMessage_ = subBuilder.buildPartial();
                        }

                        this.bitField0_ |= 4;
                        break;
                    }
                    case 34: {
                        ByteString bytes = input.readBytes();
                        this.bitField0_ |= 8;
                        this.remoteJid_ = bytes;
                        break;
                    }
                    case 122: {
                        ByteString bytes = input.readBytes();
                        // On the first element, replaces the shared default list with a new one,
                        // so adds never reach the shared instance.
                        if((mutableBitField & 0x10) != 16) {
                            this.mentionedJid_ = new LazyStringArrayList();
                            mutableBitField |= 0x10;
                        }

                        // Repeated occurrences of field 15 append in input order, and duplicates
                        // are kept.
                        this.mentionedJid_.add(bytes);
                        break;
                    }
                    case 128: {
                        this.bitField0_ |= 16;
                        this.editVersion_ = input.h();
                        break;
                    }
                    case 136: {
                        this.bitField0_ |= 0x20;
                        this.revokeMessage_ = input.d();
                        break;
                    }
                    case 146: {
                        ByteString bytes = input.readBytes();
                        this.bitField0_ |= 0x40;
                        this.conversionSource_ = bytes;
                        break;
                    }
                    case 154: {
                        this.bitField0_ |= 0x80;
                        this.conversionData_ = input.readBytes();
                        break;
                    }
                    case 160: {
                        this.bitField0_ |= 0x100;
                        this.conversionDelaySeconds_ = input.h();
                        break;
                    }
                    default: {
                        // An unrecognized tag is copied into the unknown-field buffer; a false
                        // result stops the loop.
                        if(!input.skipField(tag, unknownFieldsCodedOutput)) {
                            done = true;
                        }
                    }
                }
            }
        }
        catch(InvalidProtocolBufferException exception) {
            // The partly filled message travels on the exception, and parsePartialFrom merges what
            // was read before rethrowing.
            exception.unfinishedMessage = this;
            throw exception;
        }
        catch(IOException exception) {
            // Other I/O failures are rewrapped, so callers see one exception type that still
            // carries the partial message.
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(exception.getMessage());
            wrapped.unfinishedMessage = this;
            throw wrapped;
        }
        finally {
            // Runs on success and failure alike, wrapping the owned list in an unmodifiable view
            // so the message cannot be changed through it.
            if((mutableBitField & 0x10) == 16) {
                this.mentionedJid_ = this.mentionedJid_.getUnmodifiableView();
            }

            try {
                unknownFieldsCodedOutput.a();
            }
            catch(IOException ignored) {
            }
            finally {
                // Assigned in a nested finally, so unknownFields is set even if the call above
                // throws.
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
        }
    }

    /**
     * The Builder's bit layout differs from the message's. Bit 16 marks a mentionedJid list that
     * this builder owns, and the later singular fields sit one bit higher: editVersion 32,
     * revokeMessage 64, conversionSource 128, conversionData 256, conversionDelaySeconds 512.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements e.c {
        public Object conversionSource;
        private LazyStringList mentionedJid;
        public E2E$Message quotedMessage;
        public Object stanzaId;
        public Object participant;
        public Object remoteJid;
        public int bitField0;
        private int editVersion;
        private boolean revokeMessage;
        private int conversionDelaySeconds;
        private ByteString conversionData;

        /**
         * The int and boolean fields keep Java defaults of 0 and false.
         */
        public Builder() {
            super();
            this.stanzaId = "";
            this.participant = "";
            this.quotedMessage = E2E$Message.DEFAULT_INSTANCE;
            this.remoteJid = "";
            this.mentionedJid = LazyStringArrayList.EMPTY;
            this.conversionSource = "";
            this.conversionData = ByteString.EMPTY;
        }

        /**
         * Goes through buildPartial, which freezes an owned mentionedJid list; both builders then
         * share that frozen view until one of them adds and so copies.
         */
        private E2E$ContextInfo.Builder cloneInternal() {
            return new E2E$ContextInfo.Builder().mergeFromInfo(this.buildPartial());
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        public final E2E$ContextInfo.Builder mergeFromInfo(E2E$ContextInfo other) {
            E2E$Message otherQuotedMessage;
            // Merging the empty instance changes nothing, not even the unknown fields.
            if(other == E2E$ContextInfo.DEFAULT_INSTANCE) {
                return this;
            }

            if(other.hasStanzaId()) {
                this.bitField0 |= 1;
                this.stanzaId = other.stanzaId_;
            }

            if(other.hasParticipant()) {
                this.bitField0 |= 2;
                this.participant = other.participant_;
            }

            if(other.hasQuotedMessage()) {
                otherQuotedMessage = other.quotedMessage_;
                // When both sides hold a non-default quoted message, their fields are merged
                // recursively; otherwise the incoming message is taken as it is.
                if((this.bitField0 & 4) == 4) {
                    if(this.quotedMessage != E2E$Message.DEFAULT_INSTANCE) {
                        this.quotedMessage = E2E$Message.newBuilder(this.quotedMessage).mergeFromMessage(otherQuotedMessage).buildPartial();
                    }
                    else {
                        this.quotedMessage = otherQuotedMessage;
                    }
                }
                else {
                    this.quotedMessage = otherQuotedMessage;
                }

                this.bitField0 |= 4;
            }

            if(other.hasRemoteJid()) {
                this.bitField0 |= 8;
                this.remoteJid = other.remoteJid_;
            }

            if(!other.mentionedJid_.isEmpty()) {
                // Shares the other message's list without copying and clears bit 16, so the first
                // later add copies it before changing anything.
                if(this.mentionedJid.isEmpty()) {
                    this.mentionedJid = other.mentionedJid_;
                    this.bitField0 &= -17;
                }
                else {
                    this.ensureMentionedJidIsMutable();
                    this.mentionedJid.addAll(other.mentionedJid_);
                }
            }

            if(other.hasEditVersion()) {
                this.setEditVersion(other.editVersion_);
            }

            // Checks the message-layout bits 32, 64, 128 and 256, while the setters it calls store
            // the Builder-layout bits, which are one position higher.
            if((other.bitField0_ & 32) == 32) {
                this.setRevokeMessage(other.revokeMessage_);
            }

            if((other.bitField0_ & 64) == 64) {
                // 0x80 is conversionSource's Builder bit; buildPartial maps it back to 64.
                this.bitField0 |= 0x80;
                this.conversionSource = other.conversionSource_;
            }

            if((other.bitField0_ & 128) == 128) {
                this.setConversionData(other.conversionData_);
            }

            if((other.bitField0_ & 256) == 256) {
                this.setConversionDelaySeconds(other.conversionDelaySeconds_);
            }

            // Unknown bytes are appended, so merging two messages keeps both sets in order.
            this.unknownFields = this.unknownFields.concat(other.unknownFields);
            return this;
        }

        public final E2E$ContextInfo.Builder addAllMentionedJid(Iterable<String> values) {
            this.ensureMentionedJidIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.mentionedJid);
            return this;
        }

        public final E2E$ContextInfo.Builder setRevokeMessage(boolean value) {
            // 0x40 is revokeMessage's Builder bit, which buildPartial maps to message bit 32.
            this.bitField0 |= 0x40;
            this.revokeMessage = value;
            return this;
        }

        public final E2E$ContextInfo.Builder setConversionDelaySeconds(int value) {
            this.bitField0 |= 0x200;
            this.conversionDelaySeconds = value;
            return this;
        }

        /**
         * Copy-on-write: the first mutation copies the current list, whether it is the shared
         * default or a list taken from another message, and marks the copy as owned.
         */
        private void ensureMentionedJidIsMutable() {
            if((this.bitField0 & 16) != 16) {
                this.mentionedJid = new LazyStringArrayList(this.mentionedJid);
                this.bitField0 |= 16;
            }
        }

        @Override
        public final E2E$ContextInfo build() {
            E2E$ContextInfo result = this.buildPartial();
            // Always passes, because the message's isInitialized never returns false, so the
            // exception is not reached.
            if(result.isInitialized()) {
                return result;
            }

            throw new UninitializedMessageException();
        }

        @Override
        public final E2E$ContextInfo buildPartial() {
            E2E$ContextInfo result = new E2E$ContextInfo(this);
            int fromBitField = this.bitField0;
            // Translates the bits by field. For example, Builder bits 1, 32 and 512 (stanzaId,
            // editVersion, conversionDelaySeconds) become 1, 16 and 256, which is 273 in the
            // message.
            int toBitField = (fromBitField & 1) == 1 ? 1 : 0;
            // Values are copied whether or not their bit is set; unset fields carry their
            // defaults.
            result.stanzaId_ = this.stanzaId;
            if((fromBitField & 2) == 2) {
                toBitField |= 2;
            }

            result.participant_ = this.participant;
            if((fromBitField & 4) == 4) {
                toBitField |= 4;
            }

            result.quotedMessage_ = this.quotedMessage;
            if((fromBitField & 8) == 8) {
                toBitField |= 8;
            }

            result.remoteJid_ = this.remoteJid;
            // Hands over the list as an unmodifiable view and gives up ownership, so later builder
            // adds copy first and the built message is unaffected.
            if((this.bitField0 & 16) == 16) {
                this.mentionedJid = this.mentionedJid.getUnmodifiableView();
                this.bitField0 &= -17;
            }

            result.mentionedJid_ = this.mentionedJid;
            if((fromBitField & 32) == 32) {
                toBitField |= 16;
            }

            result.editVersion_ = this.editVersion;
            if((fromBitField & 64) == 64) {
                toBitField |= 32;
            }

            result.revokeMessage_ = this.revokeMessage;
            if((fromBitField & 128) == 128) {
                toBitField |= 64;
            }

            result.conversionSource_ = this.conversionSource;
            if((fromBitField & 256) == 256) {
                toBitField |= 128;
            }

            result.conversionData_ = this.conversionData;
            if((fromBitField & 512) == 512) {
                toBitField |= 0x100;
            }

            result.conversionDelaySeconds_ = this.conversionDelaySeconds;
            result.bitField0_ = toBitField;
            return result;
        }

        @Override
        public final E2E$ContextInfo.Builder clone() {
            return this.cloneInternal();
        }

        @Override
        public final E2E$ContextInfo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return this.parsePartialFrom(input, extensionRegistry);
        }

        /**
         * Null is rejected with NullPointerException, so conversionData is never null.
         */
        public final E2E$ContextInfo.Builder setConversionData(ByteString value) {
            if(value == null) {
                throw new NullPointerException();
            }

            this.bitField0 |= 0x100;
            this.conversionData = value;
            return this;
        }

        public final E2E$ContextInfo.Builder setEditVersion(int value) {
            this.bitField0 |= 0x20;
            this.editVersion = value;
            return this;
        }

        // Merges whatever was parsed, including a partial message when parsing fails.
        private E2E$ContextInfo.Builder parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            E2E$ContextInfo parsedMessage = null;
            try {
                // The parse reads until tag 0 or the end of a group; a failure partway through
                // still leaves a partial message on the exception.
                parsedMessage = E2E$ContextInfo.PARSER.b(input, extensionRegistry);
            }
            catch(InvalidProtocolBufferException exception) {
                // Recovers the partial message so the finally block merges it, even though the
                // exception is rethrown.
                parsedMessage = ((E2E$ContextInfo)exception.unfinishedMessage);
                throw exception;
            }
            finally {
                if(parsedMessage != null) {
                    // Merges only what was parsed; on success this is the full message, and after
                    // a failure it is whatever had been read.
                    this.mergeFromInfo(parsedMessage);
                }
            }

            return this;
        }
    }

}
