/*
 * Turns a Message2 into positional bindings for the message store's prepared insert and update
 * statements. bindInsert fills 31 parameters with the key first. bindUpdate fills the same value
 * columns three places lower and binds the key last, for the condition that picks the row. Both
 * use bindData for the text-or-blob pair and bindMedia for the twelve media columns, so the two
 * layouts stay aligned only while those helpers keep their column order. Each call starts with
 * clearBindings, so one statement can be reused for message after message.
 */
package com.mivevia.data;

import android.database.sqlite.SQLiteStatement;

import com.mivevia.MentionSerializer;
import com.mivevia.protocol.Message2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Binds a message's columns to the store's insert and update statements (Statements).
 */
public final class MessageBinder {
   /**
    * The shared instance returned by getInstance; its only state is the media serializer, so
    * sharing it keeps nothing from one message to the next.
    */
   private static final MessageBinder instance = new MessageBinder();

   public final MediaSerializer mediaSerializer = new MediaSerializer();

   /** Writes the thumb_image column: the Java-serialized media data. */
   public static final class MediaSerializer {
      /**
       * A null media value gives a null result. Any other value must be Serializable, or
       * writeObject throws NotSerializableException, an IOException that propagates to the bind
       * caller.
       */
      public byte[] serialize(Object mediaData) throws IOException {
         if (mediaData == null) {
            return null;
         }
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         // Closing the stream through try-with-resources flushes its buffered block data, so
         // toByteArray below sees the complete serialized form.
         try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(mediaData);
         }
         return bytes.toByteArray();
      }
   }

   public static MessageBinder getInstance() {
      return instance;
   }

   /** The data column holds text (dataType 0) or raw_data a blob (dataType 1); the other is NULL. */
   public static void bindData(Message2 m, SQLiteStatement statement, int dataIndex, int rawDataIndex) {
      // Both conditions must hold for the blob path. A dataType 1 message without raw data falls
      // back to the text column, and raw_data is then NULL.
      if (m.dataType == 1 && m.hasRawData()) {
         statement.bindNull(dataIndex);
         statement.bindBlob(rawDataIndex, m.getRawData());
      } else {
         DatabaseHelper.bindNullable(dataIndex, m.getData(), statement);
         statement.bindNull(rawDataIndex);
      }
   }

   /** Binds the 31 columns of Statements.MESSAGE_COLUMNS in their order. */
   public void bindInsert(Message2 m, SQLiteStatement statement) throws IOException {
      // Clearing first means no value from a previous message can stay in a parameter this call
      // leaves unbound.
      statement.clearBindings();
      statement.bindString(1, m.key.remoteJid);
      statement.bindLong(2, m.key.fromMe ? 1 : 0);
      statement.bindString(3, m.key.id);
      statement.bindLong(4, m.status);
      statement.bindLong(5, m.needsPush ? 2 : 0);
      bindData(m, statement, 6, 7);
      statement.bindLong(8, m.timestamp);
      // bindMedia fills parameters 9 through 20, which is why the next explicit index jumps to 21.
      bindMedia(m, statement, 9);
      // A missing remote resource is stored as an empty string, not NULL.
      statement.bindString(21, m.remoteResource == null ? "" : m.remoteResource);
      statement.bindLong(22, m.recipientCount);
      DatabaseHelper.bindNullable(23, m.participantHash, statement);
      statement.bindLong(24, m.starred ? 1 : 0);
      // bindUpdate has no parameter for quotedRowId, so only an insert writes it.
      statement.bindLong(25, m.quotedRowId);
      DatabaseHelper.bindNullable(26, MentionSerializer.serialize(m.mentionedJids), statement);
      DatabaseHelper.bindNullable(27, m.multicastId == null ? null : m.multicastId.toString(), statement);
      statement.bindLong(28, m.editVersion);
      statement.bindLong(29, m.receiptServerTimestamp);
      DatabaseHelper.bindNullable(30, m.mediaEncHash, statement);
      DatabaseHelper.bindNullable(31, m.paymentTransactionId, statement);
   }

   /** Binds Statements.updateMessage: the columns, then the key. */
   public void bindUpdate(Message2 m, SQLiteStatement statement) throws IOException {
      // Each value column sits three below its insert index because the key's three columns move
      // to the end.
      statement.clearBindings();
      statement.bindLong(1, m.status);
      statement.bindLong(2, m.needsPush ? 2 : 0);
      bindData(m, statement, 3, 4);
      statement.bindLong(5, m.timestamp);
      // Media takes parameters 6 through 17 here, so remote_resource lands at 18.
      bindMedia(m, statement, 6);
      statement.bindString(18, m.remoteResource == null ? "" : m.remoteResource);
      statement.bindLong(19, m.recipientCount);
      DatabaseHelper.bindNullable(20, m.participantHash, statement);
      statement.bindLong(21, m.starred ? 1 : 0);
      DatabaseHelper.bindNullable(22, MentionSerializer.serialize(m.mentionedJids), statement);
      DatabaseHelper.bindNullable(23, m.multicastId == null ? null : m.multicastId.toString(), statement);
      statement.bindLong(24, m.editVersion);
      statement.bindLong(25, m.receiptServerTimestamp);
      DatabaseHelper.bindNullable(26, m.mediaEncHash, statement);
      DatabaseHelper.bindNullable(27, m.paymentTransactionId, statement);
      // The key uses indexes 28 to 30, in the same remoteJid, fromMe, id order as indexes 1 to 3
      // of the insert.
      statement.bindString(28, m.key.remoteJid);
      statement.bindLong(29, m.key.fromMe ? 1 : 0);
      statement.bindString(30, m.key.id);
   }

   // media_url .. thumb_image: twelve columns from index on
   private void bindMedia(Message2 m, SQLiteStatement statement, int index) throws IOException {
      DatabaseHelper.bindNullable(index, m.mediaUrl, statement);
      DatabaseHelper.bindNullable(index + 1, m.mediaMimeType, statement);
      statement.bindLong(index + 2, m.mediaWaType);
      statement.bindLong(index + 3, m.mediaSize);
      DatabaseHelper.bindNullable(index + 4, m.mediaName, statement);
      DatabaseHelper.bindNullable(index + 5, m.mediaCaption, statement);
      DatabaseHelper.bindNullable(index + 6, m.mediaHash, statement);
      // type 9 keeps its page count in the duration column
      statement.bindLong(index + 7, m.mediaWaType == 9 ? m.pageCount : m.mediaDuration);
      statement.bindLong(index + 8, m.origin);
      statement.bindDouble(index + 9, m.latitude);
      statement.bindDouble(index + 10, m.longitude);
      // The serialized media is the twelfth column, index + 11. With index 9 that is parameter 20,
      // and with index 6 it is parameter 17.
      DatabaseHelper.bindNullable(index + 11, this.mediaSerializer.serialize(m.mediaData), statement);
   }
}
