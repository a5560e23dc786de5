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

import com.google.android.gms.maps.model.LatLngBounds;
import com.mivevia.AppResources;
import com.mivevia.AppSettings;
import com.mivevia.BaseActivity2;
import com.mivevia.ChatManager;
import com.mivevia.PlaceInfo;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.config.AppPaths;
import com.mivevia.contact.ContactsManager;
import com.mivevia.core.AppContext;
import com.mivevia.data.MessageStore;
import com.mivevia.emoji.RecentEmojis;
import com.mivevia.messaging.MessagingService;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.WhatsAppLibLoader;

/**
 * Activity that hosts the map for picking or sharing a location. Most of the logic is in
 * LocationPickerController. The map field stays null until mapReadyCallback runs, so every map
 * operation checks it first.
 */
public class LocationPicker extends BaseActivity2 {
    private final ChatManager chatManager = ChatManager.getInstance();
    private final RecentEmojis recentEmojis = RecentEmojis.instance;
    public com.facebook.a.a.b.a_2 placeMarkerIcon;
    private com.facebook.a.a.b.a_2 myLocationIcon;
    public com.facebook.a.a.b.a_2 selectedMarkerIcon;
    LocationModeView mapView;
    public com.facebook.a.a.e map;
    public com.facebook.a.a.b.f myLocationMarker;
    public float x;
    public float y;
    public boolean dragging;
    private Bundle savedState;
    private final AppContext appContext = AppContext.instance;
    private final ContactsManager contactsManager = ContactsManager.getInstance();
    private final MessageStore messageStore = MessageStore.getInstance();
    private final WhatsAppLibLoader libLoader = WhatsAppLibLoader.instance;
    private final MessagingService messagingService = MessagingService.instance;
    public final LocationPickerController controller = new LocationPickerController(appContext,
            globalUi, locale, workers,
            chatManager, recentEmojis, connectivity,
            LocationHelper.getInstance(), contactsManager, preferences,
            statistics, messageStore, systemServices, libLoader, messagingService, locationPermission, locationSettings, 2) {
        private com.facebook.a.a.e.a_2 cameraCallback = new com.facebook.a.a.e.a_2() {
            @Override
            public final void a() {
            }

            @Override
            public final void b() {
            }
        };

        @Override
        final boolean isMapReady() {
            return map != null;
        }

        @Override
        public final void showPlaces() {
            if (map != null) {
                // Outside live mode the map is cleared only while no my-location marker exists.
                // Otherwise the new place markers are added next to the markers already on the
                // map.
                if (!this.liveMode && myLocationMarker == null) {
                    clearMap();
                }
                if (!this.liveMode && this.searchController != null) {
                    for (PlaceInfo placeInfo : this.searchController.places) {
                        com.facebook.a.a.b.g markerOptions = new com.facebook.a.a.b.g();
                        markerOptions.a = new com.facebook.a.a.b.d(placeInfo.lat, placeInfo.lon);
                        if (!TextUtils.isEmpty(placeInfo.name)) {
                            markerOptions.h = placeInfo.name;
                        }
                        if (!TextUtils.isEmpty(placeInfo.vicinity)) {
                            markerOptions.g = placeInfo.vicinity;
                        }
                        markerOptions.b = placeMarkerIcon;
                        markerOptions.a(0.5F);
                        com.facebook.a.a.b.f marker = map.a(markerOptions);
                        // The marker and the PlaceInfo point at each other. PlaceInfoAdapter reads
                        // the PlaceInfo back from the marker to fill in the info window.
                        marker.a(placeInfo);
                        placeInfo.marker = marker;
                    }
                }
            }
        }

        @Override
        final void clearMap() {
            if (map != null) {
                myLocationMarker = null;
                map.b();
            }
        }

        @Override
        final void enableMyLocation() {
            if (map != null && locationPermission.isGranted()) {
                map.a(true);
            }
        }

        @Override
        final void setMapPadding(int i) {
            if (map != null) {
                map.a(0, 0, i);
            }
        }

        @Override
        protected final Location getMapCenter() {
            Location location = null;
            if (map != null) {
                com.facebook.a.a.b.d target = map.c().a;
                location = new Location("");
                location.setLatitude(target.a);
                location.setLongitude(target.b);
            }
            return location;
        }

        @Override
        protected final void centerMap(Location location, int i, boolean z, Float customZoom) {
            if (map != null && location != null) {
                com.facebook.a.a.b.d latLng = new com.facebook.a.a.b.d(location.getLatitude(), location.getLongitude());
                float f = map.c().b;
                // customZoom is an offset added to the current zoom, not an absolute level. With
                // zoom 15 and -0.5 the camera goes to 14.5; null keeps the zoom at 15.
                float customF = (customZoom == null ? 0.0f : customZoom.floatValue()) + f;

                map.a(0, 0, i);

                com.facebook.a.a.a_2 update = a.a.a.a.d.a(latLng, customF);
                // With z the move is animated over 400 ms; otherwise the camera jumps.
                if (z) {
                    map.a(update, 400, cameraCallback);
                } else {
                    map.b(update);
                }
            }
        }

        @Override
        protected final int getCenterOffsetMeters() {
            Location location = getMapCenter();
            if (map == null || location == null) {
                return 0;
            }
            // This is the distance from the camera target to the midpoint of the visible region,
            // with latitudes and longitudes averaged separately. It is truncated to whole meters
            // and is 0 when there is no map.
            com.facebook.a.a.b.m visibleRegion = map.q.a();
            Location location2 = new Location("");
            location2.setLatitude((visibleRegion.a.a + visibleRegion.b.a) / 2.0d);
            location2.setLongitude((visibleRegion.a.b + visibleRegion.b.b) / 2.0d);
            return (int) location.distanceTo(location2);
        }

        @Override
        public final void onLocationChanged(Location location) {
            if (location != null) {
                // lastLocation is read before super.onLocationChanged is called, so this check
                // sees the value from before this fix. When it is null, the camera jumps to the
                // fix without animation.
                if (this.lastLocation == null && map != null) {
                    map.b(a.a.a.a.d.a(new com.facebook.a.a.b.d(location.getLatitude(), location.getLongitude())));
                }
                if (this.liveMode && map != null) {
                    // clearMap sets myLocationMarker to null, so it has to run before the marker
                    // is created, never after.
                    if (myLocationMarker == null) {
                        clearMap();
                    }
                    com.facebook.a.a.b.d latLng = new com.facebook.a.a.b.d(location.getLatitude(), location.getLongitude());
                    Preconditions.checkNotEmpty(map);
                    if (myLocationMarker == null) {
                        com.facebook.a.a.b.g markerOptions = new com.facebook.a.a.b.g();
                        markerOptions.a = latLng;
                        markerOptions.b = myLocationIcon;
                        myLocationMarker = map.a(markerOptions);
                    } else {
                        myLocationMarker.a(latLng);
                        myLocationMarker.a(true);
                    }
                }
                if (this.trackLocation && map != null) {
                    map.a(a.a.a.a.d.a(new com.facebook.a.a.b.d(location.getLatitude(), location.getLongitude())));
                }
                super.onLocationChanged(location);
            }
        }

        @Override
        protected final void collapsePanel() {
            if (this.panelEnabled) {
                this.panelEnabled = false;
                // The -0.5 zoom offset pulls the camera out slightly when the panel collapses.
                recenterMap(true, Float.valueOf(-0.5f));
            }
        }

        @Override
        final void showSelectedMarkerInfo() {
            if (map != null && this.markerHolder != null && this.markerHolder.marker != null) {
                com.facebook.a.a.b.f marker = (com.facebook.a.a.b.f) this.markerHolder.marker;
                marker.a(selectedMarkerIcon);
                marker.q();
            }
        }

        @Override
        final void hideSelectedMarkerInfo() {
            if (map != null && this.markerHolder != null && this.markerHolder.marker != null) {
                com.facebook.a.a.b.f marker = (com.facebook.a.a.b.f) this.markerHolder.marker;
                marker.a(selectedMarkerIcon);
                marker.p();
            }
        }

        @Override
        final void centerOnMyLocation(boolean z) {
            if (map != null) {
                if (myLocationMarker == null) {
                    clearMap();
                }
                // Nothing moves until a location is known. The camera then goes to a fixed zoom of
                // 15.
                if (lastLocation != null) {
                    com.facebook.a.a.b.d latLng = new com.facebook.a.a.b.d(lastLocation.getLatitude(), lastLocation.getLongitude());
                    Preconditions.checkNotEmpty(map);
                    if (myLocationMarker == null) {
                        com.facebook.a.a.b.g markerOptions = new com.facebook.a.a.b.g();
                        markerOptions.a = latLng;
                        markerOptions.b = myLocationIcon;
                        myLocationMarker = map.a(markerOptions);
                    } else {
                        myLocationMarker.a(latLng);
                        myLocationMarker.a(true);
                    }

                    map.a(false);
                    com.facebook.a.a.b.c.a_2 builder = com.facebook.a.a.b.c.a();
                    builder.a = latLng;
                    builder.b = 15.0f;
                    builder.d = 0.0f;
                    com.facebook.a.a.b.c build = builder.a();

                    if (z) {
                        map.a(a.a.a.a.d.a(build), 400, cameraCallback);
                    } else {
                        map.b(a.a.a.a.d.a(build));
                    }
                }
            }
        }

        @Override
        public final void showBounds(boolean z, LatLngBounds latLngBounds) {
            if (map != null) {
                com.facebook.a.a.b.e mapBounds = new com.facebook.a.a.b.e(new com.facebook.a.a.b.d(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude), new com.facebook.a.a.b.d(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude));
                // With z set the zoom is fixed at 15 instead of fitting the bounds.
                if (z) {
                    map.a(a.a.a.a.d.a(mapBounds.b(), 15f));
                } else {
                    // Padding is 16 dp in pixels, e.g. 32 px at density 2.0.
                    map.a(a.a.a.a.d.a(mapBounds, (int) (AppResources.DEFAULTS.density * 16.0F)));
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The controller gets the first chance to consume back.
        if (!this.controller.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is set up before retryButton and myLocationBitmap are read from it below.
        this.controller.onCreate(this, savedInstanceState);
        this.controller.retryButton.setOnClickListener(new RetryButtonClickListener(this));
        LocationHelper.init(this);
        Bitmap bitmap;
        Bitmap bitmap2;
        if (AppSettings.altMarkerIcons) {
            bitmap = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.aaI);
            bitmap2 = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.aaJ);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.Zb);
            bitmap2 = BitmapFactory.decodeResource(getResources(), android.arch.persistence.a.c.b_2.a_2.Zd);
        }
        // The marker icons are built before the map is requested, because the marker code uses
        // these fields.
        this.placeMarkerIcon = com.facebook.a.a.b.b_2.a(bitmap);
        this.selectedMarkerIcon = com.facebook.a.a.b.b_2.a(bitmap2);
        this.myLocationIcon = com.facebook.a.a.b.b_2.a(this.controller.myLocationBitmap);
        com.facebook.a.a.f mapOptions = new com.facebook.a.a.f();
        com.facebook.a.a.f options = mapOptions.a();
        options.g = false;
        options.h = true;
        options.b = false;
        options.d = true;
        options.f = true;
        this.mapView = new LocationModeView(this, mapOptions) {
            @Override
            public final void onLocationModeChanged(int locationModeVal) {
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
                // In live mode any touch stops tracking and shows the mode-2 icon; the drag
                // handling below is skipped.
                if (controller.liveMode) {
                    controller.locationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ag);
                    controller.trackLocation = false;
                } else {
                    switch (ev.getAction()) {
                        case 0:
                            // The origin is recorded only when no drag is in progress, so a down
                            // event during a drag does not reset the threshold point.
                            if (!dragging) {
                                LocationPicker.this.x = ev.getX();
                                LocationPicker.this.y = ev.getY();
                                break;
                            }
                            break;
                        case 1:
                        case 3:
                            // Up and cancel always reset the origin to 0,0; the next down event
                            // sets it again.
                            LocationPicker.this.x = 0.0f;
                            LocationPicker.this.y = 0.0f;
                            if (dragging) {
                                dragging = false;
                                // When a drag ends while the info panel is visible, the panel is
                                // hidden and the retry button slides back down by the panel's
                                // height over 120 ms.
                                if (controller.infoPanel.getVisibility() == 0) {
                                    controller.infoPanel.setVisibility(8);
                                    Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-controller.infoPanel.getHeight()), 0.0f);
                                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                                    translateAnimation.setDuration(120);
                                    controller.retryButton.startAnimation(translateAnimation);
                                    break;
                                }
                            }
                            break;
                        case 2:
                            // Every move event clears the selected place before the drag check
                            // runs, so even a move below the drag threshold drops the selection
                            // and puts the plain place icon back.
                            if (controller.markerHolder != null) {
                                if (controller.markerHolder.marker != null) {
                                    com.facebook.a.a.b.f marker = (com.facebook.a.a.b.f) controller.markerHolder.marker;
                                    marker.a(placeMarkerIcon);
                                    marker.p();
                                }
                                controller.clearSelectedPlace();
                            }
                            if (!dragging) {
                                float x = ev.getX();
                                float y = ev.getY();
                                // A move becomes a drag once the squared distance from the
                                // recorded down point passes density * 6. Until then taps and
                                // small jitter leave the panels as they are.
                                if (((((x -
                                        LocationPicker.this.x) * (x - LocationPicker.this.x)) + (((y -
                                        LocationPicker.this.y) * (y - LocationPicker.this.y)))) > (AppResources.DEFAULTS.density * 6.0f)
                                    )) {
                                    dragging = true;
                                    // When a drag starts with the panel enabled, the info panel
                                    // and send bar are shown and the retry button slides in from
                                    // the panel's height.
                                    if (controller.panelEnabled) {
                                        controller.infoPanel.setVisibility(0);
                                        Animation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, (float) controller.infoPanel.getHeight(), 0.0f);
                                        translateAnimation2.setInterpolator(new DecelerateInterpolator());
                                        translateAnimation2.setDuration(120);
                                        controller.retryButton.startAnimation(translateAnimation2);
                                        controller.sendBar.setVisibility(0);
                                        controller.placeInfoView.setVisibility(8);
                                    }
                                    if (controller.trackLocation) {
                                        controller.placeInfoView.setVisibility(8);
                                    }

                                    textView = findViewById(android.arch.persistence.a.c.c_2.kQ);
                                    textView2 = findViewById(android.arch.persistence.a.c.c_2.kv);
                                    if (textView != null) {
                                        textView.setVisibility(8);
                                    }
                                    // textView2 is hidden only while the panel is enabled;
                                    // textView is hidden on every drag start.
                                    if (textView2 != null && controller.panelEnabled) {
                                        textView2.setVisibility(8);
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };

        ((ViewGroup) Preconditions.checkNotEmpty(findViewById(android.arch.persistence.a.c.c_2.kW))).addView(this.mapView);
        this.mapView.a(savedInstanceState);
        this.savedState = savedInstanceState;
        j();
        this.controller.locationButton = Preconditions.checkNotEmpty(findViewById(android.arch.persistence.a.c.c_2.nd));
        this.controller.locationButton.setOnClickListener(new LocationButtonClickListener(this));
    }

    /**
     * Asks for the map only while none is held. It is called again from onResume in case the map
     * did not arrive earlier.
     */
    private void j() {
        if (this.map == null) {
            this.map = this.mapView.b(this.mapReadyCallback);
        }
    }

    final class PlaceInfoAdapter implements com.facebook.a.a.e.b_2 {
        private final View infoView = RtlLayoutHelper.inflate(locale, LocationPicker.this.getLayoutInflater(), android.arch.persistence.a.a_2.eM, null, false);

        @Override
        public final View a(com.facebook.a.a.b.f markerOverlay) {
            TextView textView = this.infoView.findViewById(android.arch.persistence.a.c.c_2.ps);
            TextView textView2 = this.infoView.findViewById(android.arch.persistence.a.c.c_2.pr);
            // Markers without a PlaceInfo, such as the my-location marker, get the same reused
            // view with the text from the previous call.
            if (markerOverlay.e() instanceof PlaceInfo) {
                PlaceInfo placeInfo = (PlaceInfo) markerOverlay.e();
                textView.setText(placeInfo.name);
                textView2.setText(placeInfo.vicinity);
            }
            return this.infoView;
        }
    }

    @Override
    public Dialog onCreateDialog(int i) {
        Dialog dialog = this.controller.onCreateDialog(i);
        // Dialog ids the controller does not know fall through to the default handling.
        return dialog == null ? super.onCreateDialog(i) : dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are looked up by onPrepareOptionsMenu. Item 0 is always shown as an
        // action; item 1 only if there is room.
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
            SharedPreferences.Editor edit = getSharedPreferences(AppPaths.sharedPrefsName, 0).edit();
            com.facebook.a.a.b.c cameraPosition = this.map.c();
            // Latitude and longitude are stored as floats. The map-ready callback reads them back
            // when there is no saved instance state.
            edit.putFloat("share_location_lat", (float) cameraPosition.a.a);
            edit.putFloat("share_location_lon", (float) cameraPosition.a.b);
            edit.putFloat("share_location_zoom", cameraPosition.b);
            edit.apply();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mapView.b();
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
        this.mapView.m();
        this.controller.onPause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Live mode hides both items. Without location permission only item 0 is hidden.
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
        // The menu is rebuilt only when the permission state differs from
        // controller.wasLocationEnabled. onPrepareOptionsMenu depends on that state.
        if (this.locationPermission.isGranted() != this.controller.wasLocationEnabled) {
            invalidateOptionsMenu();
            if (this.locationPermission.isGranted() && this.map != null && !this.controller.liveMode) {
                this.map.a(true);
            }
        }
        this.mapView.l();
        j();
        this.controller.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The camera keys and the location mode are written only when a map exists. The restore
        // path checks for camera_zoom for this reason.
        if (this.map != null) {
            com.facebook.a.a.b.c cameraPosition = this.map.c();
            bundle.putFloat("camera_zoom", cameraPosition.b);
            bundle.putDouble("camera_lat", cameraPosition.a.a);
            bundle.putDouble("camera_lng", cameraPosition.a.b);
            bundle.putInt("map_location_mode", this.mapView.getLocationMode());
        }
        this.mapView.b(bundle);
        this.controller.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onSearchRequested() {
        this.controller.searchHelper.startSearch();
        // Search goes through the controller's search helper. Returning false means no search was
        // started here.
        return false;
    }

    private com.facebook.a.a.l mapReadyCallback = mapController -> {
        // Setup runs only for the first map delivered. Later callbacks, for example from j() in
        // onResume, leave the existing map untouched.
        if (map == null) {
            LocationPicker.this.map = mapController;
            if (map != null) {
                Preconditions.checkNotEmpty(map);
                // This is the call enableMyLocation makes, skipped in live mode and without
                // location permission.
                if (LocationPicker.this.locationPermission.isGranted() && !controller.liveMode) {
                    map.a(true);
                }
                // This is the same padding call setMapPadding makes, here with the larger of the
                // map's width and height.
                map.a(0, 0, Math.max(controller.mapWidth, controller.mapHeight));
                com.facebook.a.a.o viewToggles = map.d_3;
                viewToggles.e = false;
                viewToggles.b();
                map.k = new PlaceInfoAdapter();
                map.s = marker -> {
                    // In live mode marker taps are consumed and nothing is selected.
                    if (controller.liveMode) {
                        return true;
                    }
                    if (String.valueOf(marker.c) == null) {
                        return false;
                    }
                    // The previously selected marker gets the plain place icon back before the new
                    // one is marked, so only one marker shows the selected icon.
                    if (controller.markerHolder != null && controller.markerHolder.marker != null) {
                            com.facebook.a.a.b.f marker2 = (com.facebook.a.a.b.f) controller.markerHolder.marker;
                            marker2.a(placeMarkerIcon);
                            marker2.p();
                    }
                    marker.a(selectedMarkerIcon);
                    controller.onMarkerSelected(marker);
                    controller.placeInfoView.setVisibility(8);
                    controller.sendBar.setVisibility(8);
                    // The camera animates to the tapped marker at zoom 15 over 300 ms.
                    Preconditions.checkNotEmpty(map).a(a.a.a.a.d.a(marker.a(), 15f), 300, null);
                    if (controller.panelEnabled || !locationPermission.isGranted()) {
                        marker.q();
                    }
                    // Returning true marks the tap as handled.
                    return true;
                };
                map.u = new MapLongClickListener(this);
                map.v = new MapTapListener(this);
                map.m_3 = new CameraChangeListener(this);
                controller.refreshLocation(false, null);
                if (controller.searchController != null && !controller.searchController.places.isEmpty()) {
                    controller.showPlaces();
                }
                // Saved instance state wins over the camera stored in preferences. It is used once
                // and then set to null.
                if (savedState != null) {
                    mapView.setLocationMode(savedState.getInt("map_location_mode", 2));
                    // camera_zoom is written only when a map existed at save time. Without it the
                    // camera stays where it is. The location mode falls back to 2.
                    if (savedState.containsKey("camera_zoom")) {
                        float f = savedState.getFloat("camera_zoom");
                        double d = savedState.getDouble("camera_lat");
                        double d2 = savedState.getDouble("camera_lng");
                        map.b(a.a.a.a.d.a(new com.facebook.a.a.b.d(d, d2), f));
                    }
                    savedState = null;
                    return;
                }
                SharedPreferences sharedPreferences = getSharedPreferences(AppPaths.sharedPrefsName, 0);
                // These are fallback coordinates for when onDestroy has never stored a camera.
                com.facebook.a.a.b.d latLng = new com.facebook.a.a.b.d((double) sharedPreferences.getFloat("share_location_lat", 37.389805f),
                        (double) sharedPreferences.getFloat("share_location_lon", -122.08141f));
                // The stored zoom is reduced by 0.2, e.g. 15.0 is restored as 14.8.
                map.b(a.a.a.a.d.a(latLng, sharedPreferences.getFloat("share_location_zoom", 15.0f) - 0.2f));
            }
        }
    };
}
