/*
 * Holds one chat message in memory as a mutable set of public fields plus a few private ones.
 * MessageKey is its immutable identity and the only value fixed at construction. Every other field
 * starts at the Java default (0, false or null) and is filled by whoever loads or builds the
 * message. The text body and the blob body are private, and their setters keep them from both
 * being set. copyFrom moves content between instances and leaves identity behind.
 */
package com.mivevia.protocol;

import com.lanvedor.MediaData;
import com.mivevia.payments.PaymentTransaction;

import java.util.List;

/**
 * One message of a chat: its key, the columns of its row in the messages table, its media data and
 * its receipts. The message store reads and writes it.
 *
 * Some callers name a field otherwise; they mean these fields: mediaType, messageType and type
 * mean mediaWaType; action means mediaSize (the action code of a status-6 system message); size and
 * fileSize mean mediaSize; mimeType means mediaMimeType; caption means mediaCaption; sentTimestamp
 * and dateTaken mean timestamp; authorJid, senderJid and sender mean remoteResource; text and
 * getText() mean the data (getData()); thumbImage, extra and mediaExtra mean mediaData;
 * linkUrl means url; broadcast means multicast; altMediaDuration means pageCount; transactionRef means paymentTransactionId; messageOrigin means
 * origin; participant also means remoteResource; paymentStatus means paymentTransactionId; key.jid
 * means key.remoteJid; mergeFrom means copyFrom. transaction means paymentTransaction.
 */
public class Message2 {

   /** Who sent a message in which chat: the chat's jid, whether it is one's own, and its id. */
   public static final class MessageKey {
      /**
       * All three parts are final and may be null, and equals and hashCode use all three.
       */
      public final String remoteJid;
      public final boolean fromMe;
      public final String id;

