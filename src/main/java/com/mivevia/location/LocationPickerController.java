/*
 * Drives a location picker whose map a subclass supplies through the abstract hooks. onCreate
 * binds views and listeners. onResume asks the GPS and network providers for fixes and posts a 5 s
 * timeout task. Each fix updates currentPlace, starts an address lookup on workers and runs
 * PickerLocationUpdateTask. Place searches query the server named in PLACES_SERVER_SETTING on
 * workers and post the result back to the main handler, which refills the list and markers.
 * Picking a place stores a location message for jid and finishes the activity with the place as
 * its result.
 */
package com.mivevia.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.maps.tiles.MapBounds;
import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerOverlay;
import com.lanvedor.fieldstats.FieldStats;
import com.mivevia.ActivityTools;
import com.mivevia.AppSettings;
import com.mivevia.BaseActivity2;
import com.mivevia.PlaceInfo;
import com.mivevia.R;
import com.mivevia.core.AppContext;
import com.mivevia.core.NetworkStatus;
import com.mivevia.data.AppPrefs;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ContactStore;
import com.mivevia.data.MessageStore;
import com.mivevia.emoji.RecentEmojis;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The location picker's logic: the device's location, the places near it (or matching a search)
 * from the places service, the address of the current location, the picker's dialogs (2: location
 * providers off, 3: no location permission), and sending the picked place to the chat of the
 * Intent's "jid" as a location message. The map itself is the activity's: it implements the hooks.
 */
public abstract class LocationPickerController implements LocationListener {
    /** The setting (default preferences) that holds the places service's address, http://host:port. */
    public static final String PLACES_SERVER_SETTING = "places_server";
    /**
     * Worker results are posted to this main-thread handler before they touch any view.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs geocoder lookups and places requests off the main thread.
     */
    final Executor workers;
    final NetworkStatus connectivity;
    final ContactStore contacts;
    final MessageStore messageStore;
    final ActivityTools locale;
    public final AppPrefs prefs;
    public final AppSettings config = AppSettings.getInstance();
    public final LocationHelper permissions;
    public final LocationHelper mapAvailability;
    public Activity activity;
    String jid;
    public boolean liveMode;
    public boolean trackLocation;
    public boolean panelEnabled;
    public boolean expanded;
    public boolean showCurrentLocationRow = true;
    public boolean closeOnDismiss;
    public boolean timeoutReached;
    public boolean loaded;
    public boolean wasLocationEnabled;
    public boolean useLocality;
    /**
     * Set by updateCenter once the camera centre is at least 50 m from the last fix; it switches
     * searches and recentering from the fix to the map centre.
     */
    public boolean mapMoved;
    public boolean recentered;
    public boolean placesAvailable;
    public Location lastLocation;
    /**
     * The last camera centre reported to updateCenter; null until the camera first reports.
     */
    Location mapCenter;
    public String locality;
    public final PlaceInfo currentPlace = new PlaceInfo();
    /** The place whose marker is selected on the map. */
    public PlaceInfo markerHolder;
    /**
     * Set together with searchController in onPlacesFound; selectMarker uses it to find a place's
     * index.
     */
    public PlacesResult placesResult;
    /** The places on the map: the result of the last search. */
    public PlacesResult searchController;
    public final SearchHelper searchHelper = new SearchHelper();
    public View retryButton;
    public ImageView locationButton;
    public View infoPanel;
    public View sendBar;
    public View placeInfoView;
    public View overlayView;
    public View placesView;
    public View headerView;
    public ListView placesList;
    ArrayAdapter<PlaceInfo> adapter;
    Geocoder geocoder;
    public Bitmap myLocationBitmap;
    public int mapWidth;
    public int mapHeight;
    /**
     * Posted 5 s after each onResume and removed in onPause.
     */
    private final Runnable timeoutTask = new PickerDelayedLocationTask(this);

