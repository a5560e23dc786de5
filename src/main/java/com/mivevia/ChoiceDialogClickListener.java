/*
 * Turns the tapped index of a choice dialog into the Choice at that position in the stored list
 * and reports its value, with the dialog title, to the hosting Conversation.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Click listener for a choice dialog.
 *
 */
public final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
    private final ChatRowContainer.ChoiceDialogFragment listener;
    private final List choices;
    private final String title;

    public ChoiceDialogClickListener(ChatRowContainer.ChoiceDialogFragment listener, List choices, String title) {
        this.listener = listener;
        this.choices = choices;
        this.title = title;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogFragment fragment = this.listener;
        List choices = this.choices;
        String title = this.title;
        FragmentActivity host = fragment.l();
        // Any host other than a Conversation, including none, makes the click do nothing; the list
        // order must match the dialog's item order.
        if (host instanceof Conversation) {
            ((Conversation) host).onChoiceSelected(((ChatRowContainer.Choice) choices.get(which)).value, title);
        }
    }
}
