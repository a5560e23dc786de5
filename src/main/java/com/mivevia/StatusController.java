package com.mivevia;

import com.mivevia.protocol.Message2;

/**
 * Which status is playing now, if any.
 */
public final class StatusController {
    private static final StatusController INSTANCE = new StatusController();
    public volatile Message2.MessageKey current;

    public static StatusController getInstance() {
        return INSTANCE;
    }
}
