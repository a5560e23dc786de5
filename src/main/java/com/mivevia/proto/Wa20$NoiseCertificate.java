/*
 * Reads, holds and writes a protocol-buffer message with two optional byte-string fields, details
 * (field 1) and signature (field 2). A nested Details message carries a serial number, issuer,
 * expiry, subject and key. Each class's static parser runs the stream constructor, which sets a
 * presence bit per field read and keeps unrecognized fields as raw bytes in unknownFields.
 * Serialization writes only fields whose bit is set, then those unknown bytes, and caches the
 * computed size. Each Builder gathers values and bits through mergeFrom, and buildInternal copies
 * them into a new message.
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
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class Wa20$NoiseCertificate extends GeneratedMessageLite implements e.c {
   private static final long serialVersionUID = 0L;
   /**
    * Creates each message through the stream constructor; parseFrom(byte[]) and the builder's
    * parseAndMergeFrom both reach parsing through this object.
    */
   public static Parser<Wa20$NoiseCertificate> parse = new AbstractParser() {
      public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return new Wa20$NoiseCertificate(input);
      }
   };
   public ByteString details_;
   /**
    * -1 means not yet checked and 1 means initialized; isInitialized only ever stores 1.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * -1 means the size has not been computed yet; getSerializedSize fills it on the first call and
    * returns it afterwards.
    */
   private int memoizedSerializedSize = -1;
   public ByteString signature_;
   public final ByteString unknownFields;
   /**
    * Bit 1 marks details_ present and bit 2 marks signature_ present. getSerializedSize, writeTo
    * and the builder's mergeFrom read only these bits, so a field whose bit is clear is skipped
    * even if it holds bytes.
    */
   public int bitField0_;
   public static final Wa20$NoiseCertificate defaultInstance;

   static {
      // The default instance has both fields EMPTY and no presence bits, so it serializes to zero
      // bytes, and mergeFrom recognizes it by identity and skips it.
      Wa20$NoiseCertificate instance = new Wa20$NoiseCertificate();
      defaultInstance = instance;
      instance.details_ = ByteString.EMPTY;
      defaultInstance.signature_ = ByteString.EMPTY;
   }

   private Wa20$NoiseCertificate() {
      this.unknownFields = ByteString.EMPTY;
   }

   /**
    * Takes the builder's accumulated unknown fields; buildInternal sets the field values and bits
    * afterwards.
    */
   public Wa20$NoiseCertificate(GeneratedMessageLite.Builder builder) {
      super((byte) 0);
      this.unknownFields = builder.unknownFields;
   }

   public Wa20$NoiseCertificate(CodedInputStream input) throws InvalidProtocolBufferException {
      // Fields start EMPTY, so a field absent from the input reads as empty bytes with its
      // presence bit clear.
      this.details_ = ByteString.EMPTY;
      this.signature_ = ByteString.EMPTY;
      ByteString.Output unknownFieldsOutput = ByteString.newOutput();
      // skipField copies unrecognized fields here through a 4096-byte buffer, and they end up in
      // unknownFields.
      CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput, 4096);

      try {
         boolean done = false;

         while(!done) {
            // A tag is the field number shifted left by 3, plus the wire type. So 10 is field 1
            // and 18 is field 2, both length-delimited, and 0 means the input is exhausted.
            int tag = input.readTag();
            switch(tag) {
            case 0:
               done = true;
               break;
            case 10:
               this.bitField0_ |= 1;
               this.details_ = input.readBytes();
               break;
            case 18:
               this.bitField0_ |= 2;
               this.signature_ = input.readBytes();
               break;
            default:
               // Any other tag is copied to the unknown-field output, and a false return from
               // skipField ends the loop.
               if (!input.skipField(tag, unknownFieldsCodedOutput)) {
                  done = true;
               }
            }
         }
      } catch (InvalidProtocolBufferException ex) {
         // The partly filled message travels with the exception, so parseAndMergeFrom can still
         // merge what was read.
         ex.unfinishedMessage = this;
         throw ex;
      } catch (IOException ex) {
         // Other I/O failures are rewrapped so that callers see a single exception type, still
         // carrying the partial message.
         InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(ex.getMessage());
         wrapped.unfinishedMessage = this;
         throw wrapped;
      } finally {
         // The nested finally runs on success and on failure, so unknownFields is set even on a
         // partial message that is being thrown.
         try {
            unknownFieldsCodedOutput.flush();
         } catch (IOException ignored) {
         } finally {
            this.unknownFields = unknownFieldsOutput.toByteString();
         }

      }

   }

   public static Wa20$NoiseCertificate parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return parse.parseFrom(data);
   }

   public static Builder newBuilder() {
      return new Builder();
   }

   public static Builder newBuilder(Wa20$NoiseCertificate certificate) {
      return newBuilder().mergeFrom(certificate);
   }

   public final Parser<Wa20$NoiseCertificate> getParserForType() {
      return parse;
   }

   /**
    * Each present field adds its tag byte, a length varint and its bytes. Example: a 3-byte
    * details and a 64-byte signature give (1+1+3) + (1+1+64) = 71, plus any unknown bytes.
    */
   public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if (size == -1) {
         size = 0;
         if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBytesSize(1, this.details_);
         }

         int total = size;
         if ((this.bitField0_ & 2) == 2) {
            total = size + CodedOutputStream.computeBytesSize(2, this.signature_);
         }

         size = total + this.unknownFields.size();
         this.memoizedSerializedSize = size;
      }

      return size;
   }

   /**
    * No field is required, so nothing is checked: the first call stores 1 and later calls return
    * true at once.
    */
   public final boolean isInitialized() {
      boolean initialized = true;
      byte state = this.memoizedIsInitialized;
      if (state != 1) {
         if (state == 0) {
            initialized = false;
         } else {
            this.memoizedIsInitialized = 1;
         }
      }

      return initialized;
   }

   public final MessageLite.Builder toBuilder() {
      return newBuilder(this);
   }

   public final void writeTo(CodedOutputStream output) throws IOException {
      // The returned size is discarded; the call only fills the size cache before writing.
      this.getSerializedSize();
      if ((this.bitField0_ & 1) == 1) {
         output.writeBytes(1, this.details_);
      }

      if ((this.bitField0_ & 2) == 2) {
         output.writeBytes(2, this.signature_);
      }

      // Unknown fields are written back unchanged after the known ones, so they survive a
      // parse-and-write round trip.
      output.writeRawBytes(this.unknownFields);
   }

   /**
    * Collects values and presence bits for a certificate, with both values starting EMPTY and no
    * bits set.
    */
   public static final class Builder extends GeneratedMessageLite.Builder implements e.c {
      private int bitField0;
      private ByteString details;
      private ByteString signature;

      public Builder() {
         this.details = ByteString.EMPTY;
         this.signature = ByteString.EMPTY;
      }

      /**
       * Clones by building a message from the current state and merging it into a fresh builder.
       * The ByteString values end up shared between the two builders, and ByteString cannot be
       * changed in place.
       */
      private Builder copy() {
         return (new Builder()).mergeFrom(this.buildInternal());
      }

      public final boolean isInitialized() {
         return true;
      }

      // Merges whatever was parsed, even a partial message when parsing failed.
      private Builder parseAndMergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         // The finally block runs both after success and after the rethrow, so the builder keeps
         // the partial fields even though the caller still receives the exception.
         Wa20$NoiseCertificate parsed = null;
         try {
            parsed = Wa20$NoiseCertificate.parse.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException ex) {
            parsed = (Wa20$NoiseCertificate) ex.unfinishedMessage;
            throw ex;
         } finally {
            if (parsed != null) {
               this.mergeFrom(parsed);
            }
         }
         return this;
      }

      /**
       * Copies every value whether or not it is present, but copies only the bits that are set.
       * Example: a builder with bitField0 = 2 yields a message with bitField0_ = 2, details_ EMPTY
       * and the merged signature, so only field 2 is written.
       */
      private Wa20$NoiseCertificate buildInternal() {
         Wa20$NoiseCertificate result = new Wa20$NoiseCertificate(this);
         int fromBits = this.bitField0;
         int toBits;
         if ((fromBits & 1) == 1) {
            toBits = 1;
         } else {
            toBits = 0;
         }

         result.details_ = this.details;
         int bits = toBits;
         if ((fromBits & 2) == 2) {
            bits = toBits | 2;
         }

         result.signature_ = this.signature;
         result.bitField0_ = bits;
         return result;
      }

      /**
       * a_6, clone_2, clone_5 and clone each return a separate builder made by copy().
       */
      public final GeneratedMessageLite.Builder a_6() {
         return this.copy();
      }

      public final AbstractMessageLite.Builder clone_2() {
         return this.copy();
      }

      public final MessageLite.Builder clone_5() {
         return this.copy();
      }

      public final Object clone() {
         return this.copy();
      }

      /**
       * Builds, then checks initialization; since no field is required, the check passes and the
       * new message is returned.
       */
      public final MessageLite build_2() {
         Wa20$NoiseCertificate result = this.buildInternal();
         if (result.isInitialized()) {
            return result;
         } else {
            throw new UninitializedMessageException();
         }
      }

      /**
       * Builds without the initialization check.
       */
      public final MessageLite buildPartial_2() {
         return this.buildInternal();
      }

      /**
       * Overwrites only the fields whose presence bit is set in other, leaving this builder's
       * other fields as they were, and appends other's unknown bytes. The default instance is
       * skipped by identity, while a separate empty message still runs through the merge, sets
       * nothing and appends no bytes.
       */
      public final Builder mergeFrom(Wa20$NoiseCertificate other) {
         if (other != Wa20$NoiseCertificate.defaultInstance) {
            if ((other.bitField0_ & 1) == 1) {
               ByteString otherDetails = other.details_;
               // A present field holding null is rejected here instead of being copied into the
               // builder.
               if (otherDetails == null) {
                  throw new NullPointerException();
               }
               this.bitField0 |= 1;
               this.details = otherDetails;
            }

            if ((other.bitField0_ & 2) == 2) {
               ByteString otherSignature = other.signature_;
               if (otherSignature == null) {
                  throw new NullPointerException();
               }
               this.bitField0 |= 2;
               this.signature = otherSignature;
            }

            // Unknown bytes accumulate, so merging two messages that each carry unknown fields
            // keeps both sets, in merge order.
            this.unknownFields = this.unknownFields.concat(other.unknownFields);
         }

         return this;
      }

      /**
       * Both stream overloads delegate to parseAndMergeFrom, so either path keeps the partial data
       * when parsing fails.
       */
      public final AbstractMessageLite.Builder mergeFrom_14(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return this.parseAndMergeFrom(input, extensionRegistry);
      }

      public final MessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return this.parseAndMergeFrom(input, extensionRegistry);
      }
   }

   /**
    * Nested message parsed, sized, written and built by the same scheme as the certificate, with
    * five optional fields.
    */
   public static final class Details extends GeneratedMessageLite implements e.c {
      private static final long serialVersionUID = 0L;
      public static Parser<Details> parse = new AbstractParser() {
         public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Details(input);
         }
      };
      public static final Details defaultInstance = new Details();
      private byte memoizedIsInitialized = -1;
      private int memoizedSerializedSize = -1;
      public final ByteString unknownFields;
      /**
       * Presence bits: 1 for serial, 2 for issuer, 4 for expires, 8 for subject and 0x10 for key.
       */
      public int bitField0_;
      public int serial_;
      // Holds either a String or a ByteString.
      public Object issuer_;
      public long expires_;
      // Holds either a String or a ByteString.
      public Object subject_;
      public ByteString key_;

      static {
         // Gives the default instance the same values a parsed message starts from: zero numbers,
         // empty strings and an EMPTY key, with no bits set.
         defaultInstance.initFields();
      }

      private Details() {
         this.unknownFields = ByteString.EMPTY;
      }

      public Details(GeneratedMessageLite.Builder builder) {
         super((byte) 0);
         this.unknownFields = builder.unknownFields;
      }

      public Details(CodedInputStream input) throws InvalidProtocolBufferException {
         // Runs first, so fields absent from the input keep defined defaults instead of null.
         this.initFields();
         ByteString.Output unknownFieldsOutput = ByteString.newOutput();
         CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput, 4096);

         try {
            boolean done = false;

            while(!done) {
               // Tags 8 and 24 carry wire type 0 for fields 1 and 3. Tags 18, 34 and 42 are fields
               // 2, 4 and 5, which are length-delimited and read with readBytes.
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 8:
                  this.bitField0_ |= 1;
                  this.serial_ = input.h();
                  break;
               case 18: {
                  // The issuer stays as raw bytes; UTF-8 decoding waits until getIssuer is called.
                  ByteString issuerBytes = input.readBytes();
                  this.bitField0_ |= 2;
                  this.issuer_ = issuerBytes;
                  break;
               }
               case 24:
                  this.bitField0_ |= 4;
                  this.expires_ = input.i();
                  break;
               case 34: {
                  // The subject likewise stays as raw bytes and is never decoded in this class.
                  ByteString subjectBytes = input.readBytes();
                  this.bitField0_ |= 8;
                  this.subject_ = subjectBytes;
                  break;
               }
               case 42:
                  this.bitField0_ |= 0x10;
                  this.key_ = input.readBytes();
                  break;
               default:
                  if (!input.skipField(tag, unknownFieldsCodedOutput)) {
                     done = true;
                  }
               }
            }
         } catch (InvalidProtocolBufferException ex) {
            ex.unfinishedMessage = this;
            throw ex;
         } catch (IOException ex) {
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(ex.getMessage());
            wrapped.unfinishedMessage = this;
            throw wrapped;
         } finally {
            try {
               unknownFieldsCodedOutput.flush();
            } catch (IOException ignored) {
            } finally {
               this.unknownFields = unknownFieldsOutput.toByteString();
            }

         }

      }

      public static Details parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return parse.parseFrom(data);
      }

      // Converts the issuer to bytes and caches the converted form.
      private ByteString getIssuerBytes() {
         Object issuer = this.issuer_;
         ByteString bytes;
         if (issuer instanceof String) {
            bytes = ByteString.copyFromUtf8((String) issuer);
            this.issuer_ = bytes;
         } else {
            // Already bytes, as after parsing or after a merge from a parsed message, so it is
            // returned as it is.
            bytes = (ByteString) issuer;
         }

         return bytes;
      }

      // Converts the subject to bytes and caches the converted form.
      private ByteString getSubjectBytes() {
         Object subject = this.subject_;
         ByteString bytes;
         if (subject instanceof String) {
            bytes = ByteString.copyFromUtf8((String) subject);
            this.subject_ = bytes;
         } else {
            bytes = (ByteString) subject;
         }

         return bytes;
      }

      /**
       * Resets values without touching bitField0_, so every field still reads as absent.
       */
      private void initFields() {
         this.serial_ = 0;
         this.issuer_ = "";
         this.expires_ = 0L;
         this.subject_ = "";
         this.key_ = ByteString.EMPTY;
      }

      public static Builder newBuilder() {
         return new Builder();
      }

      public static Builder newBuilder(Details details) {
         return newBuilder().mergeFrom(details);
      }

      // Decodes the issuer and caches the string when the bytes are valid UTF-8.
      public final String getIssuer() {
         Object issuer = this.issuer_;
         String text;
         if (issuer instanceof String) {
            text = (String) issuer;
         } else {
            ByteString bytes = (ByteString) issuer;
            text = bytes.toStringUtf8();
            // Invalid UTF-8 keeps the original bytes, so a later write reproduces them exactly,
            // but each call then decodes them again.
            if (bytes.isValidUtf8()) {
               this.issuer_ = text;
            }
         }

         return text;
      }

      /**
       * The builder's mergeFrom uses this to test bit 4.
       */
      public final boolean hasExpires() {
         return (this.bitField0_ & 4) == 4;
      }

      public final Parser<Details> getParserForType() {
         return parse;
      }

      /**
       * Each present field adds its encoded size. The string fields are measured through
       * getIssuerBytes and getSubjectBytes, which also replace a String value with its UTF-8
       * bytes.
       */
      public final int getSerializedSize() {
         int size = this.memoizedSerializedSize;
         if (size == -1) {
            int total = 0;
            if ((this.bitField0_ & 1) == 1) {
               total = CodedOutputStream.f(1, this.serial_);
            }

            if ((this.bitField0_ & 2) == 2) {
               total += CodedOutputStream.computeBytesSize(2, this.getIssuerBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
               total += CodedOutputStream.d(3, this.expires_);
            }

            if ((this.bitField0_ & 8) == 8) {
               total += CodedOutputStream.computeBytesSize(4, this.getSubjectBytes());
            }

            if ((this.bitField0_ & 0x10) == 0x10) {
               total += CodedOutputStream.computeBytesSize(5, this.key_);
            }

            size = total + this.unknownFields.size();
            this.memoizedSerializedSize = size;
         }

         return size;
      }

      public final boolean isInitialized() {
         boolean initialized = true;
         byte state = this.memoizedIsInitialized;
         if (state != 1) {
            if (state == 0) {
               initialized = false;
            } else {
               this.memoizedIsInitialized = 1;
            }
         }

         return initialized;
      }

      public final MessageLite.Builder toBuilder() {
         return newBuilder(this);
      }

      public final void writeTo(CodedOutputStream output) throws IOException {
         // Only the size cache is filled here. The fields below are then written in field-number
         // order, each only if its bit is set.
         this.getSerializedSize();
         if ((this.bitField0_ & 1) == 1) {
            output.c(1, this.serial_);
         }

         if ((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, this.getIssuerBytes());
         }

         if ((this.bitField0_ & 4) == 4) {
            output.a(3, this.expires_);
         }

         if ((this.bitField0_ & 8) == 8) {
            output.writeBytes(4, this.getSubjectBytes());
         }

         if ((this.bitField0_ & 0x10) == 0x10) {
            output.writeBytes(5, this.key_);
         }

         output.writeRawBytes(this.unknownFields);
      }

      /**
       * Defaults match initFields. issuer and subject may hold either a String or a ByteString,
       * whichever form the merged message held.
       */
      public static final class Builder extends GeneratedMessageLite.Builder implements e.c {
         private int bitField0;
         private int serial;
         private long expires;
         private Object issuer = "";
         private Object subject = "";
         private ByteString key = ByteString.EMPTY;

         /**
          * Same build-then-merge copy as the certificate builder.
          */
         private Builder copy() {
            return (new Builder()).mergeFrom(this.buildInternal());
         }

         public final boolean isInitialized() {
            return true;
         }

         // Merges whatever was parsed, even a partial message when parsing failed.
         private Builder parseAndMergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Details parsed = null;
            try {
               parsed = Details.parse.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException ex) {
               parsed = (Details) ex.unfinishedMessage;
               throw ex;
            } finally {
               if (parsed != null) {
                  this.mergeFrom(parsed);
               }
            }
            return this;
         }

         /**
          * Copies every value unconditionally and the presence bits one by one. Example: a builder
          * merged from a message with only serial 7 and a key has bitField0 = 0x11, so the result
          * has bitField0_ = 0x11, issuer_ "" and expires_ 0, and writes only fields 1 and 5.
          */
         private Details buildInternal() {
            Details result = new Details(this);
            int fromBits = this.bitField0;
            int toBits = 0;
            if ((fromBits & 1) == 1) {
               toBits = 1;
            }

            result.serial_ = this.serial;
            if ((fromBits & 2) == 2) {
               toBits |= 2;
            }

            result.issuer_ = this.issuer;
            if ((fromBits & 4) == 4) {
               toBits |= 4;
            }

            result.expires_ = this.expires;
            if ((fromBits & 8) == 8) {
               toBits |= 8;
            }

            result.subject_ = this.subject;
            if ((fromBits & 0x10) == 0x10) {
               toBits |= 0x10;
            }

            result.key_ = this.key;
            result.bitField0_ = toBits;
            return result;
         }

         public final GeneratedMessageLite.Builder a_6() {
            return this.copy();
         }

         public final AbstractMessageLite.Builder clone_2() {
            return this.copy();
         }

         public final MessageLite.Builder clone_5() {
            return this.copy();
         }

         public final Object clone() {
            return this.copy();
         }

         public final MessageLite build_2() {
            Details result = this.buildInternal();
            if (result.isInitialized()) {
               return result;
            } else {
               throw new UninitializedMessageException();
            }
         }

         public final MessageLite buildPartial_2() {
            return this.buildInternal();
         }

         /**
          * Only present fields overwrite builder state. issuer and subject are taken in whichever
          * String or ByteString form the other message currently holds.
          */
         public final Builder mergeFrom(Details other) {
            if (other != Details.defaultInstance) {
               if ((other.bitField0_ & 1) == 1) {
                  int otherSerial = other.serial_;
                  this.bitField0 |= 1;
                  this.serial = otherSerial;
               }

               if ((other.bitField0_ & 2) == 2) {
                  this.bitField0 |= 2;
                  this.issuer = other.issuer_;
               }

               if (other.hasExpires()) {
                  long otherExpires = other.expires_;
                  this.bitField0 |= 4;
                  this.expires = otherExpires;
               }

               if ((other.bitField0_ & 8) == 8) {
                  this.bitField0 |= 8;
                  this.subject = other.subject_;
               }

               if ((other.bitField0_ & 0x10) == 0x10) {
                  ByteString otherKey = other.key_;
                  if (otherKey == null) {
                     throw new NullPointerException();
                  }
                  this.bitField0 |= 0x10;
                  this.key = otherKey;
               }

               this.unknownFields = this.unknownFields.concat(other.unknownFields);
            }

            return this;
         }

         /**
          * Both stream overloads route through parseAndMergeFrom.
          */
         public final AbstractMessageLite.Builder mergeFrom_14(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return this.parseAndMergeFrom(input, extensionRegistry);
         }

         public final MessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return this.parseAndMergeFrom(input, extensionRegistry);
         }
      }
   }
}
