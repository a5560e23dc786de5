/*
 * Runs each start on its own worker thread with the serialized DeleteQueryBuilder.Params, then
 * stops itself by start id. The job first tries MessageStore.deleteMessagesInBatches, falls back
 * to deleteMessagesFallback when that returns false, and always ends with
 * DeleteQueryBuilder.finish.
 */
package com.mivevia.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanvedor.util.Log;

/**
 * Deletes ("action_delete") or clears ("action_clear") a chat's messages in the background, in
 * batches, then ends the delete job.
 */
public class ConversationDeleteService extends Service {

   public static void start(Context context, String action, DeleteQueryBuilder.Params params) {
      context.startService(new Intent(context, ConversationDeleteService.class).setAction(action).putExtra("params", params));
   }

   @Override
   public int onStartCommand(final Intent intent, int flags, final int startId) {
      // The intent's action is not read here; the params alone decide what is deleted.
      final DeleteQueryBuilder.Params params = (DeleteQueryBuilder.Params) intent.getSerializableExtra("params");
      new Thread(new Runnable() {
         @Override
         public void run() {
            delete(params);
            // stopSelf(startId) stops the service only if no later start has arrived, so one
            // finished job does not end a service whose newer job is still running.
            stopSelf(startId);
         }
      }, "conversation-delete").start();
      // If the process is killed, the service is not restarted, so an unfinished job is not
      // resumed from here.
      return START_NOT_STICKY;
   }

   /** Runs the job: batches first, the single delete when a batch could not go on. */
   static void delete(DeleteQueryBuilder.Params params) {
      MessageStore store = MessageStore.getInstance();
      Progress progress = new Progress();
      if (!store.deleteMessagesInBatches(params, progress)) {
         Log.w("conversationdeleteservice/batches did not finish " + params.jid);
         store.deleteMessagesFallback(params);
      }
      // Runs after either path, so the job is ended even when the batches did not finish.
      DeleteQueryBuilder.getInstance().finish(params);
   }

   private static final class Progress implements Progressable {
      private int deleted;

      @Override
      public void setProgress(int deleted) {
         this.deleted = deleted;
      }

      @Override
      public void start() {
      }

      @Override
      public void finish() {
         // Logs the last count that setProgress reported.
         Log.i("conversationdeleteservice/deleted " + this.deleted);
      }

      @Override
      public boolean isReady() {
         return false;
      }
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
}
