/*
 * An activity that shows a map for choosing a place or location to share, and connects a shared
 * picker controller to a map widget. onCreate builds the controller, the marker icons and a map
 * view subclass that watches touches, then asks for the map, which arrives asynchronously in
 * mapReadyCallback. That callback stores the map, installs the click, camera and info window
 * handlers, and moves the camera to a saved position. The anonymous controller subclass supplies
 * the map work the controller asks for, such as markers and camera moves, and most of it does
 * nothing while map is still null. The camera position is written to the instance bundle and to
 * shared preferences, then read back when the map is ready.
 */
package com.mivevia.location;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.facebook.maps.MapController;
import com.facebook.maps.MapOptions;
import com.facebook.maps.tiles.CameraPosition;
import com.facebook.maps.tiles.MapBounds;
import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerIcon;
import com.facebook.maps.tiles.MarkerIconFactory;
import com.facebook.maps.tiles.MarkerOptions;
import com.facebook.maps.tiles.MarkerOverlay;
import com.facebook.maps.tiles.VisibleRegion;
import com.mivevia.AppResources;
import com.mivevia.AppSettings;
import com.mivevia.BaseActivity2;
import com.mivevia.PlaceInfo;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.paths.AppPaths;
import com.mivevia.core.AppContext;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ContactStore;
import com.mivevia.data.MessageStore;
import com.mivevia.emoji.RecentEmojis;
import com.mivevia.messaging.MessageSender;
import com.lanvedor.util.Preconditions;

import maps.camera.CameraUpdates;

/**
 * The activity owns the map, the marker icons and the touch state, and passes lifecycle, menu,
 * dialog and back events to the controller first.
 */
public class LocationPicker extends BaseActivity2 {
    private final ChatDataStore chatManager = ChatDataStore.getInstance();
    private final RecentEmojis recentEmojis = RecentEmojis.INSTANCE;
    /**
     * Icon for search result markers, and the icon a marker goes back to when it is no longer
     * selected.
     */
    public MarkerIcon placeMarkerIcon;
    private MarkerIcon myLocationIcon;
    /**
     * Icon for the marker the user tapped; placeMarkerIcon replaces it again when the selection is
     * cleared.
     */
    public MarkerIcon selectedMarkerIcon;
    LocationModeView mapView;
    public MapController map;
    /**
     * The custom own-location marker; null means it has not been drawn yet or was removed by
     * clearMap.
     */
    public MarkerOverlay myLocationMarker;
    /**
     * Screen position of the last touch-down on the map view, reset to 0 on up or cancel; move
     * events measure their distance from it to decide whether a drag has started.
     */
    public float x;
    public float y;
    /**
     * True from the move that passes the drag threshold until the next up or cancel event.
     */
    public boolean dragging;
    /**
     * The creation bundle, kept until mapReadyCallback uses it to restore the camera and then sets
     * it to null.
     */
    private Bundle savedState;
    private final AppContext appContext = AppContext.instance;
    private final ContactStore contactsManager = ContactStore.getInstance();
    private final MessageStore messageStore = MessageStore.getInstance();
    private final MessageSender messagingService = MessageSender.getInstance();
    /**
     * Controller subclass whose overrides perform the map work the shared picker logic asks for,
     * reading and writing the activity's map and marker fields.
     */
    public final LocationPickerController controller = new LocationPickerController(appContext,
            globalUi, locale, workers,
            chatManager, recentEmojis, connectivity,
            LocationHelper.getInstance(), contactsManager, preferences,
            statistics, messageStore, messagingService, locationPermission, locationSettings, 2) {
        // Passed to every timed camera animation; finishing and cancelling need no follow-up, so
        // both methods are empty.
        private MapController.AnimationCallback cameraCallback = new MapController.AnimationCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onCancel() {
            }
        };

        @Override
        final boolean isMapReady() {
            // The map is set only by the ready callback, so the controller can ask this before it
            // issues map commands.
            return map != null;
        }

