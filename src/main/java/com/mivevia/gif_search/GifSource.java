/*
 * Builds GifResults requests for one provider host. Each call returns a new request that has not
 * started yet. Its address is built from the host name and passed through GB.url. getDefault
 * always returns the one shared DEFAULT instance.
 */
package com.mivevia.gif_search;

import android.net.Uri;

import com.gb.atnfas.GB;

/**
 * The GIF provider. It answers /v1/trending and /v1/search?q= with
 * {"results":[{"id","url","preview","width","height"}]}; its address is the setting
 * "host_gifs.example" (GB.url).
 */
public final class GifSource {
    private static final GifSource DEFAULT = new GifSource("gifs.example", 1);
    private final String name;
    private final int providerType;

    GifSource(String name, int providerType) {
        this.name = name;
        this.providerType = providerType;
    }

    public static GifSource getDefault() {
        return DEFAULT;
    }

    public String getName() {
        return name;
    }

    public int getProviderType() {
        return providerType;
    }

    public GifResults trendingResults() {
        return new GifResults(this, GB.url("https://" + name + "/v1/trending"));
    }

    public GifResults search(String query) {
        // Uri.encode percent-encodes the query, so "cat dog" is sent as "cat%20dog".
        return new GifResults(this, GB.url("https://" + name + "/v1/search?q=" + Uri.encode(query)));
    }
}
