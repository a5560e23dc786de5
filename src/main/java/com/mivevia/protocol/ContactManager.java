/*
 * Immutable holder of one URL string set at construction.
 */
package com.mivevia.protocol;

/** What the media server answered to an upload: the URL the file is served at. */
public final class ContactManager {
    public final String url;

    public ContactManager(String url) {
        this.url = url;
    }
}