        @Override
        public final void showPlaces() {
            // When the own-location marker is absent, the overlays are cleared before the results
            // are drawn. When it is present, clearing is skipped and the new markers are added to
            // what is already on the map.
            if (map != null) {
                if (!this.liveMode && myLocationMarker == null) {
                    clearMap();
                }
                if (!this.liveMode && this.searchController != null) {
                    // One marker per search result. The PlaceInfo is stored as the marker tag so
                    // that PlaceInfoAdapter can read it back, and the marker is stored on the
                    // PlaceInfo so that the place can find its marker.
                    for (PlaceInfo placeInfo : this.searchController.places) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position = new MapPoint(placeInfo.lat, placeInfo.lon);
                        if (!TextUtils.isEmpty(placeInfo.name)) {
                            markerOptions.title = placeInfo.name;
                        }
                        if (!TextUtils.isEmpty(placeInfo.vicinity)) {
                            markerOptions.snippet = placeInfo.vicinity;
                        }
                        markerOptions.buffer = placeMarkerIcon;
                        // Sets the info window's vertical anchor to 0.5.
                        markerOptions.setInfoAnchorY(0.5F);
                        MarkerOverlay marker = map.addMarker(markerOptions);
                        marker.setTag(placeInfo);
                        placeInfo.marker = marker;
                    }
                }
            }
        }

        @Override
        final void clearMap() {
            if (map != null) {
                // clearOverlays also removes the own-location marker, so the reference is dropped
                // first; otherwise later code would move a marker that is no longer on the map
                // instead of adding a new one.
                myLocationMarker = null;
                map.clearOverlays();
            }
        }

        @Override
        final void enableMyLocation() {
            // The built-in my-location layer is turned on only when location permission is
            // granted.
            if (map != null && locationPermission.isGranted()) {
                map.setMyLocationEnabled(true);
            }
        }

        @Override
        final void setMapPadding(int i) {
            if (map != null) {
                // The pixel value from the controller goes to the map as the third argument of
                // scrollTo(0, 0, i).
                map.scrollTo(0, 0, i);
            }
        }

        @Override
        protected final Location getMapCenter() {
            // Returns null until the map exists, so callers must handle a missing center. The
            // result is the camera target, not the middle of the visible bounds.
            Location location = null;
            if (map != null) {
                MapPoint target = map.getCameraPosition().target;
                location = new Location("");
                location.setLatitude(target.latitude);
                location.setLongitude(target.longitude);
            }
            return location;
        }

        @Override
        protected final void centerMap(Location location, int i, boolean z, Float customZoom) {
            if (map != null && location != null) {
                MapPoint latLng = new MapPoint(location.getLatitude(), location.getLongitude());
                float f = map.getCameraPosition().zoom;
                float customF = (customZoom == null ? 0.0f : customZoom.floatValue()) + f;

                map.scrollTo(0, 0, i);

                com.facebook.maps.CameraUpdate update = CameraUpdates.centerAt(latLng, customF);
                if (z) {
                    map.animateCamera(update, 400, cameraCallback);
                } else {
                    map.moveCamera(update);
                }
            }
        }

        @Override
        protected final int getCenterOffsetMeters() {
            Location location = getMapCenter();
            if (map == null || location == null) {
                return 0;
            }
            VisibleRegion visibleRegion = map.projection.getVisibleBounds();
            Location location2 = new Location("");
            location2.setLatitude((visibleRegion.nearLeft.latitude + visibleRegion.farRight.latitude) / 2.0d);
            location2.setLongitude((visibleRegion.nearLeft.longitude + visibleRegion.farRight.longitude) / 2.0d);
            return (int) location.distanceTo(location2);
        }

        @Override
        public final void onLocationChanged(Location location) {
            if (location != null) {
                if (this.lastLocation == null && map != null) {
                    map.moveCamera(CameraUpdates.newPosition(new MapPoint(location.getLatitude(), location.getLongitude())));
                }
                if (this.liveMode && map != null) {
                    // Before the own-location marker is first added, the search result markers are
                    // removed, so live mode shows only that marker; after that the marker is only
                    // moved.
                    if (myLocationMarker == null) {
                        clearMap();
                    }
                    MapPoint latLng = new MapPoint(location.getLatitude(), location.getLongitude());
                    Preconditions.checkNotEmpty(map);
                    if (myLocationMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position = latLng;
                        markerOptions.buffer = myLocationIcon;
                        myLocationMarker = map.addMarker(markerOptions);
                    } else {
                        myLocationMarker.setPosition(latLng);
                        myLocationMarker.setVisible(true);
                    }
                }
                if (this.trackLocation && map != null) {
                    map.animateCamera(CameraUpdates.newPosition(new MapPoint(location.getLatitude(), location.getLongitude())));
                }
                super.onLocationChanged(location);
            }
        }

        @Override
        protected final void collapsePanel() {
            // Works once per open panel: panelEnabled is cleared first, and the map is recentered
            // with a zoom change of -0.5.
            if (this.panelEnabled) {
                this.panelEnabled = false;
                recenterMap(true, Float.valueOf(-0.5f));
            }
        }

        @Override
        final void showSelectedMarkerInfo() {
            // Gives the selected marker the highlighted icon and opens its info window, whose
            // content comes from PlaceInfoAdapter.
            if (map != null && this.markerHolder != null && this.markerHolder.marker != null) {
                MarkerOverlay marker = (MarkerOverlay) this.markerHolder.marker;
                marker.setBuffer(selectedMarkerIcon);
                marker.createInfoView();
            }
        }

        @Override
        final void hideSelectedMarkerInfo() {
            // Closes the selected marker's info window and leaves the marker selected.
            if (map != null && this.markerHolder != null && this.markerHolder.marker != null) {
                MarkerOverlay marker = (MarkerOverlay) this.markerHolder.marker;
                marker.setBuffer(selectedMarkerIcon);
                marker.hide();
            }
        }

        @Override
        final void centerOnMyLocation(boolean z) {
            if (map != null) {
                if (myLocationMarker == null) {
                    clearMap();
                }
                if (lastLocation != null) {
                    MapPoint latLng = new MapPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
                    Preconditions.checkNotEmpty(map);
                    if (myLocationMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position = latLng;
                        markerOptions.buffer = myLocationIcon;
                        myLocationMarker = map.addMarker(markerOptions);
                    } else {
                        myLocationMarker.setPosition(latLng);
                        myLocationMarker.setVisible(true);
                    }

                    // The built-in my-location layer is turned off, so only the custom marker
                    // shows the user's position.
                    map.setMyLocationEnabled(false);
                    CameraPosition.Builder builder = CameraPosition.builder();
                    builder.target = latLng;
                    // Zoom 15 with bearing 0 gives a north-up view, which undoes any rotation made
                    // with the enabled rotate gesture.
                    builder.zoom = 15.0f;
                    builder.bearing = 0.0f;
                    CameraPosition build = builder.build();

                    if (z) {
                        map.animateCamera(CameraUpdates.newCameraPosition(build), 400, cameraCallback);
                    } else {
                        map.moveCamera(CameraUpdates.newCameraPosition(build));
                    }
                }
            }
        }

        @Override
        public final void showBounds(boolean z, MapBounds latLngBounds) {
            if (map != null) {
                MapBounds mapBounds = new MapBounds(new MapPoint(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude), new MapPoint(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude));
                if (z) {
                    map.animateCamera(CameraUpdates.centerAt(mapBounds.getCenter(), 15f));
                } else {
                    map.animateCamera(CameraUpdates.newBounds(mapBounds, (int) (AppResources.DEFAULTS.density * 16.0F)));
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The controller handles back first, for example to close its own UI; the activity closes
        // only when the controller does not take the event.
        if (!this.controller.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller creates its views here, so it must run before retryButton and
        // myLocationBitmap are read below.
        this.controller.onCreate(this, savedInstanceState);
        this.controller.retryButton.setOnClickListener(new LocationPickerRetryClickListener(this));
        LocationHelper.init(this);
        Bitmap bitmap;
        Bitmap bitmap2;
        // Two icon sets are chosen by a setting: the first bitmap of each pair is the normal place
        // icon and the second is the selected icon.
        if (AppSettings.altMarkerIcons) {
            bitmap = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.aaI);
            bitmap2 = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.aaJ);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.Zb);
            bitmap2 = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.Zd);
        }
        this.placeMarkerIcon = MarkerIconFactory.fromBitmap(bitmap);
        this.selectedMarkerIcon = MarkerIconFactory.fromBitmap(bitmap2);
        this.myLocationIcon = MarkerIconFactory.fromBitmap(this.controller.myLocationBitmap);
        MapOptions mapOptions = new MapOptions();
        // The settings are set on the object that reset() returns, and mapOptions is the object
        // passed to the view.
        MapOptions options = mapOptions.reset();
        options.compassEnabled = false;
        options.scrollEnabled = true;
        options.zoomControlsEnabled = false;
        options.zoomGesturesEnabled = true;
        options.rotateEnabled = true;
        // Map view subclass that keeps the location button and tracking flag in step with the
        // location mode, and watches touches to manage selection and the info panel.
        this.mapView = new LocationModeView(this, mapOptions) {
            @Override
            public final void onLocationModeChanged(int locationModeVal) {
                // Modes 0 and 1 turn on camera tracking and mode 2 turns it off; each mode shows
                // its own button image. Any other value changes nothing.
                switch (locationModeVal) {
                    case 1:
                        controller.locationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ah);
                        controller.trackLocation = true;
                        return;
                    case 2:
                        controller.locationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ag);
                        controller.trackLocation = false;
                        return;
                    case 0:
                        controller.locationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ab);
                        controller.trackLocation = true;
                        return;
                    default:
                        return;
                }
            }

            @Override
            public final boolean dispatchTouchEvent(MotionEvent ev) {
                TextView textView;
                TextView textView2;
                // In live mode any touch stops tracking and shows the untracked button image. The
                // drag logic below runs only outside live mode.
                if (controller.liveMode) {
                    controller.locationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ag);
                    controller.trackLocation = false;
                } else {
                    // The action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3
                    // cancel.
                    switch (ev.getAction()) {
                        case 0:
                            // The down position is recorded only when no drag is in progress, so
                            // the start point of an ongoing drag is kept.
                            if (!dragging) {
                                LocationPicker.this.x = ev.getX();
                                LocationPicker.this.y = ev.getY();
                                break;
                            }
                            break;
                        case 1:
                        case 3:
                            // At the end of a drag that had shown the info panel, the panel is
                            // hidden and the retry button slides back by the panel's height over
                            // 120 ms.
                            LocationPicker.this.x = 0.0f;
                            LocationPicker.this.y = 0.0f;
                            if (dragging) {
                                dragging = false;
                                if (controller.infoPanel.getVisibility() == View.VISIBLE) {
                                    controller.infoPanel.setVisibility(View.GONE);
                                    Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-controller.infoPanel.getHeight()), 0.0f);
                                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                                    translateAnimation.setDuration(120);
                                    controller.retryButton.startAnimation(translateAnimation);
                                    break;
                                }
                            }
                            break;
                        case 2:
                            // Any move clears the current selection: the marker gets the plain
                            // place icon again, its info window closes, and the controller forgets
                            // the place.
                            if (controller.markerHolder != null) {
                                if (controller.markerHolder.marker != null) {
                                    MarkerOverlay marker = (MarkerOverlay) controller.markerHolder.marker;
                                    marker.setBuffer(placeMarkerIcon);
                                    marker.hide();
                                }
                                controller.clearSelectedPlace();
                            }
                            if (!dragging) {
                                float x = ev.getX();
                                float y = ev.getY();
                                // The squared pixel distance from the down point is compared with
                                // density times 6. At density 2.0 the limit is 12, so a move of 3
                                // px across and 2 px down (9 + 4 = 13) starts a drag.
                                if (((((x -
                                        LocationPicker.this.x) * (x - LocationPicker.this.x)) + (((y -
                                        LocationPicker.this.y) * (y - LocationPicker.this.y)))) > (AppResources.DEFAULTS.density * 6.0f)
                                    )) {
                                    dragging = true;
                                    // When a drag starts with the panel enabled, the info panel is
                                    // shown, the retry button slides up by the panel height over
                                    // 120 ms, the send bar appears and the place details are
                                    // hidden.
                                    if (controller.panelEnabled) {
                                        controller.infoPanel.setVisibility(View.VISIBLE);
                                        Animation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, (float) controller.infoPanel.getHeight(), 0.0f);
                                        translateAnimation2.setInterpolator(new DecelerateInterpolator());
                                        translateAnimation2.setDuration(120);
                                        controller.retryButton.startAnimation(translateAnimation2);
                                        controller.sendBar.setVisibility(View.VISIBLE);
                                        controller.placeInfoView.setVisibility(View.GONE);
                                    }
                                    if (controller.trackLocation) {
                                        controller.placeInfoView.setVisibility(View.GONE);
                                    }

                                    // Both text views may be missing from the layout, hence the
                                    // null checks; the second one is hidden only while the panel
                                    // is enabled.
                                    textView = findViewById(android.arch.persistence.a.c.c_2.kQ);
                                    textView2 = findViewById(android.arch.persistence.a.c.c_2.kv);
                                    if (textView != null) {
                                        textView.setVisibility(View.GONE);
                                    }
                                    if (textView2 != null && controller.panelEnabled) {
                                        textView2.setVisibility(View.GONE);
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }
                // Every event goes on to the map view, so panning and zooming still work; the code
                // above only watches the touches.
                return super.dispatchTouchEvent(ev);
            }
        };

        ((ViewGroup) Preconditions.checkNotEmpty(findViewById(android.arch.persistence.a.c.c_2.kW))).addView(this.mapView);
        // The map view needs the creation bundle passed to it like other lifecycle events.
        this.mapView.onCreate(savedInstanceState);
        // Kept so the ready callback, which may run later, can restore the camera and location
        // mode.
        this.savedState = savedInstanceState;
        j();
        // The location button is found and given its listener only after the map view is attached.
        this.controller.locationButton = Preconditions.checkNotEmpty(findViewById(android.arch.persistence.a.c.c_2.nd));
        this.controller.locationButton.setOnClickListener(new LocationPickerSendClickListener(this));
    }

    /**
     * Asks for the map only while none is held. It is called from onCreate and onResume, and the
     * ready callback also assigns map, so both paths lead to the same field.
     */
    private void j() {
        if (this.map == null) {
            this.map = this.mapView.getMap(this.mapReadyCallback);
        }
    }

    /**
     * Info window adapter that inflates one view and reuses it for every marker, filling in the
     * name and vicinity of the PlaceInfo tag.
     */
    final class PlaceInfoAdapter implements MapController.InfoWindowAdapter {
        private final View infoView = RtlLayoutHelper.inflate(locale, LocationPicker.this.getLayoutInflater(), android.arch.persistence.a.a_2.eM, null, false);

        @Override
        public final View getInfoWindow(MarkerOverlay markerOverlay) {
            TextView textView = this.infoView.findViewById(android.arch.persistence.a.c.c_2.ps);
            TextView textView2 = this.infoView.findViewById(android.arch.persistence.a.c.c_2.pr);
            // Markers without a PlaceInfo tag get the shared view unchanged, which still holds the
            // text of the last place shown.
            if (markerOverlay.getTag() instanceof PlaceInfo) {
                PlaceInfo placeInfo = (PlaceInfo) markerOverlay.getTag();
                textView.setText(placeInfo.name);
                textView2.setText(placeInfo.vicinity);
            }
            return this.infoView;
        }
    }

    @Override
    public Dialog onCreateDialog(int i) {
        // The controller may build the dialog for this id; a null result goes to the default
        // handling.
        Dialog dialog = this.controller.onCreateDialog(i);
        return dialog == null ? super.onCreateDialog(i) : dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are the ones onPrepareOptionsMenu hides. The values 2 and 1 are
        // MenuItem's show-always and show-if-room action flags.
        menu.add(0, 0, 0, android.arch.persistence.room.a_2.xZ).setIcon(android.arch.persistence.a.c.b_2.a_2.Wc).setShowAsAction(2);
        menu.add(0, 1, 0, android.arch.persistence.room.a_2.vW).setIcon(android.arch.persistence.a.c.b_2.a_2.Wa).setShowAsAction(1);
        if (com.mivevia.flags.FeatureFlags.isEnabled()) {
            com.lanvedor.util.MenuUtils.onMenuCreated(this);
        }
        return true;
    }
    @Override
    protected void onDestroy() {
        this.controller.onDestroy();
        if (this.map != null) {
            SharedPreferences.Editor edit = getSharedPreferences(AppPaths.sharedPrefsName, android.content.Context.MODE_PRIVATE).edit();
            CameraPosition cameraPosition = this.map.getCameraPosition();
            edit.putFloat("share_location_lat", (float) cameraPosition.target.latitude);
            edit.putFloat("share_location_lon", (float) cameraPosition.target.longitude);
            edit.putFloat("share_location_zoom", cameraPosition.zoom);
            edit.apply();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The map view must be told of low memory itself.
        this.mapView.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.controller.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return this.controller.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        this.mapView.onPause();
        this.controller.onPause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.controller.liveMode) {
            menu.findItem(0).setVisible(false);
            menu.findItem(1).setVisible(false);
        } else if (!this.locationPermission.isGranted()) {
            menu.findItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.locationPermission.isGranted() != this.controller.wasLocationEnabled) {
            invalidateOptionsMenu();
            if (this.locationPermission.isGranted() && this.map != null && !this.controller.liveMode) {
                this.map.setMyLocationEnabled(true);
            }
        }
        this.mapView.onResume();
        // Asks for the map again in case the request from onCreate has not yet produced one.
        j();
        this.controller.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (this.map != null) {
            CameraPosition cameraPosition = this.map.getCameraPosition();
            bundle.putFloat("camera_zoom", cameraPosition.zoom);
            bundle.putDouble("camera_lat", cameraPosition.target.latitude);
            bundle.putDouble("camera_lng", cameraPosition.target.longitude);
            bundle.putInt("map_location_mode", this.mapView.getLocationMode());
        }
        this.mapView.onSaveInstanceState(bundle);
        this.controller.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onSearchRequested() {
        this.controller.searchHelper.startSearch();
        return false;
    }

    /**
     * Only the first map delivered is accepted. Setup then runs in order: location layer, scroll,
     * overlay toggle, info window adapter, listeners, first location refresh, redraw of existing
     * results, and camera restore.
     */
    private com.facebook.maps.MapReadyCallback mapReadyCallback = mapController -> {
        if (map == null) {
            LocationPicker.this.map = mapController;
            if (map != null) {
                Preconditions.checkNotEmpty(map);
                if (LocationPicker.this.locationPermission.isGranted() && !controller.liveMode) {
                    map.setMyLocationEnabled(true);
                }
                // Uses the larger of the controller's map width and height as the third scrollTo
                // argument.
                map.scrollTo(0, 0, Math.max(controller.mapWidth, controller.mapHeight));
                com.facebook.maps.TileViewToggles viewToggles = map.mapViewOverlay;
                viewToggles.enabled = false;
                viewToggles.updateLayoutListener();
                map.infoWindowAdapter = new PlaceInfoAdapter();
                // Live mode consumes every marker tap without selecting. Markers without a title,
                // such as the own-location marker that is built without one, return false and are
                // not handled here.
                map.clickListener = marker -> {
                    if (controller.liveMode) {
                        return true;
                    }
                    if (marker.getTitle() == null) {
                        return false;
                    }
                    // The previous selection gets the plain icon back and its info window closes
                    // before the new marker is highlighted.
                    if (controller.markerHolder != null && controller.markerHolder.marker != null) {
                            MarkerOverlay marker2 = (MarkerOverlay) controller.markerHolder.marker;
                            marker2.setBuffer(placeMarkerIcon);
                            marker2.hide();
                    }
                    marker.setBuffer(selectedMarkerIcon);
                    controller.onMarkerSelected(marker);
                    controller.placeInfoView.setVisibility(View.GONE);
                    controller.sendBar.setVisibility(View.GONE);
                    // Centers the tapped marker at zoom 15 over 300 ms, with no completion
                    // callback.
                    Preconditions.checkNotEmpty(map).animateCamera(CameraUpdates.centerAt(marker.getPosition(), 15f), 300, null);
                    // The info window opens only when the panel is enabled or location permission
                    // is missing.
                    if (controller.panelEnabled || !locationPermission.isGranted()) {
                        marker.createInfoView();
                    }
                    return true;
                };
                map.markerTapListener = new LocationPickerMarkerClickListener(LocationPicker.this);
                map.mapClickListener = new LocationPickerCameraIdleListener(LocationPicker.this);
                map.cameraListener = new LocationPickerCameraChangeListener(LocationPicker.this);
                controller.refreshLocation(false, null);
                // Search results that arrived before the map existed are drawn now.
                if (controller.searchController != null && !controller.searchController.places.isEmpty()) {
                    controller.showPlaces();
                }
                if (savedState != null) {
                    // A saved bundle takes priority over the preferences. Mode 2, which turns
                    // tracking off, is the default when no mode was saved, and the camera is
                    // restored only if a zoom key exists. The bundle is then set to null so it is
                    // used only once.
                    mapView.setLocationMode(savedState.getInt("map_location_mode", 2));
                    if (savedState.containsKey("camera_zoom")) {
                        float f = savedState.getFloat("camera_zoom");
                        double d = savedState.getDouble("camera_lat");
                        double d2 = savedState.getDouble("camera_lng");
                        map.moveCamera(CameraUpdates.centerAt(new MapPoint(d, d2), f));
                    }
                    savedState = null;
                    return;
                }
                SharedPreferences sharedPreferences = getSharedPreferences(AppPaths.sharedPrefsName, android.content.Context.MODE_PRIVATE);
                // Falls back to fixed coordinates and zoom 15 when nothing was saved. The zoom is
                // 0.2 lower than the stored value: a saved 15.0 reopens at 14.8, and closing
                // without zooming stores 14.8, so the next start opens at 14.6.
                MapPoint latLng = new MapPoint((double) sharedPreferences.getFloat("share_location_lat", 37.389805f),
                        (double) sharedPreferences.getFloat("share_location_lon", -122.08141f));
                map.moveCamera(CameraUpdates.centerAt(latLng, sharedPreferences.getFloat("share_location_zoom", 15.0f) - 0.2f));
            }
        }
    };
}
