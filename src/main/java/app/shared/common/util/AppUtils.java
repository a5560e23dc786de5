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
      return new AlertDialog.Builder(activity)
            .setMessage(R.string.software_expired)
            .setPositiveButton(android.R.string.ok, null)
            .create();
   }
}
