/*
 * Checks that the mute and unmute confirmation dialogs shown over a contact's status playback
 * change that contact's state in StatusMuteStore, and that playback is paused only while a dialog
 * is open.
 */
package com.mivevia.statusplayback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mivevia.MuteStatusDialogFragment;
import com.mivevia.StatusMuteStore;
import com.mivevia.UnmuteStatusDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Muting and unmuting a contact's status from the dialogs shown over playback. */
@RunWith(RobolectricTestRunner.class)
public class StatusMuteTest {
    private static final String JID = "123" + com.lanvedor.plus.Utils.getServerStringID();

    /**
     * Shows the dialog and checks that playback pauses while it is up, then presses the positive
     * button and checks that playback resumes. Each idle lets the fragment transaction or click
     * handling run before its check.
     */
    private void confirm(StatusPlaybackActivity activity, android.support.v4.app.DialogFragment dialog) {
        activity.showDialogFragment(dialog);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.paused);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.paused);
    }

    @Test
    public void muteThenUnmuteAContactsStatus() {
        StatusPlaybackActivity activity = Robolectric.buildActivity(StatusPlaybackActivity.class,
                new android.content.Intent().putExtra("jid", JID)).setup().get();
        // Muting first lets the unmute step prove that the state flips back for the same jid.
        confirm(activity, MuteStatusDialogFragment.newInstance(JID));
        assertTrue(StatusMuteStore.getInstance().isStatusMuted(JID));
        confirm(activity, UnmuteStatusDialogFragment.newInstance(JID));
        assertFalse(StatusMuteStore.getInstance().isStatusMuted(JID));
    }
}
