/*
 * Returns the tapped group participant to whoever started the picker. The picker's own intent is
 * filled with the group and receiver jids and sent back as a successful result, after which the
 * picker closes.
 */
package com.mivevia.payments.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivevia.data.ChatInfo;

public final class GroupParticipantItemClickListener implements AdapterView.OnItemClickListener {

    private final GroupParticipantPickerActivity activity;

    public GroupParticipantItemClickListener(GroupParticipantPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView,
                                  View view,
                                  int position,
                                  long id) {
        GroupParticipantPickerActivity activity = this.activity;
        ChatInfo contact =
                ((GroupParticipantPickerActivity.ViewHolder) view.getTag()).contact;
        // Rows whose holder has no contact are ignored, and the picker stays open.
        if (contact != null) {
            Intent intent = activity.getIntent();
            intent.putExtra("jid", activity.jid);
            intent.putExtra("receiver_jid", contact.jid);
            intent.putExtra("is_group", true);
            // -1 is Activity.RESULT_OK; is_group is always true for this picker.
            activity.setResult(-1, intent);
            activity.finish();
        }
    }
}
