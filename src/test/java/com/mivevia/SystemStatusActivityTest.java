/*
 * Checks the two buttons of the system-status screen, which is opened with a title, a text and a
 * numeric code in its intent. Done starts the problem-report activity with those three values
 * moved to the report's own extra keys, then finishes the screen. Close only finishes it.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemStatusActivityTest {
    /**
     * Builds and fully starts a fresh screen on each call, with the same three extras every time.
     */
    private static SystemStatusActivity open() {
        return Robolectric.buildActivity(SystemStatusActivity.class, new Intent()
                .putExtra(SystemStatusActivity.EXTRA_TITLE, "outage").putExtra(SystemStatusActivity.EXTRA_TEXT, "no media")
                .putExtra(SystemStatusActivity.EXTRA_CODE, 4)).setup().get();
    }

    @Test
    public void doneGoesOnToTheReportWithTheStatusAndCloseOnlyCloses() {
        SystemStatusActivity screen = open();
        screen.findViewById(R.id.system_status_done).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(DescribeProblemActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("outage", report.getStringExtra(DescribeProblemActivity.EXTRA_TITLE));
        assertEquals("no media", report.getStringExtra(DescribeProblemActivity.EXTRA_DESCRIPTION));
        // The default of 0 differs from 4, so this fails if the code is not carried over.
        assertEquals(4, report.getIntExtra(DescribeProblemActivity.EXTRA_TYPE, 0));
        assertTrue(screen.isFinishing());

        // A second screen is needed because the first one is already finishing.
        SystemStatusActivity other = open();
        other.findViewById(R.id.system_status_close).performClick();
        // No activity is started, so close does nothing but finish.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}
