/*
 * Immutable pair of a browser request's id and iq type, kept until the action answers it.
 */
package com.mivevia.protocol;

/**
 * The linked browser's request that an action answers: its id and the iq type.
 */
public final class WebRequest {
    public final String id;
    public final String type;

    public WebRequest(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
