/*
 * Builds the expired-build dialog and formats file sizes, dates and file extensions for display.
 * Every method is static and keeps no state.
 */
package app.shared.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.mivevia.R;

/**
 * Dialogs that the host's screens share.
 */
public final class AppUtils {

   /** Tells that this build has expired; its only button closes it. */
   public static Dialog createSoftwareExpiredDialog(Activity activity) {
      // The dialog is created but not shown, so the caller must show it. The null listener makes
      // OK only dismiss it.
      return new AlertDialog.Builder(activity)
            .setMessage(R.string.software_expired)
            .setPositiveButton(android.R.string.ok, null)
            .create();
   }

   public static String formatFileSize(android.content.Context context, long size) {
      // Uses the short form, so 1536 bytes gives "1.5 kB".
      return android.text.format.Formatter.formatShortFileSize(context, size);
   }

   /** A date for a list row; the long form, with the year and time, for accessibility. */
   public static String formatDate(android.content.Context context, long time, boolean longForm) {
      int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR;
      if (longForm) {
         flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
      } else {
         // Only the short form uses the numeric date; the long form adds the time instead.
         flags |= android.text.format.DateUtils.FORMAT_NUMERIC_DATE;
      }
      return android.text.format.DateUtils.formatDateTime(context, time, flags);
   }

   /** The file name's extension without the dot, or "". */
   public static String getFileExtension(String name) {
      int dot = name.lastIndexOf('.');
      // Only the last dot counts, so "a.tar.gz" gives "gz" and ".profile" gives "profile". A null
      // name throws.
      return dot < 0 ? "" : name.substring(dot + 1);
   }
}
