/*
 * Describes one GIF with fields fixed at construction; only source is set later, by GifResults
 * while parsing. The constructor derives three Media views from the raw id, addresses and size.
 */
package com.mivevia.gif_search;

/**
 * One GIF of a search or of the trending list: its id, the full GIF's address and size, and the
 * address of its small preview; the same as media (the preview's size unknown: 0; its still
 * thumbnail is the preview) with the source it came from, as the pick (GifSelectedListener) reads it.
 */
public final class GifResult {
    public final String id;
    public final String url;
    public final String previewUrl;
    public final int width;
    public final int height;
    public final Media fullMedia;
    public final Media previewMedia;
    public final Media thumbnail;
    /**
     * The constructor leaves this null; GifResults.fetch sets it to the source of the request that
     * parsed this GIF.
     */
    public GifSource source;

    public static final class Media {
        public final String url;
        public final int width;
        public final int height;

        Media(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    public GifResult(String id, String url, String previewUrl, int width, int height) {
        this.id = id;
        this.url = url;
        this.previewUrl = previewUrl;
        this.width = width;
        this.height = height;
        // The full media carries the given size. The preview media is 0 by 0 because the response
        // gives no size for it.
        this.fullMedia = new Media(url, width, height);
        this.previewMedia = new Media(previewUrl, 0, 0);
        // The thumbnail is the same object as previewMedia, not a separate copy.
        this.thumbnail = this.previewMedia;
    }
}
