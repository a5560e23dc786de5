/*
 * Drives the problem-report screen through its image slots, help button and send button. Picking
 * an image fills a slot, and the picker of a filled slot carries initial intents. Help opens the
 * help URI, and a send that no activity resolves shows a retry button that resends once an app can
 * take the intent. One ShadowActivity records every started intent, so each step reads the next
 * intent in order.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DescribeProblemActivityTest {
    @Test
    public void picksAnImageOpensHelpAndRetriesASendThatNoAppTook() {
        DescribeProblemActivity screen = Robolectric.buildActivity(DescribeProblemActivity.class,
                new Intent().putExtra(DescribeProblemActivity.EXTRA_TITLE, "crash")).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ViewGroup column = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Child 3 of the screen's first layout is used as the second slot; the later assertion on
        // images[1] confirms that index.
        View secondSlot = column.getChildAt(3);

        secondSlot.performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Request code 2 marks this pick, and receiveResult below passes the same intent so that
        // the result is routed back to the slot that asked.
        assertEquals(2, pick.requestCode);
        assertNull(pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        Uri image = Uri.parse("content://media/internal/images/media/7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, screen.images[1]);
        // a slot that holds an image offers the entry that empties it
        secondSlot.performClick();
        assertNotNull(shadow.getNextStartedActivityForResult().intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));

        screen.findViewById(R.id.describe_problem_help).performClick();
        assertEquals(HelpUrls.helpUriBuilder().build(), shadow.getNextStartedActivity().getData());

        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // send fails and the retry button shows. Turning the check off afterwards lets the retry
        // go through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.describe_problem_send).performClick();
        View retry = screen.findViewById(R.id.describe_problem_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        // The resent intent sends multiple streams, and its first stream is the image that was
        // picked into the second slot.
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(image, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }
}
