/*
 * Lists a grid's items by position and lets callers watch, requery and close the data behind them;
 * GalleryFragmentBase closes each list before it drops it.
 */
package com.mivevia.gallerypicker;

import android.database.ContentObserver;

import java.util.HashMap;

/** The items a gallery grid shows, read from a cursor. */
public interface MediaList {
    HashMap<String, String> getSections();

    void registerObserver(ContentObserver observer);

    int getCount();

    GalleryItem getItemAt(int position);

    void unregisterObserver(ContentObserver observer);

    boolean isEmpty();

    void close();

    void requery();
}
