/*
 * Dialog button listener that moves from the delete-account feedback screen to
 * DeleteAccountConfirmation. It carries the chosen reason and the free-text comments forward as
 * Intent extras.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

public final class DeleteAccountReasonListener implements DialogInterface.OnClickListener {
    private final DeleteAccountFeedback.FeedbackScreen feedback;
    private final int deleteReason;
    private final String additionalComments;

    public DeleteAccountReasonListener(DeleteAccountFeedback.FeedbackScreen feedbackScreen, int reason, String comments)
    {
      this.feedback = feedbackScreen;
      this.deleteReason = reason;
      this.additionalComments = comments;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The feedback screen is used as a Fragment: its getActivity() is the Intent's context and
        // its startActivity launches the screen, so it must be attached to an activity when the
        // click arrives.
        Fragment screen = this.feedback;
        int deleteReason = this.deleteReason;
        String additionalComments = this.additionalComments;
        Intent intent = new Intent(screen.getActivity(), DeleteAccountConfirmation.class);
        intent.putExtra("deleteReason", deleteReason);
        intent.putExtra("additionalComments", additionalComments);
        screen.startActivity(intent);
    }
}
