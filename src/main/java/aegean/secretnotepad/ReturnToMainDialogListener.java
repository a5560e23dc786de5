/*
 * Dialog button handler that starts MainActivity from the held WriteDiaryActivity with clear-top
 * and clear-task flags, for any button; it neither dismisses the dialog nor finishes the activity
 * itself.
 */
package aegean.secretnotepad;

import android.content.DialogInterface;
import android.content.Intent;

class ReturnToMainDialogListener implements android.content.DialogInterface.OnClickListener {
    final WriteDiaryActivity activity;

    ReturnToMainDialogListener(WriteDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
