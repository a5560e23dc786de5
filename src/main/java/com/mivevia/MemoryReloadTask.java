/*
 * Recomputes one chat's storage usage off the main thread and hands the result back to
 * StorageUsageDetailActivity. doInBackground reads the activity's storageUsageManager and
 * contactJid, computes fresh figures, writes them back and enforces a minimum run time.
 * onPostExecute then closes the progress dialog and either finishes the activity or rebinds its
 * rows and returns it to the overview.
 */
package com.mivevia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.mivevia.data.ChatStorageStats;
import com.mivevia.data.ChatStorageUsage;

final class MemoryReloadTask extends AsyncTask
{
    /**
     * Result intent built by the caller, already holding the contact jid; the new model is added
     * to it here.
     */
    final Intent intent;
    final StorageUsageDetailActivity activity;
    
    @Override
    protected final Object doInBackground(final Object[] array) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final ChatStorageStats storageUsageManager = this.activity.storageUsageManager;
        final String contactJid = this.activity.contactJid;
        final ChatStorageUsage usage = storageUsageManager.computeChatMemory(contactJid);
        storageUsageManager.updateChatMemory(contactJid, usage);
        // Keeps the progress dialog up for at least 500 ms.
        final long n = SystemClock.elapsedRealtime() - elapsedRealtime;
        // If computing took 120 ms, the thread sleeps the remaining 380 ms; an interrupt cuts the
        // wait short but still returns the usage.
        if (n < 500L) {
            try {
                Thread.sleep(500L - n);
                return usage;
            }
            catch (InterruptedException ex) {}
        }
        return usage;
    }
    
    MemoryReloadTask(final StorageUsageDetailActivity activity, final Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        final ChatStorageUsage chatStorageUsage = (ChatStorageUsage)o;
        BaseActivity2.progressDialogs.dismiss(this.activity.progressDialog);
        // No messages left reports result 1 and closes; otherwise result 2 carries the recomputed
        // model back to the caller.
        if (chatStorageUsage.numberOfMessages == 0) {
            this.activity.setResult(1, this.intent);
            this.activity.finish();
        }
        else {
            this.intent.putExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL", chatStorageUsage);
            this.activity.setResult(2, this.intent);
            StorageUsageDetailActivity.bindMemoryModel(this.activity, chatStorageUsage);
            StorageUsageDetailActivity.showOverview(this.activity);
        }
    }
}
