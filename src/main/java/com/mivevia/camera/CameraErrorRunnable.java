/*
 * Reports a camera failure when run: it logs the error code, shows at most one toast picked from
 * call state, camera permission and code, then closes the owning screen.
 */
package com.mivevia.camera;

import android.arch.persistence.room.a_2;
import android.support.v4.content.ContextCompat;
import com.mivevia.ActivityLauncher;
import com.lanvedor.util.Log;
import com.lanvedor.voipcalling.Voip;

public final class CameraErrorRunnable implements Runnable {
   private final ViewHost owner;
   private final int errorCode;
   private final ActivityLauncher listener;

   public CameraErrorRunnable(ViewHost owner, int errorCode, ActivityLauncher listener) {
      this.owner = owner;
      this.errorCode = errorCode;
      this.listener = listener;
   }

   @Override
   public final void run() {
      ViewHost owner = this.owner;
      int code = this.errorCode;
      ActivityLauncher launcher = this.listener;
      Log.w("cameraui/error " + code);
      // An active call outranks every other cause; with error code 2 and no active call, no toast
      // is shown, but the screen still closes.
      if (Voip.isCallActive()) {
         launcher.showToast(a_2.gf, 1);
      } else if (code != 2) {
         // Pick the message that explains why the camera could not be opened
         if (ContextCompat.checkSelfPermission(owner.outer.context, "android.permission.CAMERA") != 0) {
            Log.w("cameraui/no-camera-permission");
            launcher.showToast(a_2.bI, 1);
         } else if (Voip.isCallStarting()) {
            launcher.showToast(a_2.gF, 1);
         } else {
            launcher.showToast(a_2.bH, 1);
         }
      }

      // Closing is reached on every path, whether or not a toast was shown.
      owner.outer.close();
   }
}
