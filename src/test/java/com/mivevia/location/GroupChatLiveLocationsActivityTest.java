/*
 * Feeds live-location messages straight into the LocationManager2 singleton, then opens
 * GroupChatLiveLocationsActivity for one group. It checks the markers, the member list and the
 * stop-sharing flow. Each marker's tag is a LocationCluster whose items are the messages it
 * covers, and a marker for a single member is found in the markers map under that member's sender.
 * Map taps go through the map view's touch dispatch at the marker's projected screen point. Since
 * the manager and JidRegistry are singletons, whatever a test puts in is what the activity reads
 * when it starts.
 */
package com.mivevia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerOverlay;
import com.mivevia.JidRegistry;
import com.mivevia.Me;
import com.mivevia.R;
import com.mivevia.location.model.LocationCluster;
import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GroupChatLiveLocationsActivityTest {

    /**
     * Builds an incoming message in the family group with the given id, sender and coordinates;
     * all three share the fixed timestamp of 1000.
     */
    private static Message2 live(String sender, String id, double latitude, double longitude) {
        Message2 message = new Message2(new Message2.MessageKey("family@g.us", false, id));
        message.remoteResource = sender;
        message.latitude = latitude;
        message.longitude = longitude;
        message.timestamp = 1000L;
        return message;
    }

    /**
     * Projects the marker's position to screen pixels and sends a down and an up 50 ms apart at
     * that point, so the map sees a tap. It then runs 500 ms of main-looper time for the tap's
     * handling.
     */
    private static void tap(GroupChatLiveLocationsActivity activity, MarkerOverlay marker) {
        Point point = activity.map.projection.toPoint(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void membersCloseTogetherClusterAndATapOnTheClusterSplitsIt() {
        LocationManager2 locations = LocationManager2.getInstance();
        // The two Berlin points lie a few tens of metres apart and Paris is far away, so at the
        // opening zoom the close pair share one marker.
        locations.onLocationMessage(live("1" + com.lanvedor.plus.Utils.getServerStringID(), "a", 52.5200, 13.4050));
        locations.onLocationMessage(live("2" + com.lanvedor.plus.Utils.getServerStringID(), "b", 52.5202, 13.4053));
        locations.onLocationMessage(live("3" + com.lanvedor.plus.Utils.getServerStringID(), "c", 48.8566, 2.3522));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatLiveLocationsActivity.class)
                .putExtra("jid", "family@g.us");
        GroupChatLiveLocationsActivity activity =
                Robolectric.buildActivity(GroupChatLiveLocationsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // All three in view: the two in Berlin are one marker.
        assertEquals(2, activity.markers.size());
        MarkerOverlay paris = activity.markers.get("3" + com.lanvedor.plus.Utils.getServerStringID());
        assertEquals(1, ((LocationCluster) paris.getTag()).items.size());
        // The loop keeps whichever marker is not the Paris one; with exactly two markers, that is
        // the Berlin cluster.
        MarkerOverlay berlin = null;
        for (MarkerOverlay marker : activity.markers.values()) {
            berlin = marker == paris ? berlin : marker;
        }
        assertEquals(2, ((LocationCluster) berlin.getTag()).items.size());

        // Tapping the cluster zooms to its members and shows them apart.
        tap(activity, berlin);
        // Two more seconds of looper time let the zoom finish, after which every member has its
        // own marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, activity.markers.size());

        // Tapping one member selects it.
        MarkerOverlay second = activity.markers.get("2" + com.lanvedor.plus.Utils.getServerStringID());
        tap(activity, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The selected cluster in the live-locations view starts with the same message object that
        // the tapped marker's cluster holds.
        assertSame(((LocationCluster) second.getTag()).items.get(0), activity.liveLocationsView.selectedCluster.items.get(0));
    }

    @Test
    public void theListPutsMyShareFirstAndItsButtonStopsIt() {
        // The current user is registered with number "9" and a jid built the same way as the
        // senders below, so the "9" message is the user's own share.
        JidRegistry.getInstance().me = new Me("", "9", "9" + com.lanvedor.plus.Utils.getServerStringID(), "me");
        LocationManager2 locations = LocationManager2.getInstance();
        // One subscriber is added to the team group; the last check expects the stop flow to leave
        // the group's subscriber list empty.
        locations.addSubscriber("team@g.us", "5" + com.lanvedor.plus.Utils.getServerStringID(), 0L);
        locations.onLocationMessage(teamLive("8" + com.lanvedor.plus.Utils.getServerStringID(), 40.0, -3.7));
        locations.onLocationMessage(teamLive("9" + com.lanvedor.plus.Utils.getServerStringID(), 41.4, 2.17));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatLiveLocationsActivity.class)
                .putExtra("jid", "team@g.us");
        GroupChatLiveLocationsActivity activity =
                Robolectric.buildActivity(GroupChatLiveLocationsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.live_locations_list);
        // Measuring and laying out the list at 480 by 400 binds view holders for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        assertEquals(2, list.getAdapter().getItemCount());
        View mine = list.findViewHolderForAdapterPosition(0).itemView;
        View other = list.findViewHolderForAdapterPosition(1).itemView;
        // The user's own share is row 0, named "+9"; the other member's row hides its stop button.
        assertEquals("+9", ((TextView) mine.findViewById(R.id.live_location_row_name)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.live_location_row_stop).getVisibility());

        // A row shows its member on the map; my row's button stops my share.
        other.performClick();
        assertEquals("8" + com.lanvedor.plus.Utils.getServerStringID(), activity.liveLocationsView.selectedCluster.items.get(0).remoteResource);
        // The stop button on the user's row asks for confirmation; its positive button confirms,
        // and idling lets the stop finish.
        mine.findViewById(R.id.live_location_row_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getSubscribers("team@g.us").isEmpty());
    }

    /**
     * Like live, but for the team group: the sender doubles as the message key id, and no
     * timestamp is set.
     */
    private static Message2 teamLive(String sender, double latitude, double longitude) {
        Message2 message = new Message2(new Message2.MessageKey("team@g.us", false, sender));
        message.remoteResource = sender;
        message.latitude = latitude;
        message.longitude = longitude;
        return message;
    }
}
