/*
 * Mutable holder with no constructor; each field starts as null or zero until a caller assigns it.
 */
package com.mivevia.messaging;

import com.lanvedor.protocol.VoipOptions;

public final class MediaMessage {
    public String mediaType;

    public int flags;

    public String text;

    public VoipOptions payload;
}
