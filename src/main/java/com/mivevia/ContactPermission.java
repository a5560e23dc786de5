/*
 * Checks READ_CONTACTS against the app-wide context held by AppContext; returns true only when the
 * permission is already granted and never prompts.
 */
package com.mivevia;

import android.Manifest;
import android.content.pm.PackageManager;

import com.mivevia.core.AppContext;

/**
 * Whether the app may read the phone's contacts.
 */
public final class ContactPermission {
    public static boolean isGranted() {
        return AppContext.instance.context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
