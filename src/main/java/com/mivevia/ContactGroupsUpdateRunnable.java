/*
 * Delivers a loaded list to ContactInfo.updateGroups for the task's activity. If the
 * ContactInfo.LoadTask is cancelled by the time this runnable runs, the list is dropped instead.
 */
package com.mivevia;

import java.util.List;

public final class ContactGroupsUpdateRunnable implements Runnable {
   private final ContactInfo.LoadTask task;
   private final List items;

   public ContactGroupsUpdateRunnable(ContactInfo.LoadTask task, List items) {
      this.task = task;
      this.items = items;
   }

   @Override
   public final void run() {
      ContactInfo.LoadTask loadTask = this.task;
      List list = this.items;
      if(!loadTask.isCancelled()) {
         ContactInfo.updateGroups(loadTask.contactInfo, list);
      }

   }
}
