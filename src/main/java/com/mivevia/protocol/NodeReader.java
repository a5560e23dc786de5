/*
 * Both readNode forms return a ProtocolNode and may throw ProtocolException or IOException;
 * getRemoteAddress gives a String.
 */
package com.mivevia.protocol;

import java.io.IOException;

/**
 * Reads stanzas: the next one from the stream, or one from a frame's bytes.
 */
public interface NodeReader {
    String getRemoteAddress();

    ProtocolNode readNode() throws ProtocolException, IOException;

    ProtocolNode readNode(byte[] data) throws ProtocolException, IOException;
}
