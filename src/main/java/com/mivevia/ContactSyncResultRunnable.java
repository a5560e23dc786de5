/*
 * Applies a finished contact sync to the list fragment. It hides the progress indicator, refreshes
 * the list, then reports the outcome to the user.
 */
package com.mivevia;

import android.arch.persistence.room.a_2;

import com.mivevia.contact.sync.SyncResult;

final class ContactSyncResultRunnable
  implements Runnable
{
  private final ContactListFragment contactList;
  private final SyncResult syncResult;
  
  ContactSyncResultRunnable(ContactListFragment paramContactList, SyncResult paramSyncResult)
  {
    this.contactList = paramContactList;
    this.syncResult = paramSyncResult;
  }
  
  @Override
  public final void run()
  {
    ContactListFragment localContactList = this.contactList;
    SyncResult localSyncResult = this.syncResult;
    BaseActivity2 localBaseActivity2 = (BaseActivity2)localContactList.getActivity();
    // A null activity means the fragment is no longer attached, so nothing is updated.
    if (localBaseActivity2 == null) {
      return;
    }
    localBaseActivity2.setProgressVisible(false);
    localContactList.updateList();
    // UP_TO_DATE shows a toast only if sync settings allow it. FAILED shows a message and tells
    // contactSync. NETWORK_UNAVAILABLE shows a message. Any other result gets only the refresh.
    switch (localSyncResult)
    {
    case UP_TO_DATE: 
      if (localContactList.syncSettings.isToastEnabled()) {
        localContactList.toaster.show(a_2.cC, 0);
      }
      return;
    case FAILED: 
      localBaseActivity2.showMessage(a_2.cA);
      localContactList.contactSync.onSyncFailed();
      return;
    case NETWORK_UNAVAILABLE: 
      localBaseActivity2.showMessage(a_2.cB);
      return;
    default: 
      return;
    }
  }
}