    public LocationPickerController(AppContext appContext, ActivityTools globalUi, ActivityTools locale, Executor workers,
                                    ChatDataStore chatManager, RecentEmojis recentEmojis, NetworkStatus connectivity,
                                    LocationHelper locationHelper, ContactStore contactsManager, AppPrefs preferences,
                                    FieldStats statistics, MessageStore messageStore, MessageSender messagingService,
                                    LocationHelper locationPermission, LocationHelper locationSettings, int mapProvider) {
        this.locale = locale;
        this.workers = workers;
        this.connectivity = connectivity;
        this.mapAvailability = locationHelper;
        this.contacts = contactsManager;
        this.prefs = preferences;
        this.messageStore = messageStore;
        this.permissions = locationPermission;
    }

    abstract boolean isMapReady();

    public abstract void showPlaces();

    abstract void clearMap();

    abstract void enableMyLocation();

    abstract void setMapPadding(int padding);

    protected abstract Location getMapCenter();

    protected abstract void centerMap(Location location, int padding, boolean animate, Float zoomOffset);

    protected abstract int getCenterOffsetMeters();

    protected abstract void collapsePanel();

    abstract void showSelectedMarkerInfo();

    abstract void hideSelectedMarkerInfo();

    abstract void centerOnMyLocation(boolean animate);

    public abstract void showBounds(boolean fixedZoom, MapBounds bounds);

    /** The places of one search, nearest first. */
    public static final class PlacesResult {
        public final List<PlaceInfo> places;

        PlacesResult(List<PlaceInfo> places) {
            this.places = places;
        }

        public PlaceInfo getPlace(int index) {
            return places.get(index);
        }
    }

