/*
 * Hosts FeedbackScreen, which reads the checked reason and the typed comments when submit is
 * pressed. It then confirms in an AlertDialog whose positive button hands both to
 * DeleteAccountReasonListener.
 */
package com.mivevia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Asks why the account is being deleted. Its button confirms in a dialog, whose button
 * (DeleteAccountReasonListener) goes on to DeleteAccountConfirmation with the reason and comments.
 */
public class DeleteAccountFeedback extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores FeedbackScreen itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedbackScreen()).commit();
        }
    }

    public static class FeedbackScreen extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.delete_account_feedback, container, false);
            view.findViewById(R.id.delete_account_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioGroup reasons = (RadioGroup) view.findViewById(R.id.delete_account_reasons);
                    // The reason is the checked button's index among the group's children; for
                    // example, the third child gives 2. With nothing checked, the lookup finds no
                    // view and indexOfChild gives -1.
                    int reason = reasons.indexOfChild(reasons.findViewById(reasons.getCheckedRadioButtonId()));
                    // Never null here; an untouched field gives an empty string.
                    String comments = ((EditText) view.findViewById(R.id.delete_account_comments)).getText().toString();
                    // Cancel only dismisses; nothing goes on to the next screen.
                    new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(R.string.delete_account_feedback_confirm)
                            .setPositiveButton(R.string.delete_account, new DeleteAccountReasonListener(FeedbackScreen.this, reason, comments))
                            .setNegativeButton(android.R.string.cancel, null).create().show();
                }
            });
            return view;
        }
    }
}
