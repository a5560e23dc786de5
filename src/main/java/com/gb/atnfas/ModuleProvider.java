/*
 * A content provider whose only working operation is update. An update on a URI containing the
 * theme URI reloads the theme through the two GB load calls and returns 10. Delete, insert and
 * update on any other URI throw UnsupportedOperationException, while query and getType return
 * null.
 */
package com.gb.atnfas;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivevia.core.AppGlobals;

public class ModuleProvider extends ContentProvider {
    /**
     * Built once when the class loads, so the URI compared in update is fixed for the life of the
     * process.
     */
    public static Uri THEME_URI = Uri.parse("content://" + GB.GBWA1() + ".themes.android.provider.content/theme");

    private void loadTheme(String themeID) {
        // Both loads use the application context from AppGlobals, not the provider's own context.
        GB.loadThemeXml(AppGlobals.instance.context);
        GB.loadThemeWP(AppGlobals.instance.context);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri.toString().contains(THEME_URI.toString())) {
            String str = uri.toString();
            // Keeps everything after the last colon in the URI string.
            String subs = str.substring(str.lastIndexOf(":") + 1, str.length()).toString();

            loadTheme(subs);
            return 10;
        }
        throw new UnsupportedOperationException();
    }
}