    /** The menu's search: asks for words, then searches the places around the map's centre. */
    public final class SearchHelper {
        public void startSearch() {
            final EditText entry = new EditText(activity);
            new AlertDialog.Builder(activity).setTitle(R.string.location_picker_search).setView(entry)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // loaded is reset before the new request; onPlacesFound sets it again on
                        // success.
                        loaded = false;
                        // The text is trimmed; a blank entry searches with no name filter, because
                        // fetchPlaces leaves out q for an empty query.
                        searchPlaces(getSearchLocation(), getSearchRadius(), entry.getText().toString().trim(), false);
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /** Looks up the address of the current location off the main thread, then shows it (PlaceAddressUpdateTask). */
    final class AddressLookup implements Runnable {
        final LocationPickerController picker = LocationPickerController.this;
        private final Location location;

        AddressLookup(Location location) {
            this.location = location;
        }

        @Override
        public void run() {
            Address address = null;
            StringBuilder text = new StringBuilder();
            try {
                // Asks for at most one result.
                List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                    // getMaxAddressLineIndex is -1 when there are no lines, so the loop then adds
                    // nothing; lines are joined with commas, so "1 Main St" and "Springfield" give
                    // "1 Main St, Springfield".
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                    }
                }
            } catch (Exception e) {
                // Any geocoder failure is only logged; the lookup still posts, with a null address
                // and null text.
                com.lanvedor.util.Log.w("locationpicker/address " + e);
            }
            handler.post(new PlaceAddressUpdateTask(this, address, text.length() == 0 ? null : text.toString()));
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.jid = activity.getIntent().getStringExtra("jid");
        this.geocoder = new Geocoder(activity, Locale.getDefault());
        activity.setContentView(R.layout.location_picker);
        if (this.jid != null) {
            // The title shows the chat contact's name only when the Intent names a chat.
            activity.setTitle(this.contacts.findContact(this.jid).name);
        }
        // Restored from the key that onSaveInstanceState writes; false on a fresh start.
        this.expanded = savedInstanceState != null && savedInstanceState.getBoolean("expanded");
        this.retryButton = activity.findViewById(R.id.location_picker_retry);
        this.infoPanel = activity.findViewById(R.id.location_picker_info);
        this.sendBar = activity.findViewById(R.id.location_picker_send);
        this.placesList = activity.findViewById(R.id.location_picker_places);
        // overlayView and placesView are aliases for the info panel and the list.
        this.overlayView = this.infoPanel;
        this.placesView = this.placesList;
        this.headerView = activity.getLayoutInflater().inflate(R.layout.location_picker_header, this.placesList, false);
        this.placeInfoView = this.headerView.findViewById(R.id.location_picker_accuracy);
        // The header is added before setAdapter, which older ListView versions require; positions
        // passed to item clicks count this header row.
        this.placesList.addHeaderView(this.headerView);
        // Each row shows a place's name on its first line and its vicinity on its second.
        this.adapter = new ArrayAdapter<PlaceInfo>(activity, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                PlaceInfo place = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(place.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(place.vicinity);
                return row;
            }
        };
        this.placesList.setAdapter(this.adapter);
        // This cast means the hosting activity must be an AppCompatActivity.
        this.placesList.setOnItemClickListener(new PlaceItemClickListener(this, (android.support.v7.app.AppCompatActivity) activity));
        this.headerView.findViewById(R.id.location_picker_send_current).setOnClickListener(new CurrentLocationClickListener(this));
        this.headerView.findViewById(R.id.location_picker_refresh).setOnClickListener(new RefreshClickListener(this));
        this.headerView.findViewById(R.id.location_picker_toggle).setOnClickListener(new PlaceDetailToggleListener(this));
        this.headerView.findViewById(android.arch.persistence.a.c.c_2.kv).setOnLongClickListener(new SourceSwitchLongClickListener(this));
        this.placeInfoView.setOnClickListener(new MyLocationClickListener(this));
        this.sendBar.setOnClickListener(view -> {
            // Sends the point under the map centre as a bare place with only coordinates and index
            // -1; while getMapCenter returns null, the tap does nothing.
            Location center = getMapCenter();
            if (center != null) {
                PlaceInfo pinned = new PlaceInfo();
                pinned.lat = center.getLatitude();
                pinned.lon = center.getLongitude();
                onPlaceSelected(pinned, -1);
            }
        });
        final View mapHost = activity.findViewById(android.arch.persistence.a.c.c_2.kW);
        // The map's size is taken at the first layout; the next layout change stops the listener.
        mapHost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mapWidth == 0 && mapHeight == 0) {
                    mapHost.addOnLayoutChangeListener(new LayoutChangeRemover(mapHost, this));
                }
                mapWidth = mapHost.getWidth();
                mapHeight = mapHost.getHeight();
            }
        });
        // A 24 by 24 bitmap filled entirely with blue.
        this.myLocationBitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        this.myLocationBitmap.eraseColor(Color.BLUE);
        this.closeOnDismiss = !this.mapAvailability.isAvailable(activity);
        // Dialog 3 appears only when the permission is missing and the preference still allows the
        // prompt.
        if (!this.permissions.hasLocationPermission() && this.prefs.showLocationDialog()) {
            app.common.ui.util.PluralIds.showDialog(activity, 3);
        }
    }

    public void onResume() {
        // The permission is checked again on every resume, since it can change while the picker is
        // paused.
        this.wasLocationEnabled = this.permissions.isGranted();
        // In live mode the picker requests no fixes itself, but the timeout is still posted.
        if (this.wasLocationEnabled && !this.liveMode) {
            LocationManager manager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    // Updates every 1000 ms with no minimum distance, delivered on the main looper
                    // to onLocationChanged.
                    manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                    Location known = manager.getLastKnownLocation(provider);
                    // A cached fix is used only if it is more accurate than the fix held: a GPS
                    // fix at 30 m is taken when nothing is held, and a network fix at 500 m after
                    // it is skipped.
                    if (known != null && (this.lastLocation == null || known.getAccuracy() < this.lastLocation.getAccuracy())) {
                        onLocationChanged(known);
                    }
                }
            }
        }
        this.handler.postDelayed(this.timeoutTask, 5000);
    }

    public void onPause() {
        this.handler.removeCallbacks(this.timeoutTask);
        // Updates are removed only when permission is held, which matches when they could have
        // been requested.
        if (this.permissions.isGranted()) {
            ((LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
    }

    public void onDestroy() {
        // Drops every post still pending on this handler: the timeout and any queued address or
        // search results.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void onNewIntent(Intent intent) {
        this.activity.setIntent(intent);
        // Later sends go to the new chat; the title set in onCreate is left as it is.
        this.jid = intent.getStringExtra("jid");
    }

    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("expanded", this.expanded);
    }

    public boolean onBackPressed() {
        if (this.expanded) {
            this.expanded = false;
            // Back first collapses the expanded list and is consumed; back goes on only once the
            // list is collapsed.
            animateList(true, -0.5F);
            return true;
        }
        return false;
    }

    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 2:
                AlertDialog providers = new AlertDialog.Builder(this.activity).setMessage(R.string.location_picker_providers_off)
                        .setPositiveButton(R.string.location_picker_settings, new LocationSettingsClickListener2(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
                providers.setOnDismissListener(new PickerDismissListener(this));
                return providers;
            case 3:
                AlertDialog denied = new AlertDialog.Builder(this.activity).setMessage(R.string.location_picker_no_permission)
                        .setPositiveButton(R.string.location_picker_continue, new LocationDeniedClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new LocationRetryClickListener(this)).create();
                // Cancelling the dialog is handled by PickerCancelListener, separately from either
                // button.
                denied.setOnCancelListener(new PickerCancelListener(this));
                return denied;
            default:
                // Unknown ids give no dialog.
                return null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                this.searchHelper.startSearch();
                return true;
            case 1:
                refreshPlaces();
                return true;
            default:
                return false;
        }
    }

    /** A new fix: it becomes the current place, its address is looked up, and the first one searches the places around it. */
    @Override
    public void onLocationChanged(Location location) {
        this.lastLocation = location;
        // Every fix moves the current place, so sending it always uses the newest coordinates.
        this.currentPlace.lat = location.getLatitude();
        this.currentPlace.lon = location.getLongitude();
        ((TextView) this.placeInfoView).setText(this.activity.getString(R.string.location_picker_accuracy, (int) location.getAccuracy()));
        // A lookup starts for every fix, and each one posts its result when it finishes.
        this.workers.execute(new AddressLookup(location));
        new PickerLocationUpdateTask(this, false, location).run();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** Moves the camera to the current location, or hands a location to the places search. */
    public void refreshLocation(boolean force, Location location) {
        // With no location given and no fix held, nothing moves.
        Location at = location != null ? location : this.lastLocation;
        if (at != null) {
            // Centres with no padding and no zoom change before the update task runs.
            centerMap(at, 0, false, null);
            new PickerLocationUpdateTask(this, force, at).run();
        }
    }

    public void recenterMap(boolean animate, Float zoomOffset) {
        centerMap(this.mapMoved && this.mapCenter != null ? this.mapCenter : this.lastLocation, 0, animate, zoomOffset);
    }

    /** The places list shows more rows while expanded; the map follows by the zoom offset. */
    public void animateList(boolean animate, Float zoomOffset) {
        ViewGroup.LayoutParams params = this.placesList.getLayoutParams();
        // Expanded fills the parent; collapsed uses the fixed list height.
        params.height = this.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : this.activity.getResources().getDimensionPixelSize(R.dimen.location_picker_list_height);
        this.placesList.setLayoutParams(params);
        // The map is recentred after the list resizes, and the zoom offset is passed through.
        recenterMap(animate, zoomOffset);
    }

    public void refreshPlaces() {
        this.loaded = false;
        // No query, so all nearby places are requested.
        searchPlaces(getSearchLocation(), getSearchRadius(), null, false);
    }

    /** Where a search looks: the map's centre once the map was moved away, else the current location. */
    public Location getSearchLocation() {
        return this.mapMoved && this.mapCenter != null ? this.mapCenter : this.lastLocation;
    }

    public int getSearchRadius() {
        if (!this.mapMoved && this.lastLocation != null) {
            // The accuracy radius is floored at 100 m: 35 m gives 100, and 250 m gives 250.
            return Math.max((int) this.lastLocation.getAccuracy(), 100);
        }
        // Once the map has moved, or with no fix, the radius comes from the map's centre offset,
        // also floored at 100.
        return Math.max(getCenterOffsetMeters(), 100);
    }

    /**
     * Asks the places service for the places within radius metres of location (those whose name
     * holds the query, if one is given). The answer replaces the list and the map's place markers;
     * a failure shows the refresh button. Unless the search followed a fix, the camera shows the
     * places found.
     */
    public void searchPlaces(final Location location, final int radius, final String query, final boolean fromFix) {
        if (location == null) {
            // No location means no request and no failure indicator.
            return;
        }
        final String server = PreferenceManager.getDefaultSharedPreferences(this.activity).getString(PLACES_SERVER_SETTING, null);
        // Without a server address or a network, the refresh button shows at once and nothing is
        // sent.
        if (server == null || !this.connectivity.hasNetworkAccess()) {
            showSearchFailed();
            return;
        }
        // Read on the calling thread before the work is handed off.
        final int source = AppPrefs.getPlacesSource(this.config);
        this.workers.execute(() -> {
            List<PlaceInfo> places = null;
            try {
                // Any failure, from the network or the JSON, leaves places null, which
                // onPlacesFound shows as a failed search.
                places = fetchPlaces(server, location, radius, query, source);
            } catch (Exception e) {
                com.lanvedor.util.Log.w("locationpicker/search " + e);
            }
            final List<PlaceInfo> found = places;
            handler.post(() -> onPlacesFound(found, fromFix));
        });
    }

    private static List<PlaceInfo> fetchPlaces(String server, Location location, int radius, String query, int source) throws Exception {
        // Example: server S, a fix at 1.5, 2.0, radius 100, source 0 and query "cafe bar" give
        // S/search?lat=1.5&lon=2.0&radius=100&source=0&q=cafe+bar.
        String address = server + "/search?lat=" + location.getLatitude() + "&lon=" + location.getLongitude() + "&radius=" + radius
                + "&source=" + source + (query == null || query.isEmpty() ? "" : "&q=" + URLEncoder.encode(query, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // getInputStream throws for HTTP error statuses, so those fail the whole search.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The body must be an object with a places array; each item needs name, lat and lon,
            // and a single missing field fails the whole search, while vicinity is optional and
            // also becomes the address.
            JSONArray array = new JSONObject(body.toString("UTF-8")).getJSONArray("places");
            List<PlaceInfo> places = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PlaceInfo place = new PlaceInfo();
                place.name = item.getString("name");
                place.vicinity = item.optString("vicinity", null);
                place.address = place.vicinity;
                place.lat = item.getDouble("lat");
                place.lon = item.getDouble("lon");
                places.add(place);
            }
            return places;
        } finally {
            // Disconnect runs after success and failure alike.
            connection.disconnect();
        }
    }

    private void onPlacesFound(List<PlaceInfo> places, boolean fromFix) {
        // A failed search keeps the previous list and markers and only shows the refresh button.
        if (places == null) {
            showSearchFailed();
            return;
        }
        this.loaded = true;
        this.placesResult = new PlacesResult(places);
        this.searchController = this.placesResult;
        // An empty result still counts as loaded, but it disables the panel and leaves the camera
        // alone.
        this.placesAvailable = !places.isEmpty();
        this.panelEnabled = this.placesAvailable;
        this.retryButton.setVisibility(View.GONE);
        this.headerView.findViewById(R.id.location_picker_refresh).setVisibility(View.GONE);
        this.adapter.clear();
        this.adapter.addAll(places);
        // The old selection may point at a place no longer listed, so it is cleared before the
        // markers are redrawn.
        clearSelectedPlace();
        showPlaces();
        if (!fromFix && this.placesAvailable) {
            MapBounds.Builder bounds = new MapBounds.Builder();
            for (PlaceInfo place : places) {
                bounds.include(new MapPoint(place.lat, place.lon));
            }
            // A single place has no extent, so fixedZoom is passed for it; a search that followed
            // a fix leaves the camera where it is.
            showBounds(places.size() == 1, bounds.build());
        }
    }

    private void showSearchFailed() {
        this.headerView.findViewById(R.id.location_picker_refresh).setVisibility(View.VISIBLE);
    }

    /** The camera moved: the map counts as moved once its centre is 50 m or more from the current location. */
    public void updateCenter(double latitude, double longitude) {
        this.mapCenter = new Location("");
        this.mapCenter.setLatitude(latitude);
        this.mapCenter.setLongitude(longitude);
        // With no fix the map never counts as moved; a centre 49 m from the fix keeps searches on
        // the fix, and 50 m switches them to the centre.
        this.mapMoved = this.lastLocation != null && this.lastLocation.distanceTo(this.mapCenter) >= 50;
    }

    public void onMarkerSelected(MarkerOverlay marker) {
        // A marker tagged with anything else clears the selection.
        this.markerHolder = marker.getTag() instanceof PlaceInfo ? (PlaceInfo) marker.getTag() : null;
    }

    public void clearSelectedPlace() {
        this.markerHolder = null;
    }

    /** A tap on a marker's info window sends that marker's place. */
    public void selectMarker(String title, MarkerOverlay marker) {
        if (marker.getTag() instanceof PlaceInfo) {
            PlaceInfo place = (PlaceInfo) marker.getTag();
            // The index is the place's position in the last result, or -1 when it is absent.
            onPlaceSelected(place, this.placesResult == null ? -1 : this.placesResult.places.indexOf(place));
        }
    }

    /**
     * Sends the place to the chat as a location message (media type 5) through the message store,
     * unsent until the session takes it, and closes the picker with the place as its result. The
     * current place is sent only once a fix exists.
     */
    public void onPlaceSelected(PlaceInfo place, int index) {
        // Only the current-place row is ignored before a fix; other places always go through.
        if (place == this.currentPlace && this.lastLocation == null) {
            return;
        }
        // Without a chat, only the result is returned; with one, the message is stored before the
        // activity closes.
        if (this.jid != null) {
            Message2 message = new Message2(new Message2.MessageKey(this.jid, true, UUID.randomUUID().toString()));
            message.mediaWaType = 5;
            message.latitude = place.lat;
            message.longitude = place.lon;
            message.mediaName = place.name;
            message.mediaCaption = place.address;
            message.status = 0;
            message.needsPush = true;
            message.timestamp = System.currentTimeMillis();
            this.messageStore.addMessage(message);
        }
        // The result is always set, even without a chat, so the caller receives the coordinates,
        // name and address.
        this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("latitude", place.lat).putExtra("longitude", place.lon)
                .putExtra("name", place.name).putExtra("address", place.address));
        close();
    }

    public void close() {
        this.activity.finish();
    }

    /** After an address lookup: the current-location row shows the address. */
    static void onAddressResolved(LocationPickerController picker) {
        TextView row = picker.headerView.findViewById(R.id.location_picker_send_current);
        // The row shows its label alone, or the label, a line break and the current place's
        // address.
        row.setText(picker.currentPlace.address == null ? picker.activity.getString(R.string.location_picker_send_current)
                : picker.activity.getString(R.string.location_picker_send_current) + "\n" + picker.currentPlace.address);
    }

    static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
