/*
 * Passes a permission request to the given activity through one shared instance, always with
 * request code 0, so the activity gets the result under code 0.
 */
package com.facebook.maps.overlay;

import android.app.Activity;

/** Asks the activity showing the map for a runtime permission. */
public final class PermissionBridge {
    public static final PermissionBridge instance = new PermissionBridge();

    public void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 0);
    }
}
