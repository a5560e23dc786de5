/*
 * Checks GroupChatRecentLocationsActivity on the latest locations of a group's members, fed in
 * through LocationManager2. It covers moving the camera from the newest location to the oldest and
 * back, merging nearby markers when zoomed out, and the dialogs that a marker tap opens. The test
 * reads the activity's map, markers and participants fields directly, and follows each dialog
 * choice to the Intent it started.
 */
package com.mivevia.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.maps.tiles.CameraPosition;
import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerOverlay;
import com.mivevia.R;
import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

import maps.camera.CameraUpdates;

@RunWith(RobolectricTestRunner.class)
public class GroupChatRecentLocationsActivityTest {

    private static Message2 location(String sender, long timestamp, double latitude, double longitude) {
        // The sender string is used both as the message key id and as remoteResource, the member
        // the location belongs to.
        Message2 message = new Message2(new Message2.MessageKey("club@g.us", false, sender));
        message.remoteResource = sender;
        message.latitude = latitude;
        message.longitude = longitude;
        message.timestamp = timestamp;
        return message;
    }

    private static void assertCameraAt(GroupChatRecentLocationsActivity activity, double latitude, double longitude) {
        // Lets two seconds of main-looper time pass so any pending camera move finishes before the
        // target is read; each coordinate may be off by up to 1e-3 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CameraPosition position = activity.map.getCameraPosition();
        assertEquals(latitude, position.target.latitude, 1e-3);
        assertEquals(longitude, position.target.longitude, 1e-3);
    }

    @Test
    public void stepsThroughTheLatestLocationsAndAsksWhichMemberOfAGroupedMarker() {
        LocationManager2 locations = LocationManager2.getInstance();
        Message2 newest = location("1" + com.lanvedor.plus.Utils.getServerStringID(), 3000L, 52.52, 13.405);
        Message2 middle = location("2" + com.lanvedor.plus.Utils.getServerStringID(), 2000L, 52.53, 13.405);
        locations.onLocationMessage(newest);
        locations.onLocationMessage(middle);
        locations.onLocationMessage(location("3" + com.lanvedor.plus.Utils.getServerStringID(), 1000L, 48.8566, 2.3522));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatRecentLocationsActivity.class)
                .putExtra("jid", "club@g.us");
        GroupChatRecentLocationsActivity activity =
                Robolectric.buildActivity(GroupChatRecentLocationsActivity.class, intent).setup().get();

        // The camera starts on the newest location, at time 3000; next steps to older ones (2000,
        // then 1000) and previous steps back.
        assertCameraAt(activity, 52.52, 13.405);
        activity.findViewById(R.id.recent_locations_next).performClick();
        assertCameraAt(activity, 52.53, 13.405);
        activity.findViewById(R.id.recent_locations_next).performClick();
        assertCameraAt(activity, 48.8566, 2.3522);
        activity.findViewById(R.id.recent_locations_previous).performClick();
        assertCameraAt(activity, 52.53, 13.405);
        // At the starting zoom, each of the three locations has its own marker.
        assertEquals(3, activity.markers.size());

        // Zoomed out, the two in Berlin are one marker; tapping it asks which of them.
        activity.map.moveCamera(CameraUpdates.centerAt(new MapPoint(50, 8), 5f));
        assertEquals(2, activity.markers.size());
        MarkerOverlay berlin = activity.markers.get(0);
        activity.map.clickListener.onMarkerClick(berlin);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the member chooser is the middle member, so the list puts the newest first;
        // participants then holds only that member.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(Collections.singletonList(middle), activity.participants);

        // Dialog 0 then offers what to do with that member: message them, or add them to the contacts.
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(options).clickOnItem(0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("2" + com.lanvedor.plus.Utils.getServerStringID(), chat.getStringExtra("jid"));
        // Item 3 starts a request with code 11 whose phone extra is the member's number with a
        // leading '+'.
        shadowOf(options).clickOnItem(3);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, add.requestCode);
        assertEquals("+2", add.intent.getStringExtra("phone"));
        // a member with a name but not in the address book goes to the insert screen with that name
        com.mivevia.data.ChatDataStore.getInstance().getChatInfo("2" + com.lanvedor.plus.Utils.getServerStringID()).displayName = "Bea";
        android.content.pm.ResolveInfo contacts = new android.content.pm.ResolveInfo();
        contacts.activityInfo = new android.content.pm.ActivityInfo();
        contacts.activityInfo.packageName = "contacts";
        contacts.activityInfo.name = "contacts.Insert";
        // Registers an activity for the contacts insert Intent so that it resolves; item 2 is then
        // expected to start it with request code 10 and the member's display name.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_INSERT, android.provider.ContactsContract.Contacts.CONTENT_URI), contacts);
        shadowOf(options).clickOnItem(2);
        ShadowActivity.IntentForResult insert = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, insert.requestCode);
        assertEquals("Bea", insert.intent.getStringExtra("name"));

        // another marker asks afresh: Paris has one member, "3"
        activity.map.clickListener.onMarkerClick(activity.markers.get(1));
        // Paris has only one member; item 0 of the latest dialog opens a chat with member 3.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("3" + com.lanvedor.plus.Utils.getServerStringID(), shadowOf(activity).getNextStartedActivity().getStringExtra("jid"));
    }
}
