/*
 * Dialog button handler that ends the app by finishing the given activity together with the
 * activities below it in its task.
 */
package aegean.secretnotepad;

import android.content.DialogInterface;

class FinishAppListener implements DialogInterface.OnClickListener{

  final MainActivity activity;

  FinishAppListener(MainActivity ma){
        activity = ma;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
