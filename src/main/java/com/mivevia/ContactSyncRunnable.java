/*
 * Runs an urgent interactive contact sync for the list fragment, asking to be notified on
 * completion. It then posts the result to the fragment's handler as a ContactSyncResultRunnable.
 */
package com.mivevia;

import com.mivevia.contact.sync.SyncMode;
import com.mivevia.contact.sync.SyncRequest;
import com.mivevia.contact.sync.SyncResult;

public final class ContactSyncRunnable
  implements Runnable
{
  private final ContactListFragment contactList;
  private final boolean fullSync;
  
  public ContactSyncRunnable(ContactListFragment paramContactList)
  {
    this.contactList = paramContactList;
    // The constructor sets fullSync to true, so run requests INTERACTIVE_FULL.
    this.fullSync = true;
  }
  
  @Override
  public final void run()
  {
    ContactListFragment localContactList = this.contactList;
    boolean bool = this.fullSync;
    SyncMode localMode;
    if (bool)
    {
        localMode = SyncMode.INTERACTIVE_FULL;
    } else {
      localMode = SyncMode.INTERACTIVE_DELTA;
    }

    SyncRequest.Builder localBuilder = new SyncRequest.Builder(localMode).setUrgent();
    localBuilder.notifyOnComplete = true;
    SyncRequest localRequest = localBuilder.build();
    // performSync returns its result directly, so run waits for the sync. Posting to handler moves
    // the UI updates onto that handler's thread.
    SyncResult localResult = localContactList.contactSync.performSync(localRequest);
    localContactList.handler.post(new ContactSyncResultRunnable(localContactList, localResult));
  }
}
