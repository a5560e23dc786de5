/*
 * Drives the location picker from the device's fix to a stored location message. setUp empties the
 * message store, points the picker at a local places server seeded with places from sources 1 and
 * 3, and grants the location permission. Each test opens the picker, sets the geocoder's answer,
 * then delivers a GPS fix. Because the place and address lookups finish off the main thread,
 * waitFor polls while idling the main looper. Results are read from the same store the chat screen
 * uses. The last test turns every provider off and expects the picker to offer the system's
 * location settings.
 */
package com.mivevia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.mivevia.Conversation;
import com.mivevia.data.AppPrefs;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StoreTestSupport;
import com.mivevia.protocol.Message2;
import com.mivevia.stubs.PlacesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Locale;

/**
 * The location picker: the device's fix (Robolectric's location manager) lists the places near it
 * from the places stand-in, and the picked place, or the current location with its address, goes
 * to the chat as a location message.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {
    private static final String JID = "15550170" + com.lanvedor.plus.Utils.getServerStringID();
    private PlacesServer server;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
        // Deleting the database file means messages from earlier tests cannot become the newest
        // row that lastMessage reads.
        RuntimeEnvironment.getApplication().deleteDatabase("msgstore.db");
        // Resets the places source held in AppPrefs, because the long-press test leaves it set to
        // 3.
        AppPrefs.placesSource = 0;
        server = new PlacesServer();
        // Seen from the fix at 52.5200, 13.4050, Cafe Luna lies about 56 m away and Harbour Museum
        // about 4.4 km away. Other Source Bar lies about 23 m away but comes from source 3.
        server.add(1, "Cafe Luna", "Main Street 1", 52.5205, 13.4049);
        server.add(1, "Harbour Museum", "Quay 9", 52.5600, 13.4700);
        server.add(3, "Other Source Bar", "Main Street 3", 52.5202, 13.4051);
        // The controller reads the server's base address from this preference, so place lookups go
        // to the local server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LocationPickerController.PLACES_SERVER_SETTING, server.base()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LocationPicker openAt(double latitude, double longitude, String address) {
        return openAt(new Intent(RuntimeEnvironment.getApplication(), LocationPicker.class).putExtra("jid", JID), latitude, longitude, address);
    }

    /** Opens the picker by intent, then the device's fix arrives; the address lookup finds address. */
    private static LocationPicker openAt(Intent intent, double latitude, double longitude, String address) {
        LocationPicker picker = Robolectric.buildActivity(LocationPicker.class, intent).setup().get();
        Address found = new Address(Locale.US);
        found.setAddressLine(0, address);
        // The geocoder's answer is set before the fix arrives, so the address lookup the fix
        // triggers finds it.
        shadowOf(picker.controller.geocoder).setFromLocation(Collections.singletonList(found));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // Runs the work the fix posted on the main thread before the picker is returned.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    private static void waitFor(LocationPicker picker) throws InterruptedException {
        // Both the places and the current place's address must be in before a test clicks
        // anything.
        waitFor(() -> picker.controller.loaded && picker.controller.currentPlace.address != null);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 30 ms apart, for about 3 s in all. It never fails by itself; on a
        // timeout, the assertions that follow fail instead.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The chat's newest message, as the chat screen reads it (the store's rows come newest first). */
    private static Message2 lastMessage() {
        // try-with-resources closes the cursor once the single message has been read from it.
        try (Cursor c = MessageStore.getInstance().loadMessages(JID, 1L, Integer.MAX_VALUE).cursor) {
            return MessageStore.getInstance().getMessageFromCursor(c, JID);
        }
    }

    @Test
    public void theChatsAttachLocationPicksANearbyPlaceAndSendsIt() throws Exception {
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.intentForJid(RuntimeEnvironment.getApplication(), JID)).setup().get();
        // The attach item opens the picker for result. The picker is then built from that same
        // intent, so it carries the chat's jid.
        com.mivevia.AttachmentPopupTest.attach(chat, android.arch.persistence.a.c.c_2.pj);
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(LocationPicker.class.getName(), opened.intent.getComponent().getClassName());
        LocationPicker picker = openAt(opened.intent, 52.5200, 13.4050, "Main Street 2");
        waitFor(picker);

        // Only the place of the picker's source within 100 m is listed, and shown on the map.
        ListView list = picker.controller.placesList;
        // Exactly one place is listed: Harbour Museum is beyond 100 m, and Other Source Bar
        // belongs to the other source.
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        assertEquals("Cafe Luna", picker.controller.placesResult.getPlace(0).name);
        assertTrue(picker.controller.placesResult.getPlace(0).marker != null);

        // The first row after the headers is Cafe Luna. Clicking it sends the place and finishes
        // the picker.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(picker.isFinishing());
        Message2 sent = lastMessage();
        assertEquals(5, sent.mediaWaType);
        // The place's name and address go into mediaName and mediaCaption, and the place's own
        // coordinates, not the fix's, go into the message.
        assertEquals("Cafe Luna", sent.mediaName);
        assertEquals("Main Street 1", sent.mediaCaption);
        assertEquals(52.5205, sent.latitude, 1e-9);
        assertTrue(sent.key.fromMe);

        // Back in the chat, the location is its newest row.
        shadowOf(chat).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        android.widget.Adapter rows = chat.listView.getAdapter();
        assertEquals("Cafe Luna", ((Message2) rows.getItem(rows.getCount() - 1)).mediaName);
    }

    @Test
    public void theCurrentLocationIsSentWithItsAddress() throws Exception {
        LocationPicker picker = openAt(52.5200, 13.4050, "Main Street 2");
        waitFor(picker);

        // Sending the current location uses the geocoder's address line as the message name and
        // the fix's coordinates as its position.
        picker.controller.headerView.findViewById(com.mivevia.R.id.location_picker_send_current).performClick();
        assertTrue(picker.isFinishing());
        Message2 sent = lastMessage();
        assertEquals(5, sent.mediaWaType);
        assertEquals("Main Street 2", sent.mediaName);
        assertEquals(13.4050, sent.longitude, 1e-9);
    }

    @Test
    public void theHiddenSwitchAsksTheOtherPlacesSource() throws Exception {
        LocationPicker picker = openAt(52.5200, 13.4050, "Main Street 2");
        waitFor(picker);
        // Long-pressing this header view switches the picker to the other source. Only the reload
        // is awaited, since the address is already known.
        picker.controller.headerView.findViewById(android.arch.persistence.a.c.c_2.kv).performLongClick();
        waitFor(() -> picker.controller.loaded);
        // The source is now 3, so the only result is that source's place.
        assertEquals(3, AppPrefs.getPlacesSource(picker.controller.config));
        assertEquals(1, picker.controller.placesResult.places.size());
        assertEquals("Other Source Bar", picker.controller.placesResult.getPlace(0).name);
    }

    @Test
    public void withEveryProviderOffThePickerOffersTheLocationSettings() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the picker has no way to get a fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPicker.class).putExtra("jid", JID);
        LocationPicker picker = Robolectric.buildActivity(LocationPicker.class, intent).setup().get();
        // Five seconds of looper time let any delayed work run, so the picker's dialog is showing.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the system location settings for result.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
    }
}
