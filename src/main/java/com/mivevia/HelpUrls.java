/*
 * Builds help page URIs by appending the "general" path segment to the app's base URI builder.
 */
package com.mivevia;

import android.net.Uri;

/** The help pages' addresses, under the web address of the settings. */
public final class HelpUrls {
    private HelpUrls() {
    }

    public static Uri.Builder helpUriBuilder() {
        return AppSettings.baseUriBuilder().appendPath("general");
    }
}
