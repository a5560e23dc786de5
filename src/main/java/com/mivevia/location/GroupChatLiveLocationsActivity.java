/*
 * Shows a group's live locations both as a BlockList and as clustered markers on a map. onCreate
 * wires the list, the share button and the show-all button, then creates the map asynchronously.
 * map stays null until onMapReady, and refreshClusters and zoomToItems return early until then.
 * While the activity is resumed it listens to LocationManager2 and rebuilds the list and markers
 * for its own jid on each change. A share flows from BlockList's dialogs through its dispatcher
 * into shareMyLocation.
 */
package com.mivevia.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.maps.CameraUpdate;
import com.facebook.maps.MapController;
import com.facebook.maps.MapOptions;
import com.facebook.maps.MapReadyCallback;
import com.facebook.maps.tiles.MapBounds;
import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerIconFactory;
import com.facebook.maps.tiles.MarkerOptions;
import com.facebook.maps.tiles.MarkerOverlay;
import com.mivevia.BaseActivity2;
import com.mivevia.R;
import com.mivevia.StopLiveLocationDialogFragment;
import com.mivevia.location.model.LocationCluster;
import com.mivevia.protocol.Message2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maps.camera.CameraUpdates;

/**
 * The live locations shared in a group (Intent extra "jid"), clustered on the map. A cluster tap
 * zooms to its members or selects the one member; the my-location button switches the map mode.
 */
