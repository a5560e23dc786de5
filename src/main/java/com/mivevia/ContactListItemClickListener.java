/*
 * Passes the tapped row's item, read through the AdapterView so any header offset is applied, to
 * ContactSelectionActivity.toggleSelection, which checks or unchecks it.
 */
package com.mivevia;

import android.view.View;
import android.widget.AdapterView;

import com.mivevia.data.ChatInfo;

/**
 * A tap on a picker's row checks or unchecks the contact.
 */
final class ContactListItemClickListener implements AdapterView.OnItemClickListener {
    private final ContactSelectionActivity activity;

    ContactListItemClickListener(ContactSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.toggleSelection((ChatInfo) parent.getItemAtPosition(position));
    }
}
