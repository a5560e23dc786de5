/*
 * Gives ThumbnailLoader a target size read once from a dimension resource, and fills image views
 * during and after loading. A loaded bitmap is shown as it is; when the load yields null,
 * placeholderFor picks a drawable by the message's mediaWaType.
 */
package com.mivevia.statusplayback;

import android.arch.persistence.a.c;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.ThumbnailLoader;

public final class StatusPlaceholderCallback implements ThumbnailLoader.Callback {
   final int size;

   public StatusPlaceholderCallback(Context context) {
      this.size = context.getResources().getDimensionPixelSize(c.cf);
   }

   public static int placeholderFor(Message2 message) {
      int resId;
      // Types 1 and 3 share one drawable; every other type gets the drawable that onPlaceholder
      // also uses.
      switch(message.mediaWaType) {
      case 1:
      case 3:
         resId = c.b_2.a_2.Yl;
         break;
      default:
         resId = c.b_2.a_2.au;
      }

      return resId;
   }

   @Override
   public final int getTargetSize() {
      return this.size;
   }

   @Override
   public final void onPlaceholder(View view) {
      if (view instanceof ImageView) {
         ((ImageView) view).setImageResource(c.b_2.a_2.au);
      }

   }

   @Override
   public final void onLoaded(View view, Bitmap bitmap, Message2 message) {
      // Unlike onPlaceholder, the view is cast without an instanceof check, so only ImageViews may
      // be passed here.
      if (bitmap != null) {
         ((ImageView) view).setImageBitmap(bitmap);
      } else {
         ((ImageView) view).setImageResource(placeholderFor(message));
      }

   }
}
