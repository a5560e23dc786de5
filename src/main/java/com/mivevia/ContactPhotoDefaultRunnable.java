/*
 * Sets a default photo on the task's ContactInfo with the default avatar color and true as the
 * final argument, but only if the LoadTask has not been cancelled when this runs.
 */
package com.mivevia;

import app.support.common.util.res.ColorIds;

import android.arch.persistence.a.c;

public final class ContactPhotoDefaultRunnable implements Runnable {
   private final ContactInfo.LoadTask task;

   public ContactPhotoDefaultRunnable(ContactInfo.LoadTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      ContactInfo.LoadTask loadTask = this.task;
      if(!loadTask.isCancelled()) {
         loadTask.contactInfo.setDefaultPhoto(c.b_2.a_2.H, ColorIds.defaultAvatarColor, true);
      }

   }
}
