/*
 * Handles the OK button of the accept-invite confirmation: it logs the confirmation tag and then
 * finishes the owning AcceptInviteLinkActivity, without opening any chat.
 */
package com.mivevia;

import android.view.View;

import com.lanvedor.util.Log;

public final class AcceptInviteConfirmClickListener implements View.OnClickListener {
   private final AcceptInviteLinkActivity activity;

   public AcceptInviteConfirmClickListener(AcceptInviteLinkActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      AcceptInviteLinkActivity inviteActivity = this.activity;
      Log.i("acceptlink/confirmation/ok");
      inviteActivity.finish();
   }
}
