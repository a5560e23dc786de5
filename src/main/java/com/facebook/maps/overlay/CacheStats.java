/*
 * Copies a CacheTileProvider's byte, hit and miss counts into a map along with a surface label
 * when constructed; later changes to the counters do not update it.
 */
package com.facebook.maps.overlay;

import java.util.HashMap;

public final class CacheStats extends HashMap<String, Object>{

    final CacheTileProvider owner;
    final String surface;

    public CacheStats(CacheTileProvider owner, String surface) {
        this.owner = owner;
        this.surface = surface;

        put("surface", surface);
        put("bytes_downloaded", owner.bytesDownloaded.get());
        put("cache_hit_count", owner.cacheHits.get());
        put("cache_miss_count", owner.cacheMisses.get());
    }
}
