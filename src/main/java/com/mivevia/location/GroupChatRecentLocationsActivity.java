/*
 * Shows a group's location messages on a map that loads asynchronously. Nothing is centred until
 * the map controller arrives, and then the newest message (index 0) is shown. `selected` is the
 * index into the sorted `messages` list used by stepping, camera moves and cluster highlighting.
 * `refreshClusterMarkers` rebuilds the markers, tagging each with its group of messages. A marker
 * click copies that group into `participants` and rebuilds dialog 0, which offers contact options
 * for one member or a name picker for several.
 */
package com.mivevia.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.maps.MapController;
import com.facebook.maps.MapOptions;
import com.facebook.maps.MapReadyCallback;
import com.facebook.maps.Projection;
import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerIconFactory;
import com.facebook.maps.tiles.MarkerOptions;
import com.facebook.maps.tiles.MarkerOverlay;
import com.mivevia.BaseActivity2;
import com.mivevia.R;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ui.util.PluralIds;
import maps.camera.CameraUpdates;

/**
 * The latest location message of each member of a group (Intent extra "jid"), newest first: next
 * and previous step through them, the toggle centres the map on me. Markers that fall within 40 px
 * of each other at the current zoom are drawn as one; tapping one with several members asks which
 * (dialog 0).
 */
public class GroupChatRecentLocationsActivity extends BaseActivity2 {
    private final LocationManager2 locationManager = LocationManager2.getInstance();
    public LocationModeView mapView;
    public MapController map;
    /**
     * The zoom used to size the cluster cells in `refreshClusterMarkers`.
     */
    public float zoomLevel;
    /** The members the participant dialog (0) offers. */
    public List<Message2> participants = new ArrayList<>();
    final List<Message2> messages = new ArrayList<>();
    final List<MarkerOverlay> markers = new ArrayList<>();
    int selected;
    String jid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_locations);
        jid = getIntent().getStringExtra("jid");
        messages.addAll(locationManager.getLiveLocations(jid));
        // Sorted newest first by timestamp, so index 0 is the latest message and "next" moves to
        // older ones.
        Collections.sort(messages, new Comparator<Message2>() {
            @Override
            public int compare(Message2 a, Message2 b) {
                return Long.compare(b.timestamp, a.timestamp);
            }
        });
        findViewById(R.id.recent_locations_next).setOnClickListener(new RecentLocationsStartClickListener(this));
        findViewById(R.id.recent_locations_previous).setOnClickListener(new RecentLocationsStopClickListener(this));
        findViewById(R.id.recent_locations_my_location).setOnClickListener(new RecentLocationsToggleClickListener(this));
        mapView = new LocationModeView(this, new MapOptions());
        ((ViewGroup) findViewById(R.id.recent_locations_map)).addView(mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new MapReadyCallback() {
            @Override
            public void onMapReady(MapController controller) {
                map = controller;
                map.cameraListener = new RecentLocationsCameraListener(GroupChatRecentLocationsActivity.this);
                map.clickListener = marker -> {
                    // The tag is the message group set in `refreshClusterMarkers`. The dialog is
                    // removed before it is shown so `onCreateDialog` runs again with the new
                    // participants and does not reuse the cached dialog.
                    participants = new ArrayList<>((List<Message2>) marker.getTag());
                    PluralIds.removeDialog(GroupChatRecentLocationsActivity.this, 0);
                    PluralIds.showDialog(GroupChatRecentLocationsActivity.this, 0);
                    return true;
                };
                // This runs only once the map exists; `showLocation` does nothing while `map` is
                // null.
                showLocation(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view has to receive the activity's resume and pause calls itself.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A group of one gets the contact-options list; two or more get a picker listing each
        // member's `remoteResource`; any other id falls through to the superclass.
        if (id == 0 && participants.size() == 1) {
            // One member: what to do with that contact.
            com.mivevia.data.ChatInfo member = com.mivevia.data.ChatDataStore.getInstance().getChatInfo(participants.get(0).remoteResource);
            return new AlertDialog.Builder(this).setItems(R.array.recent_locations_contact_options,
                    new ContactOptionsClickListener(this, member, com.mivevia.ConversationHelper.getInstance(), com.mivevia.contact.ContactFormatter.instance,
                            com.mivevia.ActivityLauncher.getInstance(), com.mivevia.contact.ContactFormatter.format(member))).create();
        }
        if (id != 0 || participants.size() < 2) {
            return super.onCreateDialog(id);
        }
        String[] names = new String[participants.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = participants.get(i).remoteResource;
        }
        return new AlertDialog.Builder(this)
                .setItems(names, new RecentLocationsSelectListener(this, new ArrayList<>(participants))).create();
    }

    public void selectNextMessage() {
        // The index is clamped at the last message. With three messages, "next" at index 2 stays
        // at 2. With none, the index would be -1, but `showLocation` returns first.
        showLocation(Math.min(selected + 1, messages.size() - 1));
    }

    public void selectPreviousMessage() {
        showLocation(Math.max(selected - 1, 0));
    }

    public void followMyLocation() {
        mapView.setLocationMode(1);
    }

    private void showLocation(int index) {
        if (map == null || messages.isEmpty()) {
            return;
        }
        selected = index;
        Message2 message = messages.get(index);
        map.animateCamera(CameraUpdates.centerAt(new MapPoint(message.latitude, message.longitude),
                Math.max(map.getCameraPosition().zoom, 15f)));
    }

    /** Draws one marker per group of messages within 40 px of each other at the current zoom. */
    void refreshClusterMarkers() {
        // Old markers are removed first so repeated refreshes do not stack them.
        for (MarkerOverlay marker : markers) {
            marker.removeFromMap();
        }
        markers.clear();
        // The cell is 40 px as a share of the map's pixel width at this zoom, tileSize × 2^zoom.
        // With tileSize 256 at zoom 2 that is 40/1024 ≈ 0.039, and the projected x and y are
        // divided by it.
        double cell = 40.0 / (map.tileSize * Math.pow(2, zoomLevel));
        Map<String, List<Message2>> cells = new HashMap<>();
        List<String> order = new ArrayList<>();
        for (Message2 message : messages) {
            // Points whose floored cell indexes match share a key, and so share a marker.
            String key = (long) Math.floor(Projection.longitudeToX(message.longitude) / cell) + ","
                    + (long) Math.floor(Projection.latitudeToY(message.latitude) / cell);
            if (!cells.containsKey(key)) {
                cells.put(key, new ArrayList<Message2>());
                // `order` keeps the first-seen order of cells, which the HashMap alone loses, so
                // markers follow the newest-first message order.
                order.add(key);
            }
            cells.get(key).add(message);
        }
        for (String key : order) {
            List<Message2> group = cells.get(key);
            MarkerOptions options = new MarkerOptions();
            // The marker sits at the cell's first message, which is its newest, and takes that
            // message's sender as its title.
            options.position = new MapPoint(group.get(0).latitude, group.get(0).longitude);
            // The icon shows the member count only when several share the marker.
            options.buffer = MarkerIconFactory.create(group.size() > 1 ? String.valueOf(group.size()) : "",
                    new MarkerIconFactory.Callback());
            options.title = group.get(0).remoteResource;
            MarkerOverlay marker = map.addMarker(options);
            marker.setTag(group);
            // The marker that holds the selected message opens its info view. An empty list adds
            // no markers, so this never indexes into it.
            if (group.contains(messages.get(selected))) {
                marker.createInfoView();
            }
            markers.add(marker);
        }
    }
}
