package com.mivevia.gif_search;

/**
 * One GIF of a search or of the trending list: its id, the full GIF's address and size, and the
 * address of its small preview.
 */
public final class GifResult {
    public final String id;
    public final String url;
    public final String previewUrl;
    public final int width;
    public final int height;

    public GifResult(String id, String url, String previewUrl, int width, int height) {
        this.id = id;
        this.url = url;
        this.previewUrl = previewUrl;
        this.width = width;
        this.height = height;
    }
}
