/*
 * Delivers a loaded list to ContactInfo.updateContactList for the task's activity. If the
 * ContactInfo.LoadTask is cancelled before this runs, the list is dropped instead.
 */
package com.mivevia;

import java.util.ArrayList;

public final class ContactListUpdateRunnable implements Runnable {
   private final ContactInfo.LoadTask task;
   private final ArrayList items;

   public ContactListUpdateRunnable(ContactInfo.LoadTask task, ArrayList items) {
      this.task = task;
      this.items = items;
   }

   @Override
   public final void run() {
      ContactInfo.LoadTask loadTask = this.task;
      ArrayList list = this.items;
      if(!loadTask.isCancelled()) {
         ContactInfo.updateContactList(loadTask.contactInfo, list);
      }

   }
}