      public MessageKey(String remoteJid, boolean fromMe, String id) {
         this.remoteJid = remoteJid;
         this.fromMe = fromMe;
         this.id = id;
      }

      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         }
         if (!(o instanceof MessageKey)) {
            return false;
         }
         MessageKey other = (MessageKey) o;
         // Two keys are equal only when fromMe, remoteJid and id all match, and two nulls count as
         // equal. The class is final, so instanceof is enough for the type check.
         return this.fromMe == other.fromMe && equal(this.remoteJid, other.remoteJid) && equal(this.id, other.id);
      }

      private static boolean equal(String a, String b) {
         return a == null ? b == null : a.equals(b);
      }

      @Override
      public int hashCode() {
         // Mixes the parts with 31 as the multiplier and treats null as 0, so keys that are equal
         // hash alike. For example, fromMe true with both strings null gives 31 * (31 * 0 + 1) + 0
         // = 31.
         int h = this.remoteJid == null ? 0 : this.remoteJid.hashCode();
         h = 31 * h + (this.fromMe ? 1 : 0);
         return 31 * h + (this.id == null ? 0 : this.id.hashCode());
      }

      @Override
      public String toString() {
         // MessageType.getDebugName and MessageUtils.describe embed this text in their own output.
         return "Key[id=" + this.id + ", from_me=" + this.fromMe + ", remote_jid=" + this.remoteJid + "]";
      }
   }

   /** How a sent message is handled again after a failure. */
   public enum SendState {
      RETRY
   }

   /** The way a media message reached this device. */
   public enum Transport {
      RELAY
   }

   /** A payment message's pending state: the transaction id it still waits for, its temporary row. */
   public static final class PaymentInfo {
      public boolean needsTransactionId;
      public TmpInfo tmpInfo;

      public void clearPending() {
         // Only the flag is cleared; tmpInfo keeps its value.
         this.needsTransactionId = false;
      }
   }

   /** The temporary payment row a sent payment message keeps until the server has it. */
   public interface TmpInfo {
      String getTmpId();
   }

   /**
    * This is the only final field of the message, and copyFrom never changes it, so a copy under
    * another key needs a new instance.
    */
   public final MessageKey key;
   // _id of the messages row; 0 until it is stored
   public long rowId;
   public int status;
   public boolean needsPush;
   // 0: the data column holds text; 1: raw_data holds a blob
   public int dataType;
   /**
    * Private so that setData and setRawData can clear each other.
    */
   private String data;
   private byte[] rawData;
   public long timestamp;
   public String mediaUrl;
   public String mediaMimeType;
   public byte mediaWaType;
   public long mediaSize;
   public String mediaName;
   public String mediaCaption;
   public String mediaHash;
   public String mediaEncHash;
   public int mediaDuration;
   // kept in the media_duration column for type 9
   public int pageCount;
   public int origin;
   public double latitude;
   public double longitude;
   // the thumb_image column: a MediaData for media messages
   public Object mediaData;
   public String remoteResource;
   public int recipientCount;
   public String participantHash;
   public boolean starred;
   public long quotedRowId;
   public Message2 quotedMessage;
   public Long multicastId;
   /**
    * This flag is separate from multicastId: copyFrom moves the id but not this flag.
    */
   public boolean multicast;
   public int editVersion;
   public long receiptServerTimestamp;
   public List<String> mentionedJids;
   public String paymentTransactionId;
   // the payment the message carries
   public PaymentTransaction paymentTransaction;
   public PaymentInfo paymentInfo;
   public Object pendingInfo;
   public int flags;
   public boolean deleted;
   public boolean markedRead;
   public int verifiedLevel;
   public SendState sendState;
   public Transport transport;
   /**
    * The receipt objects have getters but no setter here, and copyFrom leaves them out.
    */
   private ReceiptInfo receiptInfo;
   private MediaReceiptInfo mediaReceiptInfo;

   // what a system message is about, for the rows and summaries that show it
   public Object payload;
   public String detail;
   public String relatedJid;
   public Object specialContent;
   public int subType;
   public String amountText;
   public String currency;
   /** The "count;text" suffix of a payment notice, or null. */
   public String suffixData;
   public String statusText;
   public String statusInfo;
   // a link preview's address and description
   public String url;
   public String description;
   public String address;
   public long sortId;
   public boolean forwarded;

   public Message2(MessageKey key) {
      this.key = key;
   }

   public String getData() {
      return this.data;
   }

   public void setData(String data) {
      // Setting text clears rawData and leaves dataType as it is. hasData then reports true for
      // any non-null text, even empty text, and setData(null) leaves both bodies empty.
      this.data = data;
      this.rawData = null;
   }

   public boolean hasData() {
      return this.data != null;
   }

   /** The message's own id (its key's), one instance per message. */
   public String getMessageId() {
      return this.key.id;
   }

   public byte[] getRawData() {
      return this.rawData;
   }

   public void setRawData(byte[] rawData) {
      // Setting a blob clears data, the mirror of setData, and setRawData(null) leaves both bodies
      // empty.
      this.rawData = rawData;
      this.data = null;
   }

   public boolean hasRawData() {
      return this.rawData != null;
   }

   public void setMulticastId(String multicastId) {
      // null gives null; any other text goes through Long.valueOf, so "42" gives 42 and
      // non-numeric text throws NumberFormatException.
      this.multicastId = multicastId == null ? null : Long.valueOf(multicastId);
   }

   public MediaData getMediaData() {
      // mediaData is an Object, and anything that is not a MediaData, including null, reads as
      // null here.
      return this.mediaData instanceof MediaData ? (MediaData) this.mediaData : null;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public boolean hasFlag(int flag) {
      // True if any bit of flag is set: with flags 5, hasFlag(4) and hasFlag(6) are true and
      // hasFlag(2) is false.
      return (this.flags & flag) != 0;
   }

   public ReceiptInfo getReceiptInfo() {
      return this.receiptInfo;
   }

   public MediaReceiptInfo getMediaReceiptInfo() {
      return this.mediaReceiptInfo;
   }

   /** Takes the content of another message; the key stays, and the row id too unless withRowId. */
   public void copyFrom(Message2 other, boolean withRowId) {
      if (withRowId) {
         this.rowId = other.rowId;
      }
      this.status = other.status;
      this.needsPush = other.needsPush;
      this.dataType = other.dataType;
      // data and rawData are assigned directly, bypassing the setters, so this message takes
      // whatever pair the source holds.
      this.data = other.data;
      // References are shared, not cloned: rawData, mediaData, mentionedJids, quotedMessage and
      // paymentTransaction point at the source's instances afterwards.
      this.rawData = other.rawData;
      this.timestamp = other.timestamp;
      this.mediaUrl = other.mediaUrl;
      this.mediaMimeType = other.mediaMimeType;
      this.mediaWaType = other.mediaWaType;
      this.mediaSize = other.mediaSize;
      this.mediaName = other.mediaName;
      this.mediaCaption = other.mediaCaption;
      this.mediaHash = other.mediaHash;
      this.mediaEncHash = other.mediaEncHash;
      this.mediaDuration = other.mediaDuration;
      this.pageCount = other.pageCount;
      this.origin = other.origin;
      this.latitude = other.latitude;
      this.longitude = other.longitude;
      this.mediaData = other.mediaData;
      this.remoteResource = other.remoteResource;
      this.recipientCount = other.recipientCount;
      this.participantHash = other.participantHash;
      this.quotedMessage = other.quotedMessage;
      this.multicastId = other.multicastId;
      this.editVersion = other.editVersion;
      this.mentionedJids = other.mentionedJids;
      this.paymentTransactionId = other.paymentTransactionId;
      this.paymentTransaction = other.paymentTransaction;
      // Fields not assigned here keep this message's values, among them starred, quotedRowId,
      // multicast, the receipts, sendState, sortId and the notice and link fields.
      this.flags = other.flags;
   }
}
