/*
 * Holds one final string, set in the constructor and read straight from the public field.
 */
package com.mivevia.request;

/**
 * What a media request carries besides its URL: the media key that an upload's resume check
 * names.
 */
public final class RequestContext {
    public final String mediaKey;

    public RequestContext(String mediaKey) {
        this.mediaKey = mediaKey;
    }
}
