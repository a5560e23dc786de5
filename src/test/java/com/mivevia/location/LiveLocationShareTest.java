/*
 * Each test drives the real activities against the LocationManager2 singleton, so setUp stops
 * every share left by an earlier test and seeds a last known GPS fix that a new share reports.
 * Dialogs are reached through Robolectric's latest-dialog hook. The main looper is idled after
 * each click so that posted updates reach the screen's list before it is checked.
 */
package com.mivevia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.mivevia.Conversation;
import com.mivevia.JidRegistry;
import com.mivevia.LiveLocationPrivacyActivity;
import com.mivevia.Me;
import com.mivevia.R;
import com.mivevia.time.Clock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * Sharing my live location from a chat's live-locations screen for a chosen time, its end at the
 * expiry or by my own stop, and the list of my shares.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLocationShareTest {
    /**
     * The activities use this same singleton, so its shares outlive a test unless setUp ends them.
     */
    private final LocationManager2 locations = LocationManager2.getInstance();

    @Before
    public void setUp() {
        // My own identity is put in the registry before any activity opens.
        JidRegistry.getInstance().me = new Me("", "7", "7" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        for (String chat : locations.getSharedChats()) {
            locations.stopSharing(chat);
        }
        // With the fine-location grant and a last known fix at 47.37, 8.54, a new share reports
        // exactly that point, as the latitude check below confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.37);
        fix.setLongitude(8.54);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static GroupChatLiveLocationsActivity open(String jid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatLiveLocationsActivity.class).putExtra("jid", jid);
        GroupChatLiveLocationsActivity activity = Robolectric.buildActivity(GroupChatLiveLocationsActivity.class, intent).setup().get();
        // Idling runs the work the activity posted during setup, before the test clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Shares for the duration of the item chosen in dialog 0. */
    private static void share(GroupChatLiveLocationsActivity activity, int duration) {
        activity.findViewById(R.id.live_locations_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list item at position duration selects that duration, and the positive
        // button confirms it. In these tests, item 0 gives a quarter of an hour and item 1 an
        // hour.
        dialog.getListView().performItemClick(null, duration, duration);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted updates so the new share shows in the list before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myShareShowsUntilItsExpiryAndMyStopEndsIt() {
        GroupChatLiveLocationsActivity activity = open("hikers@g.us");
        share(activity, 0);
        // The share is recorded as one subscriber for the chat and appears as one list entry.
        assertEquals(1, locations.getSubscribers("hikers@g.us").size());
        assertEquals(1, activity.locationList.entries.size());
        assertEquals(47.37, activity.locationList.entries.get(0).latitude, 1e-9);

        // The share lasts the quarter of an hour chosen; at its end the expiry task ends it.
        final long expiresAt = locations.getSubscribers("hikers@g.us").get(0).expiresAt;
        long left = expiresAt - System.currentTimeMillis();
        // The expiry lies at most 15 minutes ahead. The 14-minute lower bound leaves room for the
        // time spent between the share and this check.
        assertTrue(left > 14 * 60000L && left <= 15 * 60000L);
        // The expiry task runs once with a clock pinned at exactly expiresAt, which shows that a
        // share counts as ended when the time equals its expiry.
        new ExpiredSubscriptionPairsTask(locations, new Clock() {
            @Override
            public long currentTime() {
                return expiresAt;
            }
        }).run();
        // Lets the change from the expiry reach the screen's list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getSubscribers("hikers@g.us").isEmpty());
        assertTrue(activity.locationList.entries.isEmpty());

        // Shared again for an hour, my row's button stops it once confirmed.
        share(activity, 1);
        // Creating and binding a holder for position 0 by hand gives a row whose stop button
        // belongs to the first entry.
        BlockList.RowHolder row = activity.locationList.adapter.onCreateViewHolder(
                (android.view.ViewGroup) activity.findViewById(R.id.live_locations_list), 0);
        activity.locationList.adapter.onBindViewHolder(row, 0);
        row.stop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stop only asks first; the share ends when the positive button of this confirmation is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getSubscribers("hikers@g.us").isEmpty());
        assertTrue(activity.locationList.entries.isEmpty());
    }

    @Test
    public void mySharesAreListedAndStopAllEndsThem() {
        // Item 2 is a third duration. This test only needs some share to exist.
        share(open("climbers@g.us"), 2);
        LiveLocationPrivacyActivity privacy = Robolectric.buildActivity(LiveLocationPrivacyActivity.class).setup().get();
        ListView list = privacy.findViewById(R.id.live_location_privacy_list);
        // The privacy list holds its header views plus one row for each shared chat. Since setUp
        // cleared the earlier shares, here that is one row.
        assertEquals(list.getHeaderViewsCount() + locations.getSharedChats().size(), list.getAdapter().getCount());

        // A tap opens the chat.
        int row = list.getHeaderViewsCount() + locations.getSharedChats().indexOf("climbers@g.us");
        list.performItemClick(null, row, row);
        Intent opened = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), opened.getComponent().getClassName());
        assertEquals("climbers@g.us", opened.getStringExtra("jid"));

        // Stop all also asks for confirmation. Afterwards, only the header views remain in the
        // adapter.
        privacy.findViewById(R.id.live_location_privacy_stop_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getSharedChats().isEmpty());
        assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
    }
}
