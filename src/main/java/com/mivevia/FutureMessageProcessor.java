/*
 * Rescans stored incoming messages of media type 12 and tries to turn each into a readable
 * message. It holds the store lock for the whole scan and reads each row into a Message2. It then
 * parses that row's raw bytes as an E2E$Message. A message that still has unknown fields stays as
 * it is. A message that holds a highly structured message is handed to the job queue as a
 * RehydrateHsmJob. Any other parsed message is filled into a fresh Message2, merged back into the
 * stored one and posted as event 6. The scan ends by logging how many rows it walked.
 */
package com.mivevia;

import app.common.util.helpers.PluralIds;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mivevia.data.MessageStore;
import com.mivevia.jobqueue.job.RehydrateHsmJob;
import com.mivevia.proto.E2E$Message;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.InvalidMessageException;
import com.lanvedor.util.Log;

public final class FutureMessageProcessor implements Runnable {
   private final MessageHandler owner;

   public FutureMessageProcessor(MessageHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      MessageHandler handler = this.owner;
      MessageStore store = handler.messageStore;
      // The context is made only to carry the handler, which each row reads back as ctx.handler.
      MessageStore.ProcessingContext ctx = new MessageStore.ProcessingContext(handler);
      int count = 0;

      // Lock, query, process, close, unlock
      store.lock.lock();
      try {
         // The subquery filter drops rows that fall under the chat's latest deleted_chat_jobs
         // entry. A row is kept if its _id is above the last deleted_message_id, or if it is
         // starred and above the last deleted_starred_message_id, or if that entry's category list
         // does not contain its quoted media_wa_type. The outer IFNULL(..., 0) excludes rows whose
         // test comes out NULL.
         Cursor cursor = store.dbHelper.getReadableDatabase().rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id, key_remote_jid FROM messages WHERE key_from_me=0 AND media_wa_type=12 AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0) ORDER BY _id",
               null);
         if(cursor == null) {
            Log.e("futuremsgstore/future/db/cursor is null");
         } else {
            // The column index is looked up once, before the loop, and reused for every row.
            int index = cursor.getColumnIndex("key_remote_jid");
            try {
               while(cursor.moveToNext()) {
                  String remoteJid = cursor.getString(index);
                  // Rows with no chat jid are skipped before the message factory sees them, and
                  // they are not counted.
                  if(remoteJid == null) {
                     Log.w("futuremsgstore/future/jid is null!");
                     continue;
                  }

                  Message2 msg = store.messageFactory.fromCursor(cursor, remoteJid, false);
                  MessageHandler handler1 = ctx.handler;
                  byte[] bytes = msg.getRawData();
                  int status = msg.status;
                  futureproof:
                  if(bytes != null && (status == 0 || status == 2)) {
                     E2E$Message currentE2EMessage;
                     try {
                        currentE2EMessage = E2E$Message.parseFrom(bytes);
                     } catch (InvalidProtocolBufferException e) {
                        Log.w("message-handler-callback/futureproof/invalidproto/" + e);
                        break futureproof;
                     }

                     // Messages with fields this version can't read stay stored for later
                     if(PluralIds.countUnknownFields(currentE2EMessage) > 0) {
                        break futureproof;
                     }

                     int numTypes = PluralIds.countMessageTypes(currentE2EMessage);
                     if(!PluralIds.isValidMessage(currentE2EMessage, numTypes)) {
                        Log.w("message-handler-callback/futureproof/invalidmessage:numtypes=" + numTypes);
                     } else if(currentE2EMessage.hasHighlyStructuredMessage()) {
                        long now = handler1.clock.now();
                        RehydrateHsmJob job;
                        try {
                           PluralIds.verifyHsm(currentE2EMessage, msg);
                           // The job's deadline is one day ahead: 86400000 ms is 24 × 60 × 60 ×
                           // 1000. Building the job is inside the try, so a failed verifyHsm means
                           // nothing is enqueued.
                           job = new RehydrateHsmJob(handler1.context, currentE2EMessage
                              , msg.key.id, msg.key.remoteJid, msg.remoteResource, msg.timestamp
                              , 86400000L + now, 0L, 0, msg.verifiedLevel);
                        } catch (Exception e) {
                           Log.e("message-handler-callback/futureproof/badHsm:" + e);
                           break futureproof;
                        }

                        handler1.jobQueue.add(job);
                     } else {
                        // The new message shares the stored key so that the merge targets the same
                        // message. Timestamp, sender resource and verified level are then copied
                        // over from the stored row.
                        Message2 msg2 = new Message2(msg.key);

                        try {
                           PluralIds.fillMessage(handler1.sender, currentE2EMessage, msg2, true, false, false);
                        } catch (InvalidMessageException e) {
                           Log.e("message-handler-callback/futureproof/badMessage:" + e);
                           break futureproof;
                        }

                        msg2.timestamp = msg.timestamp;
                        msg2.remoteResource = msg.remoteResource;
                        msg2.verifiedLevel = msg.verifiedLevel;
                        // The second argument is true only when the stored message has no payload
                        // yet.
                        msg.mergeFrom(msg2, msg.payload == null);
                        handler1.messageEvents.post(msg, 6);
                     }
                  }

                  // Counts every row with a jid, whether it was converted, left in place or failed
                  // to parse.
                  ++count;
               }
            } catch (SQLiteDiskIOException e) {
               // The disk error is reported and then rethrown. Because SQLiteDiskIOException is a
               // SQLiteException, the outer catch logs it, and the lock is still released.
               store.ioErrors.report(1);
               throw e;
            } finally {
               cursor.close();
            }
         }
      } catch (SQLiteException e) {
         Log.e("futuremsgstore/future/db/unavailable", e);
      } finally {
         store.lock.unlock();
      }

      Log.i("futuremsgstore/future/size:" + count);
   }
}
