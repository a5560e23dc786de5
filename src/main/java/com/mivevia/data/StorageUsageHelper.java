/*
 * Maps eight ticked flags to a comma-joined list of quoted media_wa_type numbers through the TYPES
 * table, whose row order matches the parameter order.
 */
package com.mivevia.data;

/**
 * Turns the storage screen's ticked message types into the message store's delete categories:
 * the media_wa_type values of those types, each in quotes.
 */
public final class StorageUsageHelper {
    private static final StorageUsageHelper instance = new StorageUsageHelper();

    /** media_wa_type values by row: gif, text, audio, image, video, contact, document, location. */
    static final int[][] TYPES = {{13}, {0}, {2}, {1}, {3}, {4, 14}, {9}, {5, 16}};

    public static StorageUsageHelper getInstance() {
        return instance;
    }

    public static StringBuilder buildMediaTypeFilter(boolean gifs, boolean texts, boolean audios, boolean images,
                                                     boolean videos, boolean contacts, boolean documents, boolean locations) {
        boolean[] ticked = {gifs, texts, audios, images, videos, contacts, documents, locations};
        StringBuilder filter = new StringBuilder();
        for (int row = 0; row < ticked.length; row++) {
            if (ticked[row]) {
                for (int type : TYPES[row]) {
                    // With texts and contacts ticked the result is "0","4","14"; the comma is
                    // skipped before the first item, and with nothing ticked the builder stays
                    // empty.
                    filter.append(filter.length() == 0 ? "" : ",").append('"').append(type).append('"');
                }
            }
        }
        return filter;
    }
}
