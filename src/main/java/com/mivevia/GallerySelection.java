/*
 * Selection contract: emptiness check, clearing, and a position filter.
 */
package com.mivevia;

public interface GallerySelection {
    boolean isEmpty();

    void clear();

    interface IndexFilter {
        boolean accept(int position);
    }
}
