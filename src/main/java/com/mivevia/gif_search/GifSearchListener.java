package com.mivevia.gif_search;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the GIF requests that are still running, so that closing the popup or picking a GIF can
 * cancel them.
 */
public final class GifSearchListener {
    private static final GifSearchListener INSTANCE = new GifSearchListener();
    final Set<GifResults> pending = new HashSet<>();

    public static GifSearchListener getInstance() {
        return INSTANCE;
    }

    public void cancelRequests() {
        for (GifResults results : new ArrayList<>(pending)) {
            results.cancel();
        }
        pending.clear();
    }
}
