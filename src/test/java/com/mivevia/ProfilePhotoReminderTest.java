/*
 * Builds the reminder activity and checks that the emoji popup and the spacer switch when the name
 * field is tapped. It then inserts an emoji picked from the search at the cursor, closes the
 * screen, and reads the saved name back from the default shared preferences.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.mivevia.emoji.EmojiSearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile reminder: the emoji popup holds the spacer's place until a tap on the name brings the
 * keyboard; an emoji from the search goes into the name, which close keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoReminderTest {

    @Test
    public void theEmojiPopupGivesWayToTheKeyboardAndCloseKeepsTheName() {
        ProfilePhotoReminder reminder = Robolectric.buildActivity(ProfilePhotoReminder.class).setup().get();
        reminder.findViewById(R.id.profile_photo_reminder_emoji).performClick();
        assertTrue(reminder.emojiPopup.isOpen());
        assertEquals(View.VISIBLE, reminder.spacerView.getVisibility());

        reminder.findViewById(R.id.profile_photo_reminder_name).performClick();
        // The switch to the keyboard runs from the main looper's queue, so the popup and spacer
        // change only after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reminder.emojiPopup.isOpen());
        assertEquals(View.INVISIBLE, reminder.spacerView.getVisibility());

        reminder.nameEntry.setText("Ann ");
        // Putting the cursor after the trailing space, at position 4, makes the pick append to
        // "Ann ".
        reminder.nameEntry.setSelection(4);
        try {
            // Calls the search listener directly, as a chosen result would. Code point 0x1F600
            // becomes the two UTF-16 units that appear in the expected name.
            reminder.emojiSearch.listener.onEmojiSelected(new EmojiSearchResult(new int[]{0x1F600}));
        } finally {
            // the pick is a recent emoji now: other tests start with none
            com.mivevia.emoji.RecentEmojis.INSTANCE.weights = null;
        }
        // Close finishes the activity and writes the name under "push_name", where the final
        // assertion reads it.
        reminder.findViewById(R.id.profile_photo_reminder_close).performClick();
        assertTrue(reminder.isFinishing());
        assertEquals("Ann \uD83D\uDE00", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("push_name", null));
    }
}
