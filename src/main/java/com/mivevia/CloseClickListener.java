/*
 * Unchecks every selected contact by toggling each one in turn.
 */
package com.mivevia;

import android.view.View;

import com.mivevia.data.ChatInfo;

import java.util.ArrayList;

/**
 * The selection bar's close button: unchecks every selected contact.
 */
final class CloseClickListener implements View.OnClickListener {
    private final ContactSelectionActivity activity;

    CloseClickListener(ContactSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Iterates over a copy because toggleSelection may change selectedContacts while the loop
        // runs, and iterating that collection directly could then fail.
        for (ChatInfo chat : new ArrayList<>(activity.selectedContacts)) {
            activity.toggleSelection(chat);
        }
    }
}
