/*
 * Wraps LocationManager so that each read or subscription first checks that every permission in
 * the given array is granted to the caller or to this app. When any permission is missing,
 * getLastKnownLocation returns null and requestLocationUpdates does nothing. removeUpdates runs
 * without that check.
 */
package com.mivevia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Location reads that run only with the location permission granted: provider 1 is GPS, 2 the
 * network.
 */
public final class RestrictedPermissions {
    private final Context context;
    private final String[] permissions;

    public RestrictedPermissions(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * An empty array passes, since the loop then never finds a missing permission.
     */
    private boolean granted() {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String provider(int provider) {
        // Any value other than 1, not only 2, maps to the network provider.
        return provider == 1 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    @SuppressWarnings("MissingPermission")
    public Location getLastKnownLocation(int provider) {
        return granted() ? manager().getLastKnownLocation(provider(provider)) : null;
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(int provider, long minTime, float minDistance, LocationListener listener) {
        // Skips silently when the device lacks the provider, since getProvider returns null for
        // it.
        if (granted() && manager().getProvider(provider(provider)) != null) {
            manager().requestLocationUpdates(provider(provider), minTime, minDistance, listener);
        }
    }

    public void removeUpdates(LocationListener listener) {
        manager().removeUpdates(listener);
    }
}
