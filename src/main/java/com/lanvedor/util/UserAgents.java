/*
 * Built once when the class loads, from the OS release, manufacturer and model, as App/release
 * (Android; manufacturer model).
 */
package com.lanvedor.util;

import android.os.Build;

/**
 * The User-Agent the app's HTTP requests send.
 */
public final class UserAgents {
    public static final String USER_AGENT = "App/" + Build.VERSION.RELEASE + " (Android; " + Build.MANUFACTURER + " " + Build.MODEL + ")";

    private UserAgents() {
    }
}
