/*
 * Seeds chat_list rows directly in the database, then follows the "only share with" choice from
 * StatusPrivacyActivity into StatusRecipientsActivity. There it filters the list, picks one
 * contact and saves, and the result is fed back by hand. ContactStore keeps both the privacy mode
 * and the list stored for mode 2, and the test shows that switching the mode leaves that list in
 * place.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mivevia.data.ContactStore;
import com.mivevia.data.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Choosing who sees my statuses, and the contacts of the "only share with" list. */
@RunWith(RobolectricTestRunner.class)
public class StatusPrivacyTest {

    @Test
    public void onlyShareWithAPickedContactThenBackToAllContacts() {
        // Two person jids and one g.us group are seeded, and the recipients list later shows two
        // rows, so the group is left out.
        for (String jid : new String[]{"111" + com.lanvedor.plus.Utils.getServerStringID(), "222" + com.lanvedor.plus.Utils.getServerStringID(), "g-1@g.us"}) {
            ContentValues chat = new ContentValues();
            chat.put("key_remote_jid", jid);
            DatabaseHelper.getInstance().getWritableDatabase().insert("chat_list", null, chat);
        }
        ActivityController<StatusPrivacyActivity> privacy = Robolectric.buildActivity(StatusPrivacyActivity.class).setup();
        privacy.get().findViewById(R.id.status_privacy_only).performClick();
        // The started intent is kept so the same request can be answered later with receiveResult.
        Intent pick = shadowOf(privacy.get()).getNextStartedActivity();
        StatusRecipientsActivity recipients = Robolectric.buildActivity(StatusRecipientsActivity.class, pick).setup().get();
        ListView list = recipients.findViewById(R.id.status_recipients_list);
        assertEquals(2, list.getCount());
        // Filtering on "222" leaves one of the two rows.
        recipients.searchController.field.setText("222");
        assertEquals(1, list.getCount());
        // Lays out the list's rows so that getChildAt(0) returns a real view to click.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        // Menu item 1 saves the choice and finishes the picker.
        recipients.onOptionsItemSelected(new RoboMenuItem(1));
        ShadowLooper.idleMainLooper();
        assertTrue(recipients.isFinishing());
        // The mode becomes 2, and the list stored under 2 holds only the picked jid.
        assertEquals(2, ContactStore.getInstance().getStatusPrivacy());
        assertEquals(Collections.singletonList("222" + com.lanvedor.plus.Utils.getServerStringID()), ContactStore.getInstance().getStatusPrivacyList(2));

        // Delivers the picker's result by hand, and the radio button for "only share with" then
        // shows as checked.
        shadowOf(privacy.get()).receiveResult(pick, android.app.Activity.RESULT_OK, null);
        assertTrue(((RadioButton) privacy.get().findViewById(R.id.status_privacy_only)).isChecked());
        privacy.get().findViewById(R.id.status_privacy_contacts).performClick();
        // Choosing all contacts sets the mode to 0 and keeps the list stored under 2 unchanged.
        assertEquals(0, ContactStore.getInstance().getStatusPrivacy());
        assertEquals(Collections.singletonList("222" + com.lanvedor.plus.Utils.getServerStringID()), ContactStore.getInstance().getStatusPrivacyList(2));
    }
}
