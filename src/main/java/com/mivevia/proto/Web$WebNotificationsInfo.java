/*
 * Defines a protobuf-lite message with its builder. The message holds a timestamp (field 2), an
 * unread-chat count (field 3), a notified-message count (field 4) and a repeated list of
 * Web$WebMessageInfo (field 5). The stream constructor fills these fields from a CodedInputStream,
 * parses each field-5 entry with Web$WebMessageInfo.PARSER, and keeps unrecognised tags in
 * unknownFields. getSerializedSize and writeTo emit set fields in field-number order, followed by
 * those bytes. The builder tracks presence with its own bits, merges messages field by field and
 * builds through buildPartialImpl; build_2 also requires every nested message to pass its key
 * check.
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
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.ag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Web$WebNotificationsInfo extends GeneratedMessageLite implements e.c {
    public static final Web$WebNotificationsInfo DEFAULT_INSTANCE;
    public static Parser<Web$WebNotificationsInfo> PARSER;
    private static final long serialVersionUID = 0L;
    public final ByteString unknownFields;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Presence bits: 0x1 timestamp, 0x2 unreadChats, 0x4 notifyMessageCount. The repeated list has
     * no bit.
     */
    public int bitField0_;
    public int unreadChats_;
    /**
     * Stored exactly as read or set. Nothing in this class ties it to the size of notifyMessages_.
     */
    public int notifyMessageCount_;
    public long timestamp_;

    /**
     * Once parsing or building ends, this is either the shared empty list from initFields or a
     * list wrapped by Collections.unmodifiableList.
     */
    public List<Web$WebMessageInfo> notifyMessages_;

    static {
        // DEFAULT_INSTANCE comes from the no-argument constructor, which leaves the data fields
        // unset, so initFields supplies their defaults.
        PARSER = new AbstractParser() {
            @Override
            public final Object b(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
                return new Web$WebNotificationsInfo(input, extensionRegistry);
            }
        };

        (DEFAULT_INSTANCE = new Web$WebNotificationsInfo()).initFields();
    }

    private Web$WebNotificationsInfo() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.b;
    }

    public Web$WebNotificationsInfo(final GeneratedMessageLite.Builder builder) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.a;
    }

    /**
     * Reads fields, starting from the defaults of initFields, until tag 0 or until the call in the
     * default case returns false. Whether parsing succeeds or fails, a list built during parsing
     * is wrapped as unmodifiable and the unknown bytes are stored, so a partial object attached to
     * an exception is consistent.
     */
    public Web$WebNotificationsInfo(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
        try {
            int mutableBits = 0;
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            final ByteString.Output unknownFieldsOutput = ByteString.h();
            final CodedOutputStream unknownFieldsStream = CodedOutputStream.a(unknownFieldsOutput, 4096);
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // lets the checked exception be caught below
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        final int tag = input.a();
                        // Field numbering starts at 2: tag 16 is field 2 varint (2*8+0), 24 is
                        // field 3, 32 is field 4, and 42 is field 5 length-delimited (5*8+2). A
                        // tag 8 for field 1 would fall to the default case and land in the unknown
                        // fields.
                        switch (tag) {
                            case 0: {
                                done = true;
                                continue;
                            }
                            case 16: {
                                this.bitField0_ |= 0x1;
                                this.timestamp_ = input.i();
                                continue;
                            }
                            case 24: {
                                this.bitField0_ |= 0x2;
                                this.unreadChats_ = input.h();
                                continue;
                            }
                            case 32: {
                                this.bitField0_ |= 0x4;
                                this.notifyMessageCount_ = input.h();
                                continue;
                            }
                            case 42: {
                                // The first entry swaps the shared empty list for a new ArrayList.
                                // mutableBits 0x8 remembers this, so the list is wrapped once
                                // parsing ends.
                                if ((mutableBits & 0x8) != 0x8) {
                                    this.notifyMessages_ = new ArrayList<Web$WebMessageInfo>();
                                    mutableBits |= 0x8;
                                }
                                // Each entry is a full nested parse. A failure inside it reaches
                                // the handlers below, which attach this object before rethrowing.
                                this.notifyMessages_.add(input.a(Web$WebMessageInfo.PARSER, extensionRegistry));
                                continue;
                            }
                            default: {
                                if (!input.a(tag, unknownFieldsStream)) {
                                    done = true;
                                }
                                continue;
                            }
                        }
                    }
                    catch (InvalidProtocolBufferException ex) {
                        ex.unfinishedMessage = this;
                        throw ex;
                    }
                    catch (IOException ex) {
                        final InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(ex.getMessage());
                        wrapped.unfinishedMessage = this;
                        throw wrapped;
                    }
                }
                catch (Throwable ex) {
                    // The list is wrapped even on failure, so the partial object attached to the
                    // exception never exposes a list that callers could change.
                    if ((mutableBits & 0x8) == 0x8) {
                        this.notifyMessages_ = Collections.unmodifiableList((List<? extends Web$WebMessageInfo>)this.notifyMessages_);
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
            if ((mutableBits & 0x8) == 0x8) {
                this.notifyMessages_ = Collections.unmodifiableList((List<? extends Web$WebMessageInfo>)this.notifyMessages_);
            }
            try {
                if (false) {
                    throw (IOException) null;
                }
                unknownFieldsStream.a();
            }
            catch (IOException ignored) {
                // The finally block still runs, so unknownFields is set before this return.
                return;
            }
            finally {
                this.unknownFields = unknownFieldsOutput.a();
            }
        }
        catch (Throwable t) {
            // Checked exceptions leave the constructor through here without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * The shared empty list from Collections.emptyList cannot be appended to, which is why the
     * parser replaces it before its first add.
     */
    private void initFields() {
        this.timestamp_ = 0L;
        this.unreadChats_ = 0;
        this.notifyMessageCount_ = 0;
        this.notifyMessages_ = Collections.emptyList();
    }

    public static WebNotificationsInfoBuilder newBuilder() {
        return new WebNotificationsInfoBuilder();
    }

    public static WebNotificationsInfoBuilder newBuilder(final Web$WebNotificationsInfo info) {
        return new WebNotificationsInfoBuilder().mergeFrom(info);
    }

    @Override
    public final Parser<Web$WebNotificationsInfo> getParserForType() {
        return Web$WebNotificationsInfo.PARSER;
    }

    @Override
    public final int getSerializedSize() {
        // Computed once and then cached. The total is the set scalars, plus one field-5 term per
        // nested message, plus the unknown-field bytes, counted in the same order writeTo writes
        // them.
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            size = CodedOutputStream.d(2, this.timestamp_);
        }
        int withUnreadChats = size;
        if ((this.bitField0_ & 0x2) == 0x2) {
            withUnreadChats = size + CodedOutputStream.f(3, this.unreadChats_);
        }
        size = withUnreadChats;
        if ((this.bitField0_ & 0x4) == 0x4) {
            size = withUnreadChats + CodedOutputStream.f(4, this.notifyMessageCount_);
        }
        int total = size;
        for (int i = 0; i < this.notifyMessages_.size(); ++i) {
            total += CodedOutputStream.d(5, this.notifyMessages_.get(i));
        }
        final int memoizedSerializedSize2 = total + this.unknownFields.a();
        this.memoizedSerializedSize = memoizedSerializedSize2;
        return memoizedSerializedSize2;
    }

    @Override
    public final boolean isInitialized() {
        // Valid only when every nested Web$WebMessageInfo is valid, which means each one has a
        // key; an empty list passes. The answer is cached in memoizedIsInitialized, and the loop
        // stops at the first failing entry.
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        boolean b = true;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            b = false;
        }
        else {
            for (int i = 0; i < this.notifyMessages_.size(); ++i) {
                if (!this.notifyMessages_.get(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
        }
        return b;
    }

    @Override
    public final MessageLite.Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public final void writeTo(final CodedOutputStream output) throws IOException {
        // Fills the size cache first. It then writes fields 2 to 4 if present, each list element
        // as field 5, and the unknown bytes last.
        this.getSerializedSize();
        if ((this.bitField0_ & 0x1) == 0x1) {
            output.a(2, this.timestamp_);
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            output.c(3, this.unreadChats_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            output.c(4, this.notifyMessageCount_);
        }
        for (int i = 0; i < this.notifyMessages_.size(); ++i) {
            output.b(5, this.notifyMessages_.get(i));
        }
        output.c(this.unknownFields);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * bitField0 uses 0x1 to 0x4 as presence bits, as the message does, while 0x8 means
     * notifyMessages is this builder's own ArrayList that it may append to.
     */
    public static final class WebNotificationsInfoBuilder extends GeneratedMessageLite.Builder implements e.c {
        private int bitField0;
        private long timestamp;
        private int unreadChats;
        private int notifyMessageCount;
        private List<Web$WebMessageInfo> notifyMessages;

        public WebNotificationsInfoBuilder() {
            this.notifyMessages = Collections.emptyList();
        }

        /**
         * Parses a full message and merges it in. On a parse error, the partial message carried by
         * the exception is merged first and the error is then rethrown, so fields read before the
         * failure are kept.
         */
        private WebNotificationsInfoBuilder mergeFromStream(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) {
            try {
                Web$WebNotificationsInfo unfinished = null;
                Web$WebNotificationsInfo parsed;
                try {
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        parsed = Web$WebNotificationsInfo.PARSER.b(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException ex) {
                        unfinished = (Web$WebNotificationsInfo) ex.unfinishedMessage;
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

        /**
         * Copies by building and merging into a fresh builder. Building clears 0x8, so the copy
         * and the original share the unmodifiable list until either one appends.
         */
        private WebNotificationsInfoBuilder cloneBuilder() {
            return new WebNotificationsInfoBuilder().mergeFrom(this.buildPartialImpl());
        }

        /**
         * Copies the three scalars and their presence bits 0x1 to 0x4 directly; no nested check is
         * made here.
         */
        private Web$WebNotificationsInfo buildPartialImpl() {
            final Web$WebNotificationsInfo result = new Web$WebNotificationsInfo(this);
            final int bitField0 = this.bitField0;
            int timestampBits;
            if ((bitField0 & 0x1) == 0x1) {
                timestampBits = 1;
            }
            else {
                timestampBits = 0;
            }
            result.timestamp_ = this.timestamp;
            int unreadChatsBits = timestampBits;
            if ((bitField0 & 0x2) == 0x2) {
                unreadChatsBits = (timestampBits | 0x2);
            }
            result.unreadChats_ = this.unreadChats;
            int countBits = unreadChatsBits;
            if ((bitField0 & 0x4) == 0x4) {
                countBits = (unreadChatsBits | 0x4);
            }
            result.notifyMessageCount_ = this.notifyMessageCount;
            // The list is wrapped before it is handed over, and 0x8 is cleared. A later append in
            // this builder therefore makes a new ArrayList instead of altering the built message's
            // list.
            if ((this.bitField0 & 0x8) == 0x8) {
                this.notifyMessages = Collections.unmodifiableList((List<? extends Web$WebMessageInfo>)this.notifyMessages);
                this.bitField0 &= 0xFFFFFFF7;
            }
            result.notifyMessages_ = this.notifyMessages;
            result.bitField0_ = countBits;
            return result;
        }

        @Override
        public final GeneratedMessageLite.Builder a_6() {
            return this.cloneBuilder();
        }

        /**
         * Scalars whose bit is set on other overwrite this builder's values, and list entries are
         * appended after the existing ones. Passing DEFAULT_INSTANCE returns immediately.
         */
        public final WebNotificationsInfoBuilder mergeFrom(final Web$WebNotificationsInfo other) {
            if (other == Web$WebNotificationsInfo.DEFAULT_INSTANCE) {
                return this;
            }
            if ((other.bitField0_ & 0x1) == 0x1) {
                final long timestamp_ = other.timestamp_;
                this.bitField0 |= 0x1;
                this.timestamp = timestamp_;
            }
            if ((other.bitField0_ & 0x2) == 0x2) {
                final int unreadChats_ = other.unreadChats_;
                this.bitField0 |= 0x2;
                this.unreadChats = unreadChats_;
            }
            if ((other.bitField0_ & 0x4) == 0x4) {
                final int notifyMessageCount_ = other.notifyMessageCount_;
                this.bitField0 |= 0x4;
                this.notifyMessageCount = notifyMessageCount_;
            }
            if (!other.notifyMessages_.isEmpty()) {
                // An empty builder list adopts other's list without copying it. Clearing 0x8
                // forces a copy before any later append.
                if (this.notifyMessages.isEmpty()) {
                    this.notifyMessages = other.notifyMessages_;
                    this.bitField0 &= 0xFFFFFFF7;
                }
                else {
                    // A shared list is first copied into a new ArrayList, so other's list and any
                    // message built earlier keep their entries unchanged.
                    if ((this.bitField0 & 0x8) != 0x8) {
                        this.notifyMessages = new ArrayList<Web$WebMessageInfo>(this.notifyMessages);
                        this.bitField0 |= 0x8;
                    }
                    this.notifyMessages.addAll(other.notifyMessages_);
                }
            }
            this.a = this.a.a(other.unknownFields);
            return this;
        }

        @Override
        public final MessageLite build_2() {
            // Throws when any nested message lacks its key. buildPartial_2 returns the same kind
            // of object without that check.
            final Web$WebNotificationsInfo buildPartialImpl = this.buildPartialImpl();
            if (!buildPartialImpl.isInitialized()) {
                throw new ag();
            }
            return buildPartialImpl;
        }

        @Override
        public final MessageLite buildPartial_2() {
            return this.buildPartialImpl();
        }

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
         * Checks only the nested messages, so it returns true for an empty list and stops at the
         * first entry that fails.
         */
        @Override
        public final boolean isInitialized() {
            boolean b = true;
            for (int i = 0; i < this.notifyMessages.size(); ++i) {
                if (!this.notifyMessages.get(i).isInitialized()) {
                    b = false;
                    break;
                }
            }
            return b;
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
