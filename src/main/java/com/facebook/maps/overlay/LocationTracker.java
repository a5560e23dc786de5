package com.facebook.maps.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.facebook.maps.MapController;
import com.facebook.maps.MapLifecycle;
import com.facebook.maps.overlay.metrics.Logger;

import java.util.List;

public final class LocationTracker
        implements MapLifecycle, LocationListener {

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    private final Context context;
    private final LocationManager locationManager;
    private MapLifecycle strategy;

    public Location lastLocation;
    public boolean enabled;
    public MapController.LocationListener2 callback;

    public LocationTracker(Context context) {
        this.context = context;
        this.locationManager =
                (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A null new fix always loses and a null current fix always loses to a fix. A fix more than
     * two minutes newer always wins, and one more than two minutes older always loses. Otherwise
     * the new fix wins if it is at least as accurate, or if it is newer, no more than 200 worse
     * and from the same provider.
     */
    static boolean isBetterLocation(Location newLocation, Location currentLocation) {
        if (newLocation == null) {
            // A missing location is never better.
            return false;
        }

        if (currentLocation == null) {
            // Any location is better than nothing.
            return true;
        }

        boolean better = false;

        // Check whether the new location fix is newer or older.
        long timeDelta = newLocation.getTime() - currentLocation.getTime();
        boolean newer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved.
        if (timeDelta > 2 * 60 * 1000) {
            better = true;
        } else if (timeDelta >= -2 * 60 * 1000) {
            // If the new location is more than two minutes older, it must be worse.

            // Check whether the new location fix is more or less accurate.
            int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
            boolean moreAccurate = accuracyDelta <= 0;
            boolean lessAccurate = accuracyDelta > 200;

            // Check if the old and new location are from the same provider.
            String newProvider = newLocation.getProvider();
            String currentProvider = currentLocation.getProvider();
            // Two null providers count as the same.
            boolean sameProvider =
                    (newProvider == null) ? currentProvider == null : newProvider.equals(currentProvider);

            // Determine location quality using a combination of timeliness and accuracy.
            if (moreAccurate || (newer && !lessAccurate && sameProvider)) {
                better = true;
            }
        }
        return better;
    }

    @Override
    public final void onStart() {
        List<String> providers = locationManager.getProviders(true);

        // Starting from lastLocation keeps an earlier fix across restarts unless a last-known fix
        // beats it.
        Location bestLocation = lastLocation;
        if (providers != null) {
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (isBetterLocation(location, bestLocation)) {
                    bestLocation = location;
                }
            }
        }

        // Fixes two hours old or more are dropped. lastLocation is cleared and the callback is not
        // called.
        if (bestLocation != null && System.currentTimeMillis() - bestLocation.getTime() < 120 * 60 * 1000) {
            lastLocation = bestLocation;
            if (callback != null) {
                callback.onLocationChanged(lastLocation);
            }
        } else {
            lastLocation = null;
        }

        // Both the fine and the coarse request use this listener with a 50 ms minimum time and no
        // minimum distance. Exceptions from either, such as a null best provider or a missing
        // permission, are swallowed so the other request still runs.
        Criteria criteria = new Criteria();
        try {
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            locationManager.requestLocationUpdates(
                    locationManager.getBestProvider(criteria, true), 50, 0, this);
        } catch (Exception ignored) {
            // Either the GPS is disabled, or the best provider wasn't available for some reason.
        }

        try {
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            locationManager.requestLocationUpdates(
                    locationManager.getBestProvider(criteria, true), 50, 0, this);
        } catch (Exception ignored) {
            // Either the GPS is disabled, or the best provider wasn't available for some reason.
        }
    }

    public final void setEnabled(boolean enable) {
        // Without an assigned strategy, this object starts and stops itself.
        if (strategy == null) {
            strategy = this;
        }

        // The flag is stored before the permission check, so it stays set even when updates are
        // not started below.
        this.enabled = enable;
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            (context.checkSelfPermission(LOCATION_PERMISSIONS[0]) !=
                    PackageManager.PERMISSION_GRANTED ||
             context.checkSelfPermission(LOCATION_PERMISSIONS[1]) !=
                    PackageManager.PERMISSION_GRANTED)) {

            // Without both permissions, the tracker needs an Activity and a PermissionBridge.
            // Otherwise it only reports the missing permission and starts nothing.
            if (!(context instanceof Activity)) {
                Logger.missingPermission.report();
                return;
            }

            if (PermissionBridge.instance == null) {
                Logger.missingPermission.report();
                return;
            }

            PermissionBridge.instance.request((Activity) context, LOCATION_PERMISSIONS);
            return;
        }

        // Disabling skips the permission check and always stops.
        if (this.enabled) {
            strategy.onStart();
        } else {
            strategy.onStop();
        }
    }

    @Override
    public final void onStop() {
        // This removes every registration of this listener, both the fine and the coarse one.
        // lastLocation is kept.
        locationManager.removeUpdates(this);
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Update last known user location.
        if (isBetterLocation(location, lastLocation)) {
            lastLocation = location;
            if (callback != null) {
                callback.onLocationChanged(lastLocation);
            }
        }
    }

    /**
     * Provider changes are ignored here and only picked up on the next start().
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
