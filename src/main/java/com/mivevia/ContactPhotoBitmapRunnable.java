/*
 * Applies a loaded photo to the task's ContactInfo unless the LoadTask was cancelled. A null
 * bitmap instead sets a default photo with the default avatar color and false as the last
 * argument, whereas ContactPhotoDefaultRunnable passes true.
 */
package com.mivevia;

import app.support.common.util.res.ColorIds;

import android.arch.persistence.a.c;
import android.graphics.Bitmap;

public final class ContactPhotoBitmapRunnable implements Runnable {
   private final ContactInfo.LoadTask task;
   private final Bitmap bitmap;

   public ContactPhotoBitmapRunnable(ContactInfo.LoadTask task, Bitmap bitmap) {
      this.task = task;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      ContactInfo.LoadTask loadTask = this.task;
      Bitmap photo = this.bitmap;
      if(!loadTask.isCancelled()) {
         if(photo != null) {
            loadTask.contactInfo.setPhoto(photo);
         } else {
            loadTask.contactInfo.setDefaultPhoto(c.b_2.a_2.D, ColorIds.defaultAvatarColor, false);
         }
      }

   }
}