public class GroupChatLiveLocationsActivity extends BaseActivity2 implements LocationManager2.Listener {
    private final LocationManager2 locationManager = LocationManager2.getInstance();
    public LocationModeView mapView;
    public MapController map;
    /**
     * One marker per cluster, keyed by markerId; refreshClusters rebuilds the map whole.
     */
    public final Map<String, MarkerOverlay> markers = new HashMap<>();
    LiveLocationsView liveLocationsView;
    BlockList locationList;
    String jid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_locations);
        jid = getIntent().getStringExtra("jid");
        liveLocationsView = new LiveLocationsView(this, findViewById(R.id.live_locations_show_all));
        liveLocationsView.showAllButton.setOnClickListener(view -> {
            // From now on, every change in this chat zooms again to fit everyone (see
            // onLiveLocationsChanged).
            liveLocationsView.showingAll = true;
            view.setVisibility(View.GONE);
            zoomToItems(locationManager.getLiveLocations(jid), true);
        });
        findViewById(R.id.live_locations_my_location).setOnClickListener(new LiveLocationsClickListener(this));
        RecyclerView list = findViewById(R.id.live_locations_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        locationList = new BlockList(this, jid, list, (TextView) findViewById(R.id.live_locations_summary),
                message -> {
                    // A list tap selects the cluster holding the message and opens its marker's
                    // info view; a message in no cluster does nothing.
                    LocationCluster cluster = liveLocationsView.findCluster(message);
                    if (cluster != null) {
                        liveLocationsView.selectCluster(cluster, true);
                        markers.get(cluster.markerId).createInfoView();
                    }
                },
                message -> StopLiveLocationDialogFragment.newInstance(String.valueOf(message.rowId), jid)
                        .show(getSupportFragmentManager(), null));
        locationList.dispatcher = (id, what) -> {
            // Only the share request is acted on; other codes are ignored.
            if (what == BlockList.SHARE) {
                shareMyLocation(id);
            }
        };
        findViewById(R.id.live_locations_share).setOnClickListener(view -> locationList.startSharing());
        // The list is filled before the map exists, so it shows even while the map is still
        // loading.
        new SortAndRefreshRunnable(locationList).run();
        mapView = new LocationModeView(this, new MapOptions());
        ((ViewGroup) findViewById(R.id.live_locations_map)).addView(mapView);
        // The map view is forwarded the activity's lifecycle calls: onCreate here, onResume and
        // onPause below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new MapReadyCallback() {
            @Override
            public void onMapReady(MapController controller) {
                map = controller;
                map.clickListener = new ClusterMarkerClickListener(GroupChatLiveLocationsActivity.this);
                map.mapClickListener = new ClusterTapListener(GroupChatLiveLocationsActivity.this);
                map.cameraListener = new ClusterRefreshListener(GroupChatLiveLocationsActivity.this);
                // The my-location layer is enabled only when fine location is granted; otherwise
                // the map runs without it.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                }
                refreshClusters();
                // The first view fits all shared locations and moves without animation.
                zoomToItems(locationManager.getLiveLocations(jid), false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Changes that arrived while paused are caught up here by rebuilding the markers.
        locationManager.listeners.add(this);
        refreshClusters();
    }

    @Override
    protected void onPause() {
        // Stops listening before the map view pauses, so no change arrives while the map is
        // paused.
        locationManager.listeners.remove(this);
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLiveLocationsChanged(String changedJid) {
        // Changes for other chats are ignored.
        if (changedJid.equals(jid)) {
            new SortAndRefreshRunnable(locationList).run();
            refreshClusters();
            if (liveLocationsView.showingAll) {
                zoomToItems(locationManager.getLiveLocations(jid), true);
            }
        }
    }

    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        // BlockList builds ids 0 and 2 and returns null for the rest, which then go to the
        // superclass.
        android.app.Dialog dialog = locationList.onCreateDialog(id);
        return dialog == null ? super.onCreateDialog(id) : dialog;
    }

    /** Back from the system's location settings (request 0): the pending share is asked for again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pendingId still set means a share is waiting, so startSharing checks the providers again
        // and shows the matching dialog.
        if (requestCode == 0 && locationList.pendingId != null) {
            locationList.startSharing();
        }
    }

    /**
     * Shares my live location in the chat for the chosen time, from the device's last fix; the
     * chat gets my live-location message. Without a fix nothing is shared.
     */
    void shareMyLocation(String chatJid) {
        // Cleared first, so even a share that fails for lack of a fix does not reopen the dialogs
        // on a later return from settings.
        locationList.pendingId = null;
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        android.location.Location fix = null;
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The GPS last fix is preferred; the network fix is used only when GPS has none.
            fix = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
        }
        if (fix == null) {
            android.widget.Toast.makeText(this, R.string.live_locations_no_fix, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // With pendingDuration 1, the share expires at now plus 3,600,000 ms.
        long expiresAt = System.currentTimeMillis() + BlockList.DURATIONS[locationList.pendingDuration];
        com.mivevia.data.MessageStore.getInstance().addMessage(locationManager.share(chatJid, expiresAt, fix.getLatitude(), fix.getLongitude()));
    }

    /** Replaces the markers by those of the clusters at the current camera. */
    void refreshClusters() {
        if (map == null) {
            return;
        }
        // The selection is remembered by its first member message, because clustering builds new
        // cluster objects.
        Message2 selected = liveLocationsView.selectedCluster == null ? null : liveLocationsView.selectedCluster.items.get(0);
        for (MarkerOverlay marker : markers.values()) {
            marker.removeFromMap();
        }
        markers.clear();
        liveLocationsView.cluster(locationManager.getLiveLocations(jid));
        for (LocationCluster cluster : liveLocationsView.clusters) {
            MarkerOptions options = new MarkerOptions();
            options.position = new MapPoint(cluster.latitude, cluster.longitude);
            // The icon shows the member count for clusters of two or more and is empty for a
            // single member.
            options.buffer = MarkerIconFactory.create(cluster.items.size() > 1 ? String.valueOf(cluster.items.size()) : "",
                    new MarkerIconFactory.Callback());
            // Only a single-member cluster gets a title, its markerId.
            options.title = cluster.items.size() == 1 ? cluster.markerId : null;
            MarkerOverlay marker = map.addMarker(options);
            // The tag links the marker back to its cluster for the click listeners.
            marker.setTag(cluster);
            markers.put(cluster.markerId, marker);
        }
        // The cluster that now holds the remembered message becomes selected, or none if no
        // cluster holds it.
        liveLocationsView.selectedCluster = selected == null ? null : liveLocationsView.findCluster(selected);
    }

    /** Moves the camera so that all items are in view; one item is shown at zoom 16. */
    void zoomToItems(List<Message2> items, boolean animate) {
        if (map == null || items.isEmpty()) {
            return;
        }
        CameraUpdate update;
        if (items.size() == 1) {
            // One point has no extent for bounds, so the camera centers on it at zoom 16.
            update = CameraUpdates.centerAt(new MapPoint(items.get(0).latitude, items.get(0).longitude), 16f);
        } else {
            MapBounds.Builder bounds = new MapBounds.Builder();
            for (Message2 item : items) {
                bounds.include(new MapPoint(item.latitude, item.longitude));
            }
            // The 48 dp padding is converted to pixels; at density 2.0 it is 96 px.
            update = CameraUpdates.newBounds(bounds.build(), (int) (48 * getResources().getDisplayMetrics().density));
        }
        // Callers animate for show-all and for live changes, and jump on the map's first load.
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }
}
