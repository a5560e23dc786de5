/*
 * Drives the text repeater screen end to end: the share button with and without the new-line
 * checkbox, the copy button and the share menu item each put the repeated text where the test can
 * read it back. Every share click is followed by one call to shared, which reads the chooser that
 * click started.
 */
package com.jallavex.textrepeater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.mivevia.R;

import com.mivevia.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextRepeaterTest {

    /**
     * Takes the next started activity, which must be a chooser, and returns the plain text of the
     * intent wrapped inside it; getNextStartedActivity consumes the entry, so the next call sees
     * the next share.
     */
    private static String shared(MainActivity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void repeatsTextToShareOrCopy() {
        MainActivity a = (MainActivity) Start.boot(Start.launcher(MainActivity.class.getName()));
        a.findViewById(R.id.button_share).performClick();
        // With the text field still empty, sharing only shows this toast and starts no chooser.
        assertEquals("Nothing to repeat", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.editText)).setText("ab");
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(3);
        // "ab" with the seek bar at 3 gives three copies joined with no separator.
        a.findViewById(R.id.button_share).performClick();
        assertEquals("ababab", shared(a));

        // Ticking the checkbox puts a new line after every copy, the last one included.
        a.findViewById(R.id.checkbox).performClick();
        a.findViewById(R.id.button_share).performClick();
        assertEquals("ab\nab\nab\n", shared(a));
        a.findViewById(R.id.button_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ab\nab\nab\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(a).clickMenuItem(R.id.share);
        assertEquals(true, shared(a).contains("https://textrepeater.example"));
    }
}
